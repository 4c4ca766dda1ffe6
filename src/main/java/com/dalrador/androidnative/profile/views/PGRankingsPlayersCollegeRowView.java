/*
 * Draws one row of the college players rankings table, either as a data row or as the column
 * header. Each constructor inflates the row layout and caches its views. setData writes a player's
 * rank, name, school, conference, position, class and home state, and paints the row as selected
 * or not. setAsHeader fills the same cells with header labels. A click on the background view goes
 * to the listener last given to setRowClickListener, with the position stored alongside it. The
 * nested ViewHolder binds untyped recycler items and wraps the table's row click listener.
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
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;

/**
 * getFormattedRankString, setSelectedTextStyle, setNonSelectedTextStyle and setHeaderColumnStyle
 * are inherited from the table-row base class; this class only decides which cells get which
 * treatment.
 */
public class PGRankingsPlayersCollegeRowView extends PGTableRowViewBase {

    public static final String TAG = PGRankingsPlayersCollegeRowView.class.getSimpleName();

    /*==============================================================================================
    INTERFACES
    ==============================================================================================*/

    public interface RowClickListener {

        /**
         * Receives the position stored by setRowClickListener, not one looked up when the click
         * happens.
         */
        void onRowClicked(int position);
    };

    /*==============================================================================================
    VARIABLES
    ==============================================================================================*/

    private CustomFrameLayout mBackgroundView;
    /**
     * Null until setRowClickListener runs; clicks are dropped while it is null.
     */
    private RowClickListener mRowClickListener;
    /**
     * Position reported on click; it stays 0 until setRowClickListener sets it.
     */
    private int mRowPosition;
    private CustomFrameLayout mRankTextContainer;
    private TextView mRankText;
    private TextView mPlayerNameText;
    private TextView mCollegeText;
    private TextView mConferenceText;
    private TextView mPositionText;
    private TextView mClassText;
    private TextView mHomeStateText;

    /*==============================================================================================
    CONSTRUCTORS
    ==============================================================================================*/

    public PGRankingsPlayersCollegeRowView(Context context) {

        super(context);

        // Each constructor ends in initView, so every view field is non-null once any constructor
        // returns, whether the row is built in code or inflated from XML.
        initView();
    }

    public PGRankingsPlayersCollegeRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PGRankingsPlayersCollegeRowView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    /*==============================================================================================
    PUBLICS
    ==============================================================================================*/

    public static boolean isNumeric(String str)
    {
        // matches() needs the whole string to fit: "7" and "-12.5" pass, while "1.", ".5", "+3",
        // "1e3" and "" fail. A null str throws NullPointerException.
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Sets the passed data on the view.
     *
     * @param data     The data to set
     * @param selected If the row is selected
     */
    public void setData(PGRankingsPlayersCollege data, boolean selected) {

        DLog.d(TAG, "setData: ");

        // The rank colour is reset on every bind because mRankText is left out of the selection
        // styling below.
        mRankText.setText(getFormattedRankString(data.rank));
        mRankText.setTextColor(getResources().getColor(R.color.secondary_500));
        mPlayerNameText.setText(data.name);
        mCollegeText.setText(data.school);
        mConferenceText.setText(data.conference);
        mPositionText.setText(data.position);
        mClassText.setText(data.collegeClass);
        mHomeStateText.setText(data.state);

        // Both branches rewrite both backgrounds and every data cell, so a recycled row never
        // keeps the previous item's look. Only the row background differs (secondary_50 when
        // selected, white otherwise); the rank container is secondary_50 either way.
        if (selected) {
            mBackgroundView.setBackgroundColorResId(R.color.secondary_50);
            mRankTextContainer.setBackgroundColorResId(R.color.secondary_50);
            setSelectedTextStyle(mPlayerNameText);
            setSelectedTextStyle(mCollegeText);
            setSelectedTextStyle(mConferenceText);
            setSelectedTextStyle(mPositionText);
            setSelectedTextStyle(mClassText);
            setSelectedTextStyle(mHomeStateText);
        }
        else {
            mBackgroundView.setBackgroundColorResId(R.color.white);
            mRankTextContainer.setBackgroundColorResId(R.color.secondary_50);
            setNonSelectedTextStyle(mPlayerNameText);
            setNonSelectedTextStyle(mCollegeText);
            setNonSelectedTextStyle(mConferenceText);
            setNonSelectedTextStyle(mPositionText);
            setNonSelectedTextStyle(mClassText);
            setNonSelectedTextStyle(mHomeStateText);
        }
    }

    /**
     * Stores the listener and position that the click handler from initView reads; calling again
     * replaces both.
     */
    public void setRowClickListener(RowClickListener rowClickListener, final int position) {

        mRowClickListener = rowClickListener;
        mRowPosition = position;
    }

    /**
     * Header cells get white backgrounds, resource labels and header column styling on all seven
     * cells, rank included. Returns this so the call can be chained after construction. A later
     * setData call rewrites the texts and backgrounds.
     */
    public PGRankingsPlayersCollegeRowView setAsHeader() {

        DLog.d(TAG, "setAsHeader: ");

        mBackgroundView.setBackgroundColorResId(R.color.white);
        mRankTextContainer.setBackgroundColorResId(R.color.white);
        mRankText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__rank));

        mPlayerNameText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__player_name));
        mCollegeText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__college));
        mConferenceText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__conference));
        mPositionText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__position));
        mClassText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__class));
        mHomeStateText.setText(getContext().getResources().getString(R.string.pg__rankings__players_college_header__home_state));

        setHeaderColumnStyle(mRankText);
        setHeaderColumnStyle(mPlayerNameText);
        setHeaderColumnStyle(mCollegeText);
        setHeaderColumnStyle(mConferenceText);
        setHeaderColumnStyle(mPositionText);
        setHeaderColumnStyle(mClassText);
        setHeaderColumnStyle(mHomeStateText);

        return this;
    }

    /*==============================================================================================
    PRIVATES
    ==============================================================================================*/

    /**
     * Initializes the view.
     */
    private void initView() {

        // Inflates the layout with this view as root, so the lookups below search this view's own
        // children. Each cast needs that id to be a CustomFrameLayout or TextView in the layout.
        inflate(getContext(), R.layout.pg_view_rankings_player_college_row, this);

        mBackgroundView = (CustomFrameLayout) findViewById(R.id.rankings_player_college_table_view_row_background);
        mRankTextContainer = (CustomFrameLayout) findViewById(R.id.rankings_player_college_table_view_row_rank_container);
        mRankText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_rank);
        mPlayerNameText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_player_name);
        mCollegeText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_college);
        mConferenceText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_conference);
        mPositionText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_position);
        mClassText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_class);
        mHomeStateText = (TextView) findViewById(R.id.rankings_player_college_table_view_row_home_state);

        // The handler reads the listener and position only when the click happens, so
        // setRowClickListener can change them without reinstalling it.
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

        /**
         * The constructor's cast throws ClassCastException if the holder is created around any
         * other view type.
         */
        private final PGRankingsPlayersCollegeRowView mPGRankingsPlayersCollegeRowView;

        public final String TAG = ViewHolder.class.getSimpleName();

        public ViewHolder(View itemView) {
            super(itemView);
            mPGRankingsPlayersCollegeRowView = (PGRankingsPlayersCollegeRowView) itemView;
        }

        @Override
        public void setData(final Object data) throws ClassCastException {
            // Items of another type, and null, are ignored, and the row keeps its previous
            // content. A null isSelected counts as false: Boolean.TRUE selects, while null and
            // Boolean.FALSE do not.
            if (data instanceof PGRankingsPlayersCollege) {
                PGRankingsPlayersCollege collegePlayer = (PGRankingsPlayersCollege) data;
                setData(collegePlayer, collegePlayer.isSelected == null ? false : collegePlayer.isSelected);
            }
        }

        public void setData(PGRankingsPlayersCollege data, boolean selected) {

            DLog.d(TAG, "setData: ");

            mPGRankingsPlayersCollegeRowView.setData(data, selected);
        }

        /**
         * Adapts the table's listener to this row's own interface, checking for null at click
         * time. The position given here is the one reported, so it changes only when this method
         * is called again.
         */
        public void setRowClickListener(final RankingsRecyclerLayoutTableView.RowClickListener listener, int position) {
            mPGRankingsPlayersCollegeRowView.setRowClickListener(new PGRankingsPlayersCollegeRowView.RowClickListener() {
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
