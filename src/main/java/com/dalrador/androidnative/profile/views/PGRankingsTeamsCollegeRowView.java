/*
 * Draws one row of a rankings table for a college team record, or the table's column titles after
 * setAsHeader. Eight text columns and two background frames are looked up once from a shared
 * layout. setData fills them from a PGRankingsTeamsCollege and colours the row by its selected
 * flag. A tap on the background frame reports the stored row position to the current
 * RowClickListener. The nested ViewHolder lets a recycler list bind records to this view and
 * forwards taps to the table-level listener.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsCollege;

public class PGRankingsTeamsCollegeRowView extends PGTableRowViewBase {
    public static final String TAG = "PGRankingsTeamsCollegeRowView";
    private CustomFrameLayout mBackgroundView;
    private CustomFrameLayout mRankTextContainer;
    private TextView mRankText;
    private TextView mPlayerNameText;
    private TextView mPositionText;
    private TextView mHometownText;
    private TextView mCommitmentText;
    private TextView mHighSchoolText;
    private TextView mTravelTeamText;
    private TextView mLastPlayedText;

    private RowClickListener mRowClickListener;
    /**
     * The position given at bind time, reported unchanged on tap. A reused row must be rebound so
     * that it reports its new position.
     */
    private int mRowPosition;

    public PGRankingsTeamsCollegeRowView(Context context) {
        super(context);
        initView();
    }

    public PGRankingsTeamsCollegeRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PGRankingsTeamsCollegeRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflation must come before the lookups below. The layout and ids come from the core
        // module's resources, not from this module's.
        inflate(getContext(), R.layout.rankings_table_view_row_view, this);
        mBackgroundView = findViewById( R.id.rankings_table_view_row_background);
        mRankTextContainer = findViewById( R.id.rankings_table_view_row_rank_container );
        mRankText = findViewById( R.id.rankings_table_view_row_rank );
        mPlayerNameText = findViewById( R.id.rankings_table_view_row_player_name );
        mPositionText = findViewById( R.id.rankings_table_view_row_position);
        mHometownText = findViewById( R.id.rankings_table_view_row_hometown );
        mCommitmentText = findViewById( R.id.rankings_table_view_row_commitment );
        mHighSchoolText = findViewById( R.id.rankings_table_view_row_high_school );
        mTravelTeamText = findViewById( R.id.rankings_table_view_row_travel_team );
        mLastPlayedText = findViewById( R.id.rankings_table_view_row_last_played );

        // The handler reads mRowClickListener and mRowPosition when the tap happens, so a later
        // setRowClickListener call takes effect without re-registering. With no listener the tap
        // is ignored.
        mBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRowClickListener != null) {
                    mRowClickListener.onRowClicked(mRowPosition);
                }
            }
        });
    }

    /**
     * The rank text comes from the inherited getFormattedRankString; the other seven columns take
     * the record's strings as they are. team must not be null, because its fields are read
     * directly.
     */
    public void setData(PGRankingsTeamsCollege team, boolean isSelected) {
        DLog.d(TAG, "setData:" );
        mRankText.setText( getFormattedRankString(team.rank) );
        mPlayerNameText.setText( team.name );
        mPositionText.setText( team.position );
        mHometownText.setText( team.hometown );
        mCommitmentText.setText( team.fourYearCollegeCommit );
        mHighSchoolText.setText( team.highschool );
        mTravelTeamText.setText( team.travelTeam );
        mLastPlayedText.setText( team.lastTournamentTeamName );

        // Both branches set both backgrounds and all eight text colours, so a recycled row never
        // keeps the look of its previous record. Selected rows get a secondary_200 background, a
        // white rank box and primary_500 text; other rows get a white background, a secondary_50
        // rank box and neutral_900 text.
        if (isSelected) {
            mBackgroundView.setBackgroundColorResId( R.color.secondary_200 );
            mRankTextContainer.setBackgroundColorResId( R.color.white );
            mRankText.setTextColor(getResources().getColor(R.color.primary_500));
            mPlayerNameText.setTextColor(getResources().getColor(R.color.primary_500));
            mPositionText.setTextColor( getResources().getColor(R.color.primary_500));
            mHometownText.setTextColor( getResources().getColor( R.color.primary_500 ) );
            mCommitmentText.setTextColor( getResources().getColor( R.color.primary_500 ) );
            mHighSchoolText.setTextColor( getResources().getColor( R.color.primary_500 ) );
            mTravelTeamText.setTextColor( getResources().getColor( R.color.primary_500 ) );
            mLastPlayedText.setTextColor( getResources().getColor( R.color.primary_500 ) );
        } else {
            mBackgroundView.setBackgroundColorResId( R.color.white );
            mRankTextContainer.setBackgroundColorResId( R.color.secondary_50 );
            mRankText.setTextColor(getResources().getColor(R.color.neutral_900));
            mPlayerNameText.setTextColor(getResources().getColor(R.color.neutral_900));
            mPositionText.setTextColor( getResources().getColor(R.color.neutral_900));
            mHometownText.setTextColor( getResources().getColor( R.color.neutral_900 ) );
            mCommitmentText.setTextColor( getResources().getColor( R.color.neutral_900 ) );
            mHighSchoolText.setTextColor( getResources().getColor( R.color.neutral_900 ) );
            mTravelTeamText.setTextColor( getResources().getColor( R.color.neutral_900 ) );
            mLastPlayedText.setTextColor( getResources().getColor( R.color.neutral_900 ) );
        }
    }

    /**
     * Turns the row into the header. Column titles come from this module's string resources, both
     * backgrounds are set white, and each column's text look is left to the inherited
     * setHeaderColumnStyle. The click handler stays in place, and the view is returned for
     * chaining.
     */
    public PGRankingsTeamsCollegeRowView setAsHeader() {
        mRankText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___rank) );
        mPlayerNameText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___player_name) );
        mPositionText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___position) );
        mHometownText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___hometown) );
        mCommitmentText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___commitment) );
        mHighSchoolText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___high_school) );
        mTravelTeamText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___travel_team) );
        mLastPlayedText.setText( getContext().getResources().getString(com.dalrador.androidnative.profile.R.string.pg__rankings__players_high_school_header___last_played) );

        mBackgroundView.setBackgroundColorResId( com.dalrador.androidnative.profile.R.color.white );
        mRankTextContainer.setBackgroundColorResId( com.dalrador.androidnative.profile.R.color.white );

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

    /**
     * Stores both values for the click handler set up in initView. Call it again on each bind.
     */
    public void setRowClickListener(RowClickListener listener, int rowPosition) {
        mRowClickListener = listener;
        mRowPosition = rowPosition;
    }



    /**
     * Row-level callback; the ViewHolder adapts it to the table's own RowClickListener type.
     */
    public interface RowClickListener {
        void onRowClicked(int rowPosition);
    }

    /**
     * Binds records for a recycler list. The constructor casts itemView, so the holder must be
     * created with a PGRankingsTeamsCollegeRowView or it throws ClassCastException.
     */
    public static class ViewHolder extends BaseViewHolder {
        public final String TAG = ViewHolder.class.getSimpleName();
        private final PGRankingsTeamsCollegeRowView mPGRankingsTeamsCollegeRowView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mPGRankingsTeamsCollegeRowView = (PGRankingsTeamsCollegeRowView) itemView;
        }

        @Override
        public void setData(Object object) throws ClassCastException {
            // Objects of other types are ignored and leave the row as it was. A null isSelected
            // counts as not selected.
            if (object instanceof PGRankingsTeamsCollege) {
                PGRankingsTeamsCollege college = (PGRankingsTeamsCollege) object;
                setData(college, college.isSelected == null ? false : college.isSelected.booleanValue());
            }
        }

        public void setData(PGRankingsTeamsCollege pgRankingsTeamsCollege, boolean isSelected) {
            DLog.d(TAG, "setData: ");
            mPGRankingsTeamsCollegeRowView.setData(pgRankingsTeamsCollege, isSelected);
        }

        /**
         * Wraps the table-level listener so the row can call it. The null check runs at tap time,
         * and the position is fixed when this method is called.
         */
        public void setRowClickListener(RankingsRecyclerLayoutTableView.RowClickListener listener, final int position) {
            mPGRankingsTeamsCollegeRowView.setRowClickListener(new RowClickListener() {
                @Override
                public void onRowClicked(int rowPosition) {
                    if (listener != null)
                        listener.onRowClicked(rowPosition);
                }
            }, position);
        }
    }
}
