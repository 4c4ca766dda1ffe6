/*
 * Draws one row of the high school players rankings table, or its header. Construction inflates
 * the row layout and caches the background, the rank container, the rank text and seven data
 * cells. setData fills the cells from a high school player and colours them by selection.
 * setAsHeader puts header labels and header styling in the same cells. The row click listener
 * interface, mRowClickListener, mRowPosition and setRowClickListener are not declared here and are
 * inherited through PGTableRowViewBase. The nested ViewHolder binds untyped recycler items and
 * wraps the table's listener.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.models.PGRankingsPlayerHighSchool;

/**
 * The view fields are protected, so subclasses can reach the cached cells after initView has run.
 */
public class PGRankingsPlayersHighSchoolRowView extends PGTableRowViewBase {

    public static final String TAG = PGRankingsPlayersHighSchoolRowView.class.getSimpleName();

    /*==============================================================================================
    VARIABLES
    ==============================================================================================*/

    protected CustomFrameLayout mRankTextContainer;
    protected TextView mRankText;
    protected TextView mPlayerNameText;
    protected TextView mPositionText;
    protected TextView mHometownText;
    protected TextView mCommitmentText;
    protected TextView mHighSchoolText;
    protected TextView mTravelTeamText;
    protected TextView mLastPlayedText;

    /**
     * Click target for the whole row, and the view whose background shows whether the row is
     * selected.
     */
    protected CustomFrameLayout mBackgroundView;

    /*==============================================================================================
    CONSTRUCTORS
    ==============================================================================================*/

    public PGRankingsPlayersHighSchoolRowView(Context context) {

        super(context);

        // Every constructor calls initView after super, so the fields above are set before setData
        // or setAsHeader can run.
        initView();
    }

    public PGRankingsPlayersHighSchoolRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PGRankingsPlayersHighSchoolRowView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    /*==============================================================================================
    PUBLICS
    ==============================================================================================*/

    public void setData(PGRankingsPlayerHighSchool data, boolean selected) {

        DLog.d(TAG, "setData:");

        // The rank colour is reset on every bind because the selection branches below leave
        // mRankText alone.
        mRankText.setTextColor(getResources().getColor(R.color.secondary_500));

        // The rank goes through the base class's getFormattedRankString rather than a fixed-width
        // format.
        mRankText.setText(getFormattedRankString(data.rank));
        mPlayerNameText.setText(data.name);
        mPositionText.setText(data.position);
        mHometownText.setText(data.hometown);
        // The commitment cell shows fourYearCollegeCommit, and the last played cell shows
        // lastTournamentTeamName.
        mCommitmentText.setText(data.fourYearCollegeCommit);
        mHighSchoolText.setText(data.highschool);
        mTravelTeamText.setText(data.travelTeam);
        mLastPlayedText.setText(data.lastTournamentTeamName);

        // Selected rows get a secondary_50 background and primary_500 text; other rows get white
        // and neutral_900, with the rank container secondary_50 in both cases. Every cell and
        // background is set in both branches, so a recycled row never keeps an earlier item's
        // colours.
        if (selected) {

            mBackgroundView.setBackgroundColorResId(R.color.secondary_50);
            mRankTextContainer.setBackgroundColorResId(R.color.secondary_50);
            mPlayerNameText.setTextColor(getResources().getColor(R.color.primary_500));
            mPositionText.setTextColor(getResources().getColor(R.color.primary_500));
            mHometownText.setTextColor(getResources().getColor(R.color.primary_500));
            mCommitmentText.setTextColor(getResources().getColor(R.color.primary_500));
            mHighSchoolText.setTextColor(getResources().getColor(R.color.primary_500));
            mTravelTeamText.setTextColor(getResources().getColor(R.color.primary_500));
            mLastPlayedText.setTextColor(getResources().getColor(R.color.primary_500));
        }
        else {

            mBackgroundView.setBackgroundColorResId(R.color.white);
            mRankTextContainer.setBackgroundColorResId(R.color.secondary_50);
            mPlayerNameText.setTextColor(getResources().getColor(R.color.neutral_900));
            mPositionText.setTextColor(getResources().getColor(R.color.neutral_900));
            mHometownText.setTextColor(getResources().getColor(R.color.neutral_900));
            mCommitmentText.setTextColor(getResources().getColor(R.color.neutral_900));
            mHighSchoolText.setTextColor(getResources().getColor(R.color.neutral_900));
            mTravelTeamText.setTextColor(getResources().getColor(R.color.neutral_900));
            mLastPlayedText.setTextColor(getResources().getColor(R.color.neutral_900));
        }
    }

    /**
     * Header labels go into all eight cells, both backgrounds turn white, and header column
     * styling is applied to all eight. Returns this so it can be chained after construction. A
     * later setData call rewrites all of these except the rank text's styling.
     */
    public PGRankingsPlayersHighSchoolRowView setAsHeader() {

        mRankText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___rank));

        mPlayerNameText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___player_name));
        mPositionText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___position));
        mHometownText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___hometown));
        mCommitmentText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___commitment));
        mHighSchoolText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___high_school));
        mTravelTeamText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___travel_team));
        mLastPlayedText.setText(getContext().getResources().getString(R.string.pg__rankings__players_high_school_header___last_played));

        mBackgroundView.setBackgroundColorResId(R.color.white);
        mRankTextContainer.setBackgroundColorResId(R.color.white);

        setHeaderColumnStyle(mRankText);
        setHeaderColumnStyle(mPlayerNameText);
        setHeaderColumnStyle(mPositionText);
        setHeaderColumnStyle(mHometownText);
        setHeaderColumnStyle(mCommitmentText);
        setHeaderColumnStyle(mHighSchoolText);
        setHeaderColumnStyle(mTravelTeamText);
        setHeaderColumnStyle(mLastPlayedText);

        return this;
    }

    /*==============================================================================================
    PRIVATES
    ==============================================================================================*/

    /**
     * Initializes the view.
     */
    private void initView() {

        // Inflates the row layout into this view, so the lookups below find this row's own
        // children. Each cast requires the matching id to be that view type.
        inflate(getContext(), R.layout.pg_view_rankings_player_high_school_row, this);

        mBackgroundView = (CustomFrameLayout) findViewById(R.id.rankings_players_high_school_background);
        mRankTextContainer = (CustomFrameLayout) findViewById(R.id.rankings_players_high_school_rank_container);
        mRankText = (TextView) findViewById(R.id.rankings_players_high_school_rank);
        mPlayerNameText = (TextView) findViewById(R.id.rankings_players_high_school_player_name);
        mPositionText = (TextView) findViewById(R.id.rankings_players_high_school_position);
        mHometownText = (TextView) findViewById(R.id.rankings_players_high_school_hometown);
        mCommitmentText = (TextView) findViewById(R.id.rankings_players_high_school_commitment);
        mHighSchoolText = (TextView) findViewById(R.id.rankings_players_high_school_high_school);
        mTravelTeamText = (TextView) findViewById(R.id.rankings_players_high_school_travel_team);
        mLastPlayedText = (TextView) findViewById(R.id.rankings_players_high_school_last_played);

        // The inherited listener and position are read only when a click arrives, so a null
        // listener simply ignores the click.
        mBackgroundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRowClickListener != null) {
                    mRowClickListener.onRowClicked(mRowPosition);
                }
            }
        });
    }

    /*==============================================================================================
    HOLDERS
    ==============================================================================================*/

    public static class ViewHolder extends BaseViewHolder {

        public final String TAG = ViewHolder.class.getSimpleName();

        /**
         * Set once from itemView; every bind and listener call goes to this row.
         */
        private final PGRankingsPlayersHighSchoolRowView mPGRankingsPlayersHighSchoolRowView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if the item view is not a
            // PGRankingsPlayersHighSchoolRowView.
            mPGRankingsPlayersHighSchoolRowView = (PGRankingsPlayersHighSchoolRowView) itemView;
        }

        @Override
        public void setData(final Object data) throws ClassCastException {
            // Items of other types, and null, are ignored, and the row keeps its previous content.
            if (data instanceof PGRankingsPlayerHighSchool) {
                PGRankingsPlayerHighSchool player = (PGRankingsPlayerHighSchool) data;
                // A null isSelected is unboxed as false; only Boolean.TRUE marks the row selected.
                setData(player, player.isSelected == null ? false : player.isSelected);
            }
        }

        public void setData(PGRankingsPlayerHighSchool data, boolean selected) {
            // Passes the data and selection state straight to the row; this holder adds no logging
            // or checks here.
            mPGRankingsPlayersHighSchoolRowView.setData(data, selected);
        }

        /**
         * Adapts the table's listener to the row's inherited interface. The position given here is
         * the one every later click reports, until this is called again. A null listener turns
         * clicks into no-ops.
         */
        public void setRowClickListener(final RankingsRecyclerLayoutTableView.RowClickListener listener, int position) {
            mPGRankingsPlayersHighSchoolRowView.setRowClickListener(new PGRankingsPlayersHighSchoolRowView.RowClickListener() {
                @Override
                public void onRowClicked(int position) {
                    if (listener != null) {
                        listener.onRowClicked(position);
                    }
                }
            }, position);
        }
    }
}
