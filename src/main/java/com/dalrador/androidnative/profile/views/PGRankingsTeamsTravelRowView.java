/*
 * Renders one row of a travel-team rankings table with a rank badge, an optional team logo, a team
 * name and a state. setData fills the row from a PGRankingsTeamsTravel model, and setAsHeader
 * turns it into the column header. initView inflates the row layout once per instance and makes a
 * background tap report the stored row position. The nested ViewHolder wraps the row for recycler
 * reuse: it turns a generic bind call into setData and adapts an outer click listener into this
 * row's own listener interface. On each call, setData rewrites the rank text, logo visibility,
 * name, state, background and text colours.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Priority;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.viewholders.BaseViewHolder;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsTravel;

import java.util.Locale;

public class PGRankingsTeamsTravelRowView extends PGTableRowViewBase {

    public static final String TAG = PGRankingsTeamsTravelRowView.class.getSimpleName();

    /**
     * Set through setRowClickListener below. The tap handler reads this class's own field and
     * interface, which are separate from the ones declared in PGTableRowViewBase.
     */
    private RowClickListener mRowClickListener ;
    /**
     * Position handed back to the listener on tap; it stays 0 until setRowClickListener is called.
     */
    private int mRowPosition ;

    private CustomFrameLayout mBackgroundView;
    private CustomFrameLayout mRankTextContainer ;
    private TextView mRankText;
    private AppCompatImageView mTeamLogo ;
    private TextView mTeamName ;
    private TextView mState ;

    /**
     * Returns true for "12", "-3" or "4.5" and false for "", "3rd" or "1e5"; a null argument
     * throws NullPointerException.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    public PGRankingsTeamsTravelRowView(Context context) {
        super(context);
        initView();
    }

    public PGRankingsTeamsTravelRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PGRankingsTeamsTravelRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so each instance inflates its own copy of the layout and finds
     * its child views before any setter runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.pg_view_rankings_teams_travel_row, this);
        mBackgroundView = (CustomFrameLayout) findViewById(R.id.rankings_teams_travel_row_background) ;
        mRankTextContainer = (CustomFrameLayout) findViewById(R.id.rankings_teams_travel_row_rank_container) ;
        mRankText = findViewById(R.id.rankings_teams_travel_row_rank) ;
        mTeamLogo = findViewById(R.id.rankings_teams_travel_row_team_logo) ;
        mTeamName = findViewById(R.id.rankings_teams_travel_row_team_name) ;
        mState = findViewById(R.id.rankings_teams_travel_row_state) ;
        // The listener field is read at tap time, so setRowClickListener may be called after
        // construction or again on rebind.
        mBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if(mRowClickListener != null) {
                    mRowClickListener.onRowClicked(mRowPosition);
                }
            }
        });
    }

    /**
     * Expects a non-null team; rank and regionRank may each be null, and when both are null the
     * rank text is empty.
     */
    public void setData(PGRankingsTeamsTravel team, boolean isSelected) {
        DLog.d(TAG, "setData:") ;

        String positionText = "" ;
        if(team.rank != null) {
            // A numeric rank is zero-padded to three digits, e.g. "7" becomes "007"; a decimal
            // such as "4.5" passes isNumeric but is shown as given.
            if(isNumeric(team.rank) && !team.rank.contains(".")) {
                // The numeric rank must fit in an int or Integer.valueOf throws
                // NumberFormatException; a negative rank keeps its sign within the width, so "-5"
                // becomes "-05".
                positionText = String.format(Locale.getDefault(), "%03d", Integer.valueOf(team.rank));
            } else {
                // A non-numeric rank containing a space gets a line break right after its first
                // space, so "Tied 3" becomes "Tied \n3"; without a space it is shown unchanged.
                if(team.rank.contains(" ")) {
                    positionText = addChar(team.rank, " ", '\n') ;
                } else {
                    positionText = team.rank ;
                }
            }
        }
        // This runs after rank and formats the same way, so a non-null regionRank replaces it:
        // rank "12" with regionRank "3" shows "003".
        if(team.regionRank != null) {
            if(isNumeric(team.regionRank) && !team.regionRank.contains(".")) {
                positionText = String.format(Locale.getDefault(), "%03d", Integer.valueOf(team.regionRank));
            } else {
                if(team.regionRank.contains(" ")) {
                    positionText = addChar(team.regionRank, " ", '\n') ;
                } else {
                    positionText = team.regionRank ;
                }
            }
        }
        mRankText.setText(positionText);
        // The rank text colour is the same whether or not the row is selected.
        mRankText.setTextColor(getResources().getColor(R.color.secondary_500));

        // A null logo sets the image view to GONE, so it takes no layout space; otherwise Glide
        // shows a white placeholder until the image loads.
        if(team.logo != null) {
            GlideApp.with(getContext())
                .load(team.logo)
                .priority(Priority.HIGH)
                .placeholder(R.color.white)
                .into(mTeamLogo);
            mTeamLogo.setVisibility(VISIBLE);
        } else {
            mTeamLogo.setVisibility(GONE);
        }

        mTeamName.setText(team.teamName);
        mState.setText(team.teamState);

        // Selection recolours the background and the name and state text; the rank text and its
        // container are left as they are.
        if(isSelected) {
            mBackgroundView.setBackgroundColorResId(R.color.secondary_50);

            mTeamName.setTextColor(getResources().getColor(R.color.primary_500));
            mState.setTextColor(getResources().getColor(R.color.primary_500));
        } else {
            mBackgroundView.setBackgroundColorResId(R.color.white);

            mTeamName.setTextColor(getResources().getColor(R.color.neutral_900));
            mState.setTextColor(getResources().getColor(R.color.neutral_900));
        }
    }

    /**
     * Overwrites the cells with header strings, hides the logo, whitens both backgrounds and
     * applies the base class's bold, all-caps header style, then returns this so it can be chained
     * after construction. setData does not reset the bold or all-caps style.
     */
    public PGRankingsTeamsTravelRowView setAsHeader() {
        mRankText.setText(getContext().getResources().getString(R.string.pg__rankings__teams_travel_header__rank));
        mTeamName.setText(getContext().getResources().getString(R.string.pg__rankings__teams_travel_header__name));
        mState.setText(getContext().getResources().getString(R.string.pg__rankings__teams_travel_header__state));

        mTeamLogo.setVisibility(GONE);

        mBackgroundView.setBackgroundColorResId(R.color.white);
        mRankTextContainer.setBackgroundColorResId(R.color.white);

        setHeaderColumnStyle(mRankText);
        setHeaderColumnStyle(mTeamName);
        setHeaderColumnStyle(mState);

        return this;
    }

    public void setRowClickListener(RowClickListener rowClickListener, int rowPosition) {
        mRowClickListener = rowClickListener ;
        mRowPosition = rowPosition ;
    }

    /**
     * The callback receives the position stored by setRowClickListener, not one looked up at tap
     * time.
     */
    public interface RowClickListener {
        public void onRowClicked(int rowPosition) ;
    }

    /***
     * Static class to handle row-reuse/row-recycling
     */
    public static class ViewHolder extends BaseViewHolder {

        public final String TAG = ViewHolder.class.getSimpleName();
        private PGRankingsTeamsTravelRowView mPGRankingsTeamsTravelRowView;

        /**
         * The item view must be a PGRankingsTeamsTravelRowView, or the cast throws
         * ClassCastException.
         */
        public ViewHolder(View v) {
            super(v);
            mPGRankingsTeamsTravelRowView = (PGRankingsTeamsTravelRowView) v;
        }

        @Override
        public void setData(Object data) throws ClassCastException {

            // Data of any other type, and null, is ignored, so the row keeps showing its previous
            // content.
            if(data instanceof PGRankingsTeamsTravel) {
                PGRankingsTeamsTravel team = (PGRankingsTeamsTravel) data;
                // isSelected is a nullable Boolean here, and null counts as not selected.
                setData(team, team.isSelected == null ? false : team.isSelected);
            }
        }

        public void setData(PGRankingsTeamsTravel team, boolean isSelected) {
            DLog.d(TAG, "setData: ") ;
            mPGRankingsTeamsTravelRowView.setData(team, isSelected);
        }

        /**
         * Wraps the outer listener in this row's RowClickListener; the null check runs on each
         * tap, so a null outer listener makes taps do nothing.
         */
        public void setRowClickListener(RankingsRecyclerLayoutTableView.RowClickListener rowClickListener, int rowPosition) {
            mPGRankingsTeamsTravelRowView.setRowClickListener(new RowClickListener() {
                @Override
                public void onRowClicked(int rowPosition) {
                    if(rowClickListener != null) {
                        rowClickListener.onRowClicked(rowPosition);
                    }
                }
            }, rowPosition);
        }
    }

}
