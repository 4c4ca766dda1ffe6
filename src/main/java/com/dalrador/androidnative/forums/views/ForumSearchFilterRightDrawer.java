/*
 * Builds a right-hand filter drawer for forum search from an inflated layout, with two collapsible
 * sections of paired radio options and an apply button. Row and radio taps keep each pair mutually
 * exclusive, and picking the author option shows the filter type section while picking the title
 * option hides it. Header taps flip a per-section expanded flag and run a height animation using
 * option container heights captured on the first pre-draw pass. On apply, the checked options are
 * mapped to one ForumSearchModes value and handed to the registered FiltersUpdatedListener.
 */
package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.animations.ExpandAnimation;
import com.dalrador.androidnative.core.util.SimpleAnimationListener;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.forums.R;

public class ForumSearchFilterRightDrawer extends LinearLayout {

    /**
     * Can be called at any time; if it is never called or is passed null, the apply button does
     * nothing.
     */
    public void setFiltersUpdatedListener(FiltersUpdatedListener filtersUpdatedListener) {
        mFiltersUpdatedListener = filtersUpdatedListener;
    }

    /**
     * The three results the apply handler can report; filter type only splits the author search,
     * so there is no title mode per filter type.
     */
    public enum ForumSearchModes {
        REPLIES_BY_AUTHOR,
        DISCUSSIONS_BY_AUTHOR,
        DISCUSSIONS_BY_TITLE
    }

    /**
     * Gets one call per apply tap while set, carrying the mode derived from the radio buttons at
     * that moment.
     */
    public interface FiltersUpdatedListener {
        void onFiltersChanged(ForumSearchModes searchMode);
    }

    /**
     * Both sections start as expanded, so the first tap on either header collapses it; the
     * collapse and expand methods check these flags and ignore a call that would not change the
     * state.
     */
    private boolean mFilterTypeSectionExpanded = true;
    private boolean mSearchBySectionExpanded = true;

    /**
     * Stay 0 until the pre-draw listeners in initView run, so a header tap before the first draw
     * would animate with a height of 0.
     */
    private int mFilterTypeOptionsContainerHeight = 0;
    private int mSearchByOptionsContainerHeight = 0;

    private FiltersUpdatedListener mFiltersUpdatedListener;

    // Search by
    private FrameLayout mSearchByHeaderContainer;
    private TextView mSearchByHeaderText;
    private AppCompatImageView mSearchByHeaderExpandIcon;
    private LinearLayout mSearchByOptionsContainer;

    private LinearLayout mSearchByAuthorNameView;
    private LinearLayout mSearchByDiscussionTitleView;

    private RadioButton mSearchByAuthorNameRadioButton;
    private RadioButton mSearchByDiscussionTitleRadioButton;

    // Filter type
    private LinearLayout mFilterTypeContainer;

    private FrameLayout mFilterTypeHeaderContainer;
    private TextView mFilterTypeHeaderText;
    private AppCompatImageView mFilterTypeHeaderExpandIcon;

    private LinearLayout mFilterTypeOptionsContainer;

    private LinearLayout mFilterTypeRepliesView;
    private LinearLayout mFilterTypeDiscussionsView;

    private RadioButton mFilterTypeRepliesRadioButton;
    private RadioButton mFilterTypeDiscussionsRadioButton;

    // Buttons
    private AppCompatButton mApplyFiltersButton;

    public ForumSearchFilterRightDrawer(Context context) {
        super(context);

        initView();
    }

    public ForumSearchFilterRightDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ForumSearchFilterRightDrawer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * All constructors call this, so every instance inflates the layout into itself, looks up its
     * child views, wires their listeners and queues the height measurements.
     */
    private void initView() {
        inflate(getContext(), R.layout.forum_search_filter_right_drawer, this);

        // Search by
        mSearchByHeaderContainer = findViewById(R.id.forum_discussion_search_search_by_header_container);
        mSearchByHeaderText = findViewById(R.id.forum_discussion_search_search_by_header_text);
        mSearchByHeaderExpandIcon = findViewById(R.id.forum_discussion_search_search_by_header_disclosure_icon);
        mSearchByOptionsContainer = findViewById(R.id.forum_discussion_search_search_by_option_container);
        mSearchByAuthorNameView = findViewById(R.id.forum_discussion_search_search_by_author_name_container);
        mSearchByDiscussionTitleView = findViewById(R.id.forum_discussion_search_search_by_discussion_title_container);
        mSearchByAuthorNameRadioButton = findViewById(R.id.forum_discussion_search_search_by_author_name_radio_button);
        mSearchByDiscussionTitleRadioButton = findViewById(R.id.forum_discussion_search_search_by_discussion_title_radio_button);

        // Filter type
        mFilterTypeContainer = findViewById(R.id.forum_discussion_search_filter_type_container);
        mFilterTypeHeaderContainer = findViewById(R.id.forum_discussion_search_filter_type_header_container);
        mFilterTypeHeaderText = findViewById(R.id.forum_discussion_search_filter_type_header_text);
        mFilterTypeHeaderExpandIcon = findViewById(R.id.forum_discussion_search_filter_type_header_disclosure_icon);
        mFilterTypeOptionsContainer = findViewById(R.id.forum_discussion_search_filter_type_option_container);
        mFilterTypeRepliesView = findViewById(R.id.forum_discussion_search_filter_type_replies_container);
        mFilterTypeDiscussionsView = findViewById(R.id.forum_discussion_search_filter_type_discussions_container);
        mFilterTypeRepliesRadioButton = findViewById(R.id.forum_discussion_search_filter_type_replies_radio_button);
        mFilterTypeDiscussionsRadioButton = findViewById(R.id.forum_discussion_search_filter_type_discussions_radio_button);

        // Buttons
        mApplyFiltersButton = findViewById(R.id.forum_discussion_search_apply_filters_button);

        mSearchByHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchBySectionExpanded) {
                    collapseSearchByGroup();
                } else {
                    expandSearchByGroup();
                }
            }
        });

        // Shared by the row and its radio button so a tap on either gives the same result; it
        // checks one button and clears the other by hand so the pair acts as exclusive.
        View.OnClickListener authorNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchByAuthorNameRadioButton.setChecked(true);
                mSearchByDiscussionTitleRadioButton.setChecked(false);

                // Filter type matters only for author searches, so its section is shown here and
                // hidden by the title listener below.
                mFilterTypeContainer.setVisibility(VISIBLE);
            }
        };

        mSearchByAuthorNameView.setOnClickListener(authorNameListener);
        mSearchByAuthorNameRadioButton.setOnClickListener(authorNameListener);

        View.OnClickListener discussionTitleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchByDiscussionTitleRadioButton.setChecked(true);
                mSearchByAuthorNameRadioButton.setChecked(false);

                // GONE rather than INVISIBLE, so the hidden section takes no space in the drawer.
                mFilterTypeContainer.setVisibility(GONE);
            }
        };

        mSearchByDiscussionTitleView.setOnClickListener(discussionTitleListener);
        mSearchByDiscussionTitleRadioButton.setOnClickListener(discussionTitleListener);

        mFilterTypeHeaderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterTypeSectionExpanded) {
                    collapseFilterTypeGroup();
                } else {
                    expandFilterTypeGroup();
                }
            }
        });

        // Same pattern as the search-by pair: both the row and the button set the replies option
        // on and the discussions option off.
        View.OnClickListener repliesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterTypeRepliesRadioButton.setChecked(true);
                mFilterTypeDiscussionsRadioButton.setChecked(false);
            }
        };

        mFilterTypeRepliesView.setOnClickListener(repliesListener);
        mFilterTypeRepliesRadioButton.setOnClickListener(repliesListener);

        View.OnClickListener discussionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterTypeDiscussionsRadioButton.setChecked(true);
                mFilterTypeRepliesRadioButton.setChecked(false);
            }
        };

        mFilterTypeDiscussionsView.setOnClickListener(discussionsListener);
        mFilterTypeDiscussionsRadioButton.setOnClickListener(discussionsListener);

        mApplyFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored and no mode is computed.
                if (mFiltersUpdatedListener != null) {
                    // Determine which search mode the selected options map to
                    if (mSearchByAuthorNameRadioButton.isChecked()) {
                        if (mFilterTypeRepliesRadioButton.isChecked()) {
                            mFiltersUpdatedListener.onFiltersChanged(ForumSearchModes.REPLIES_BY_AUTHOR);
                        } else {
                            mFiltersUpdatedListener.onFiltersChanged(ForumSearchModes.DISCUSSIONS_BY_AUTHOR);
                        }
                    } else {
                        mFiltersUpdatedListener.onFiltersChanged(ForumSearchModes.DISCUSSIONS_BY_TITLE);
                    }
                }
            }
        });

        // Records the measured heights of the option containers for the expand/collapse animations
        mSearchByOptionsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the height is read only once, at the first
                // draw, so a later 0 height set by a collapse never overwrites the full height
                // that expand needs.
                mSearchByOptionsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                mSearchByOptionsContainerHeight = mSearchByOptionsContainer.getHeight();

                // Returning true lets the current frame draw as normal.
                return true;
            }
        });

        // Same one-shot capture as above, for the filter type options container.
        mFilterTypeOptionsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mFilterTypeOptionsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                mFilterTypeOptionsContainerHeight = mFilterTypeOptionsContainer.getHeight();

                return true;
            }
        });
    }

    /**
     * Does nothing if the section is already collapsed; otherwise it clears the flag first so a
     * second tap during the 150 ms animation takes the expand path.
     */
    private void collapseFilterTypeGroup() {
        if (mFilterTypeSectionExpanded) {
            mFilterTypeSectionExpanded = false;

            // Passes the recorded height and then 1, the reverse order of the expand call.
            ExpandAnimation expandAnimation = new ExpandAnimation(mFilterTypeOptionsContainer, mFilterTypeOptionsContainerHeight, 1);
            expandAnimation.setDuration(150);
            expandAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the animation ends the container gets a MATCH_PARENT by 0 layout, so it
                    // takes no vertical space while collapsed.
                    LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    mFilterTypeOptionsContainer.setLayoutParams(collapsedParams);
                }
            });

            mFilterTypeOptionsContainer.startAnimation(expandAnimation);

            // The collapsed look is a plus icon tinted neutral_300 and a header in normal weight;
            // SRC_IN keeps the icon's shape and replaces its colors with the tint.
            mFilterTypeHeaderExpandIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
            mFilterTypeHeaderExpandIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);

            ViewPumpUtils.setDefaultTypefaceForView(mFilterTypeHeaderText, Typeface.NORMAL);
        }
    }

    /**
     * Does nothing if already expanded; no end listener is attached here, unlike the collapse
     * path.
     */
    private void expandFilterTypeGroup() {
        if (!mFilterTypeSectionExpanded) {
            mFilterTypeSectionExpanded = true;

            // Passes 1 and then the height captured on the first pre-draw, the reverse of the
            // collapse call.
            ExpandAnimation expandAnimation = new ExpandAnimation(mFilterTypeOptionsContainer, 1, mFilterTypeOptionsContainerHeight);
            expandAnimation.setDuration(150);

            mFilterTypeOptionsContainer.startAnimation(expandAnimation);

            // The expanded look is a minus icon tinted success_500 and a bold header, the reverse
            // of what collapse sets.
            mFilterTypeHeaderExpandIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_minus_f_24dp));
            mFilterTypeHeaderExpandIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.success_500, null), PorterDuff.Mode.SRC_IN);

            ViewPumpUtils.setDefaultTypefaceForView(mFilterTypeHeaderText, Typeface.BOLD);
        }
    }

    /**
     * Mirrors collapseFilterTypeGroup for the search-by section and uses its own flag, height and
     * views, so the two sections toggle independently.
     */
    private void collapseSearchByGroup() {
        if (mSearchBySectionExpanded) {
            mSearchBySectionExpanded = false;

            ExpandAnimation expandAnimation = new ExpandAnimation(mSearchByOptionsContainer, mSearchByOptionsContainerHeight, 1);
            expandAnimation.setDuration(150);
            expandAnimation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sets the same 0 height layout as the filter type collapse, applied to the
                    // search-by options container.
                    LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    mSearchByOptionsContainer.setLayoutParams(collapsedParams);
                }
            });

            mSearchByOptionsContainer.startAnimation(expandAnimation);

            // Same plus icon, neutral_300 tint and normal weight as the filter type collapse, here
            // on the search-by header.
            mSearchByHeaderExpandIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
            mSearchByHeaderExpandIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_300, null), PorterDuff.Mode.SRC_IN);

            ViewPumpUtils.setDefaultTypefaceForView(mSearchByHeaderText, Typeface.NORMAL);
        }
    }

    /**
     * Mirrors expandFilterTypeGroup, using the search-by height captured at the first pre-draw.
     */
    private void expandSearchByGroup() {
        if (!mSearchBySectionExpanded) {
            mSearchBySectionExpanded = true;

            ExpandAnimation expandAnimation = new ExpandAnimation(mSearchByOptionsContainer, 1, mSearchByOptionsContainerHeight);
            expandAnimation.setDuration(150);

            mSearchByOptionsContainer.startAnimation(expandAnimation);

            // Restores the minus icon, success_500 tint and bold header text that mark this
            // section as open.
            mSearchByHeaderExpandIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_minus_f_24dp));
            mSearchByHeaderExpandIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.success_500, null), PorterDuff.Mode.SRC_IN);

            ViewPumpUtils.setDefaultTypefaceForView(mSearchByHeaderText, Typeface.BOLD);
        }
    }
}
