/*
 * Draws one row of a rankings table for a high school team record, using the same shared row
 * layout and column set as the college row but extending FrameLayout directly. Views are looked up
 * once in initView. setData fills the eight text columns from a PGRankingsTeamsHighSchool and
 * colours the row by its selected flag. A tap on the background frame reports the stored position
 * to the current RowClickListener, and the nested ViewHolder adapts this for a recycler list.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsHighSchool;

public class PGRankingsTeamsHighSchoolRowView extends FrameLayout {
    public static final String TAG = "PGRankingsTeamsHighSchoolRowView";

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
     * Set by setRowClickListener at bind time and reported unchanged on tap.
     */
    private int mRowPosition;


    public PGRankingsTeamsHighSchoolRowView(Context context) {
        super(context);
        initView();
    }

    public PGRankingsTeamsHighSchoolRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PGRankingsTeamsHighSchoolRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Must run before the lookups; the layout and ids come from the core module's resources.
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

        // Reads the listener and position at tap time, so rebinding needs no new handler. A null
        // listener makes the tap do nothing.
        mBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRowClickListener != null) {
                    mRowClickListener.onRowClicked(mRowPosition);
                }
            }
        });
    }

    public void setData(PGRankingsTeamsHighSchool pgRankingsTeamsHighSchool, boolean isSelected) {
        DLog.d(TAG, "setData:" );
        // The rank is zero-padded to at least two digits: rank 7 shows as 07, rank 12 as 12 and
        // rank 123 as 123. String.format here uses the default locale for the digits.
        mRankText.setText( String.format("%02d", pgRankingsTeamsHighSchool.rank) );
        mPlayerNameText.setText( pgRankingsTeamsHighSchool.name );
        mPositionText.setText( pgRankingsTeamsHighSchool.position );
        mHometownText.setText( pgRankingsTeamsHighSchool.hometown );
        mCommitmentText.setText( pgRankingsTeamsHighSchool.fourYearCollegeCommit );
        mHighSchoolText.setText( pgRankingsTeamsHighSchool.highschool );
        mTravelTeamText.setText( pgRankingsTeamsHighSchool.travelTeam );
        mLastPlayedText.setText( pgRankingsTeamsHighSchool.lastTournamentTeamName );

        // Every background and text colour is set in both branches, so a reused row does not keep
        // its old selected look. Selected rows get a secondary_200 background, a white rank box
        // and primary_500 text; other rows get white, secondary_50 and neutral_900.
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
     * Call this on each bind; the stored position is what a later tap reports.
     */
    public void setRowClickListener(RowClickListener listener, int rowPosition) {
        mRowClickListener = listener;
        mRowPosition = rowPosition;
    }

    /**
     * Row-level callback, kept separate from the table's RowClickListener; the ViewHolder bridges
     * the two.
     */
    public interface RowClickListener {
        void onRowClicked(int rowPosition);
    }

    /**
     * The constructor casts itemView, so the holder must wrap a PGRankingsTeamsHighSchoolRowView
     * or construction throws ClassCastException.
     */
    public static class ViewHolder extends BaseViewHolder {
        public final String TAG = ViewHolder.class.getSimpleName();
        private PGRankingsTeamsHighSchoolRowView mPGRankingsTeamsHighSchoolRowView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mPGRankingsTeamsHighSchoolRowView = (PGRankingsTeamsHighSchoolRowView) itemView;
        }

        @Override
        public void setData(Object object) throws ClassCastException {
            // Other object types are skipped and leave the row unchanged. The record's isSelected
            // is passed straight through, with no default applied here.
            if (object instanceof PGRankingsTeamsHighSchool)
                setData((PGRankingsTeamsHighSchool) object, ((PGRankingsTeamsHighSchool) object).isSelected);
        }

        /**
         * Typed entry point, also used by the Object overload; it hands all binding to the row
         * view.
         */
        public void setData(PGRankingsTeamsHighSchool pgRankingsTeamsHighSchool, boolean isSelected) {
            DLog.d(TAG, "setData: ");
            mPGRankingsTeamsHighSchoolRowView.setData(pgRankingsTeamsHighSchool, isSelected);
        }

        /**
         * Adapts the table-level listener to this row's own callback type. The null check runs at
         * tap time, and the position is fixed when this method is called.
         */
        public void setRowClickListener(RankingsRecyclerLayoutTableView.RowClickListener listener, final int position) {
            mPGRankingsTeamsHighSchoolRowView.setRowClickListener(new RowClickListener() {
                @Override
                public void onRowClicked(int rowPosition) {
                    if (listener != null)
                        listener.onRowClicked(rowPosition);
                }
            }, position);
        }
    }
}
