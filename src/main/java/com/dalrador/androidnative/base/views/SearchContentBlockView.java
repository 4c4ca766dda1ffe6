/*
 * Shows one block of search results of a single kind (people, groups, pages, posts, tags or
 * streams). The caller sets the type, which picks the footer text and the value the footer tap
 * reports to the see-all listener. It then calls the render method for that kind, which replaces
 * the inner container's children with one item view per result. setDisabled works with the
 * overridden setVisibility so a disabled block stays GONE whatever visibility later callers ask
 * for.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.enums.SearchAggregateBlockTypes;
import com.dalrador.androidnative.base.interfaces.SearchSeeAllContentListener;
import com.dalrador.androidnative.base.interfaces.TagSelectedListener;
import com.dalrador.androidnative.base.models.responses.StreamsSearchResponse;
import com.dalrador.androidnative.base.models.responses.TagsResponse;
import com.dalrador.androidnative.base.modules.groups.activities.GroupDetailActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.models.responses.DirectoryResponse;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;

public class SearchContentBlockView extends LinearLayout {

    /**
     * Told which block type was tapped when the footer is clicked; may be null, in which case
     * footer taps do nothing.
     */
    private SearchSeeAllContentListener mSearchSeeAllContentListener;

    private LinearLayout mViewContainer;

    private RelativeLayout mSeeMoreContainer;
    /**
     * Public, so callers can reach the footer text view directly.
     */
    public TextView mSeeMoreTextView;

    /**
     * Null until setType is called, and the footer click passes it on as it is.
     */
    private SearchAggregateBlockTypes mType;
    private TagSelectedListener mTagSelectedListener;

    /**
     * While true, the setVisibility override drops every call, so the block stays hidden.
     */
    private boolean mIsDisabled;

    public SearchContentBlockView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SearchContentBlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchContentBlockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView( ) {

        inflate(getContext(), R.layout.search_content_block_view, this);

        setBackgroundColor(getResources().getColor(R.color.window_background));

        mViewContainer = findViewById(R.id.content_block_container_view);

        mSeeMoreTextView = findViewById(R.id.see_more_text_view);
        mSeeMoreContainer = findViewById(R.id.search_content_block_footer);

        // The footer tap reports mType, so setType should be called before the block is shown.
        mSeeMoreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (mSearchSeeAllContentListener != null) {
                        mSearchSeeAllContentListener.onSeeAllContentSelected(mType);
                    }
            }
        });

        // Starts enabled so visibility changes pass through until setDisabled(true).
        mIsDisabled = false;
    }

    /**
     * type must be non-null, because a switch on a null enum throws NullPointerException; an enum
     * value with no case here leaves the footer text unchanged.
     */
    public void setType(SearchAggregateBlockTypes type) {

        mType = type;

        switch (mType) {
            case PEOPLE:
                mSeeMoreTextView.setText(R.string.search__view_all_people);
                break;
            case GROUPS:
                mSeeMoreTextView.setText(R.string.search__view_all_groups);
                break;
            case PAGES:
                mSeeMoreTextView.setText(R.string.search__view_all_pages);
                break;
            case POSTS:
                mSeeMoreTextView.setText(R.string.search__view_all_posts);
                break;
            case TAGS:
                mSeeMoreTextView.setText(R.string.search__view_all_tags);
                break;
            case STREAMS:
                mSeeMoreTextView.setText(getResources().getString(R.string.search__view_all_streams));
                break;
        }
    }


    /**
     * Each render method clears the container first, so the block shows only the latest response;
     * response.data must be non-null.
     */
    public void renderMemberships(DirectoryResponse response) {

        mViewContainer.removeAllViews();

        final int dataLength = response.data.length;
        for (int i = 0; i < dataLength; i++) {

            Membership membership = response.data[i];

            final SearchMembershipView membershipView = new SearchMembershipView(getContext());
            membershipView.setData(membership);
            // Each listener captures its own membership, so a tap opens the profile of the row
            // that was tapped.
            membershipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandUtils.openProfile(getContext(), membership);
                }
            });
            mViewContainer.addView(membershipView);
        }
    }

    public void renderGroups(GroupsResponse response) {
        mViewContainer.removeAllViews();

        final int dataLength = response.data.length;
        for (int i = 0; i < dataLength; i++) {

            final Group group = response.data[i];

            final SearchGroupView groupView = new SearchGroupView(getContext());
            groupView.setData(group);
            groupView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the group detail screen for the captured group, using this view's
                    // context.
                    getContext().startActivity(GroupDetailActivity.newIntent(getContext(), group));
                }
            });
            mViewContainer.addView(groupView);
        }
    }

    /**
     * Posts come as a plain array rather than a response object; an empty array leaves the
     * container empty.
     */
    public void renderPosts(Post[] posts) {
        mViewContainer.removeAllViews();

        for (int i = 0; i < posts.length; i++) {
            final Post post = posts[i];

            final PostView postView = new PostView(getContext());
            postView.enableClickListener();
            postView.enableNoActionsStyle();
            postView.enableSearchResultTruncatedBodyStyle();
            postView.setData(post);
            mViewContainer.addView(postView);

            // 1dp divider between posts, not after the last one
            if (i != posts.length - 1) {
                final View divider = new View(getContext());
                divider.setBackgroundColor(getResources().getColor(R.color.neutral_50));

                // Inside a LinearLayout subclass, LayoutParams resolves to
                // LinearLayout.LayoutParams, which matches the container these dividers are added
                // to.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Converts 1dp to pixels by scaling with the density, and the int cast truncates:
                // density 2.0 gives 2px, density 1.5 gives 1px.
                params.height = (int)(1 * Dalrador.mDensity);
                divider.setLayoutParams(params);
                mViewContainer.addView(divider);
            }
        }

    }

    public void renderTags(TagsResponse response) {

        mViewContainer.removeAllViews();

        final int dataLength = response.data.length;
        for (int i = 0; i < dataLength; i++) {
            final Tag tag = response.data[i];
            final SearchTagView tagView = new SearchTagView(getContext());
            tagView.setData(tag);
            // The tap hands the captured tag to the tag listener and does nothing if no listener
            // is set.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTagSelectedListener != null) {
                        mTagSelectedListener.onTagSelected(tag);
                    }
                }
            });
            mViewContainer.addView(tagView);
        }
    }

    public void renderStreams(StreamsSearchResponse response) {

        // Logs the whole response serialized as JSON before the views are rebuilt.
        DLog.logLongResponse(Dalrador.mGson.toJson(response));
        mViewContainer.removeAllViews();

        final int dataLength = response.data.length;
        for (int i = 0; i < dataLength; i++) {

            final SearchStreamView streamView = new SearchStreamView(getContext());
            // Results mix two model types: each Stream is shown as a stream, and every other
            // element is cast to StreamMarker.
            if (response.data[i] instanceof Stream) {
                final Stream stream = (Stream) response.data[i];
                DLog.i("Found stream: " + Dalrador.mGson.toJson(stream));
                streamView.setData(stream);
            }
            else {
                final StreamMarker streamMarker = (StreamMarker) response.data[i];
                DLog.i("Found stream marker: " + Dalrador.mGson.toJson(streamMarker));
                streamView.setData(streamMarker);
            }

            mViewContainer.addView(streamView);
        }
    }

    public void setTagSelectedListener(TagSelectedListener tagSelectedListener) {
        mTagSelectedListener = tagSelectedListener;
    }

    public void setSearchSeeAllContentListener(SearchSeeAllContentListener searchSeeAllContentListener) {
        mSearchSeeAllContentListener = searchSeeAllContentListener;
    }

    /**
     * Reports the flag set by setDisabled, not the view's current visibility.
     */
    public boolean getIsDisabled( ) {
        return mIsDisabled;
    }

    /**
     * The order of steps matters: on disable, GONE is applied before the flag is set, because the
     * override would drop it afterwards; on enable, the flag is cleared first so the VISIBLE call
     * gets through.
     */
    public void setDisabled(boolean disabled) {
        if (disabled) {
            setVisibility(GONE);
            mIsDisabled = true;
        }
        else {
            mIsDisabled = false;
            setVisibility(VISIBLE);
        }
    }

    // Visibility changes are ignored while the block is disabled
    @Override
    public void setVisibility(int visibility) {
        // This guard also blocks calls from parents or other code, not only from this class.
        if (!mIsDisabled) {
            super.setVisibility(visibility);
        }
    }
}
