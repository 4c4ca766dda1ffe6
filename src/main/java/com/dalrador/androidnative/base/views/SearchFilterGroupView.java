/*
 * Builds an expandable section for one filter group type: a header with text and a plus/minus
 * icon, and a body holding one SearchFilterItemGroupView per SearchFilterGroup returned by
 * SearchFilterUtils. setData adds the children, and on the next pre-draw it records the body's
 * natural height and collapses the body to zero height. Header taps expand or collapse the body
 * with an ExpandAnimation between 1 and that recorded height, and tell the listener whether the
 * group was selected or deselected. getSearchFilters merges the selections of all the children
 * into one map.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.interfaces.OnSearchFilterGroupSelectedListener;
import com.dalrador.androidnative.core.animations.ExpandAnimation;
import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.models.SearchFilterGroup;
import com.dalrador.androidnative.core.models.SearchFilterItem;
import com.dalrador.androidnative.core.util.SearchFilterUtils;
import com.dalrador.androidnative.core.util.SimpleAnimationListener;
import com.dalrador.androidnative.core.util.ViewPumpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFilterGroupView extends FrameLayout {

    private FrameLayout mHeaderLayout;
    private TextView mHeaderText;
    private AppCompatImageView mHeaderDisclosureIcon;

    private LinearLayout mGroupContainer;
    /**
     * The body's full height, measured on the first pre-draw after setData; it stays 0 until then
     * and is the target height for expandGroup.
     */
    private int mGroupContainerHeight;

    /**
     * Tracks the body state; the header listener reads it to decide between collapsing and
     * selecting.
     */
    private boolean mIsExpanded;
    private OnSearchFilterGroupSelectedListener mSearchFilterGroupSelectedListener;

    private SearchFilterGroupTypes mSearchFilterGroupType;

    /**
     * Kept so getSearchFilters can read back each child's selections.
     */
    private ArrayList<SearchFilterItemGroupView> mSearchFilterItemGroupViews;

    public SearchFilterGroupView(Context context) {
        super(context);
        mIsExpanded = false;
        mGroupContainerHeight = 0;
        initView();
    }

    public SearchFilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsExpanded = false;
        mGroupContainerHeight = 0;
        initView();
    }

    public SearchFilterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsExpanded = false;
        mGroupContainerHeight = 0;
        initView();
    }

    private void initView( ) {

        inflate(getContext(), R.layout.search_filter_group_view, this);
        mSearchFilterItemGroupViews = new ArrayList<>();

        mHeaderLayout = findViewById(R.id.search_filter_group_view_header_container);
        mHeaderText = findViewById(R.id.search_filter_group_view_header_text);
        mHeaderDisclosureIcon = findViewById(R.id.search_filter_group_view_header_disclosure_icon);

        mGroupContainer = findViewById(R.id.search_filter_group_view_group_container);

        // One listener is shared by the header and the icon so both toggle the section: when
        // expanded, it collapses and reports deselection; otherwise setSelected expands it and
        // reports selection.
        final OnClickListener headerClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsExpanded) {
                    collapseGroup();
                    if (mSearchFilterGroupSelectedListener != null) {
                        mSearchFilterGroupSelectedListener.onSearchFilterGroupDeselected(mSearchFilterGroupType);
                    }
                }
                else {
                    setSelected();
                }
            }
        };

        mHeaderLayout.setOnClickListener(headerClickListener);
        mHeaderDisclosureIcon.setOnClickListener(headerClickListener);
    }

    /**
     * Appends children without clearing the old ones, so calling it a second time would add a
     * second set of groups.
     */
    public void setData(SearchFilterGroupTypes searchFilterGroupType) {

        mSearchFilterGroupType = searchFilterGroupType;

        final ArrayList<SearchFilterGroup> groups = SearchFilterUtils.getSearchFilters(getContext(), searchFilterGroupType);

        for (SearchFilterGroup group : groups) {
            final SearchFilterItemGroupView childView = new SearchFilterItemGroupView(getContext());
            childView.setData(group);
            mSearchFilterItemGroupViews.add(childView);
            mGroupContainer.addView(childView);
        }

        // Remember the full height for the expand animation, then collapse the container
        final ViewTreeObserver vto = mGroupContainer.getViewTreeObserver();
        // Pre-draw runs after layout, so the height measured here includes every added child.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs only once; the live observer is fetched
                // again because the one captured earlier may no longer be alive.
                mGroupContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                mGroupContainerHeight = mGroupContainer.getHeight();
                // Height 0 hides the body after its full height has been stored; returning true
                // lets this frame draw.
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                mGroupContainer.setLayoutParams(lp);
                return true;
            }
        });

        mHeaderText.setText(SearchFilterUtils.getSearchHeader(getContext(), searchFilterGroupType));

        // With no groups there is nothing to expand, so the disclosure icon is hidden.
        if (groups.size() == 0) {
            mHeaderDisclosureIcon.setVisibility(GONE);
        }
        else {
            mHeaderDisclosureIcon.setVisibility(VISIBLE);
        }
    }

    public SearchFilterGroupTypes getSearchFilterGroupType( ) {
        return mSearchFilterGroupType;
    }

    public boolean isExpanded( ) {
        return mIsExpanded;
    }

    /**
     * Repeat calls do nothing once collapsed. The animation runs from the stored height down to 1,
     * and when it ends the height is set to 0 so no strip is left; the icon changes to a grey plus
     * and the header text to normal weight.
     */
    public void collapseGroup( ) {

        if (mIsExpanded) {

            mIsExpanded = false;

            final ExpandAnimation expandAnimation = new ExpandAnimation(mGroupContainer, mGroupContainerHeight, 1);
            expandAnimation.setDuration(150);
            expandAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    mGroupContainer.setLayoutParams(lp);
                }
            });
            mGroupContainer.startAnimation(expandAnimation);

            mHeaderDisclosureIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
            mHeaderDisclosureIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);
            ViewPumpUtils.setDefaultTypefaceForView(mHeaderText, Typeface.NORMAL);
        }
    }

    /**
     * Mirrors collapseGroup: it grows the body from 1 to the stored height and switches to a green
     * minus icon and bold header text.
     */
    private void expandGroup( ) {

        if (!mIsExpanded) {
            mIsExpanded = true;

            final ExpandAnimation expandAnimation = new ExpandAnimation(mGroupContainer, 1, mGroupContainerHeight);
            expandAnimation.setDuration(150);
            mGroupContainer.startAnimation(expandAnimation);

            mHeaderDisclosureIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_minus_f_24dp));
            mHeaderDisclosureIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.success_500, null), PorterDuff.Mode.SRC_IN);
            ViewPumpUtils.setDefaultTypefaceForView(mHeaderText, Typeface.BOLD);
        }
    }

    public void setOnSearchFilterGroupSelectedListener(OnSearchFilterGroupSelectedListener listener) {
        mSearchFilterGroupSelectedListener = listener;
    }

    /**
     * Merges each child's map with putAll; the children key their entries by the group's request
     * param, so if two children share a param the later child's list replaces the earlier one.
     */
    public HashMap<String, ArrayList<SearchFilterItem>> getSearchFilters( ) {

        final HashMap<String, ArrayList<SearchFilterItem>> filters = new HashMap<>();

        for (SearchFilterItemGroupView childView : mSearchFilterItemGroupViews) {
            filters.putAll(childView.getFilters());
        }
        return filters;
    }

    /**
     * The listener is called even when the section is already expanded, because only expandGroup
     * skips repeat calls.
     */
    public void setSelected( ) {
            expandGroup();
            if (mSearchFilterGroupSelectedListener != null) {
                mSearchFilterGroupSelectedListener.onSearchFilterGroupSelected(mSearchFilterGroupType);
            }
    }
}
