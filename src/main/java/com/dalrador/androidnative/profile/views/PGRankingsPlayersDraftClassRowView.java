/*
 * Draws one row of the draft class players rankings table, or its header. Construction inflates
 * the row layout and caches the rank container, the rank text and seven data cells. setData fills
 * the cells from a draft-class player and colours the texts and background by selection.
 * setAsHeader puts header labels and header styling in every cell instead. A click on the
 * background view reaches the listener and position last given to setRowClickListener. The nested
 * ViewHolder binds untyped recycler items and wraps the table's row click listener for this row.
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
import com.dalrador.androidnative.profile.models.PGRankingsPlayersDraftClass;

import java.util.Locale;

/**
 * Only setHeaderColumnStyle is taken from the table-row base. setData colours each data cell
 * directly with resource colours, not through the base's selection style helpers.
 */
public class PGRankingsPlayersDraftClassRowView extends PGTableRowViewBase {

    public static final String TAG = PGRankingsPlayersDraftClassRowView.class.getSimpleName();

    /*==============================================================================================
    INTERFACES
    ==============================================================================================*/

    public interface RowClickListener {

        /**
         * Receives the position stored by setRowClickListener, not one computed when the click
         * happens.
         */
        void onRowClicked(int position);
    };

    /*==============================================================================================
    VARIABLES
    ==============================================================================================*/

    private CustomFrameLayout mBackgroundView;
    /**
     * Null until setRowClickListener runs; while it is null, clicks do nothing.
     */
    private RowClickListener mRowClickListener;
    /**
     * Position passed to the listener on click; it is 0 until set.
     */
    private int mRowPosition;
    private CustomFrameLayout mRankTextContainer;
    private TextView mRankText;
    private TextView mPlayerNameText;
    private TextView mPositionText;
    private TextView mStateText;
    private TextView mSchoolText;
    private TextView mCollegeClassText;
    private TextView mConferenceText;
    private TextView mTypeText;

    /*==============================================================================================
    CONSTRUCTORS
    ==============================================================================================*/

    public PGRankingsPlayersDraftClassRowView(Context context) {

        super(context);

        // All three constructors finish with initView, so the cached views exist before any setter
        // can be called.
        initView();
    }

    public PGRankingsPlayersDraftClassRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public PGRankingsPlayersDraftClassRowView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    /*==============================================================================================
    PUBLICS
    ==============================================================================================*/

    public void setData(PGRankingsPlayersDraftClass data, boolean selected) {

        DLog.d(TAG, "setData:");

        // Zero-pads the rank to at least three digits: 7 becomes "007", 42 becomes "042", and 1234
        // stays "1234", because the width is a minimum. data.rank must be an integral type for %d,
        // or format throws IllegalFormatConversionException. The default locale decides which
        // digit characters are used.
        mRankText.setText(String.format(Locale.getDefault(), "%03d", data.rank));
        // The rank colour is set on every bind because neither selection branch touches mRankText.
        mRankText.setTextColor(getResources().getColor(R.color.secondary_500));

        mPlayerNameText.setText(data.name);
        mPositionText.setText(data.position);
        mStateText.setText(data.state);
        mSchoolText.setText(data.school);
        mCollegeClassText.setText(data.collegeClass);
        mConferenceText.setText(data.conference);
        mTypeText.setText(data.type);

        // Selected rows get a secondary_50 background and primary_500 text; other rows get white
        // and neutral_900. Both branches set every data cell, so a recycled row drops the previous
        // item's colours. Neither branch sets mRankTextContainer, so its background stays as the
        // layout or an earlier setAsHeader call left it.
        if (selected) {

            mBackgroundView.setBackgroundColorResId(R.color.secondary_50);
            mPlayerNameText.setTextColor(getResources().getColor(R.color.primary_500));
            mPositionText.setTextColor(getResources().getColor(R.color.primary_500));
            mStateText.setTextColor(getResources().getColor(R.color.primary_500));
            mSchoolText.setTextColor(getResources().getColor(R.color.primary_500));
            mCollegeClassText.setTextColor(getResources().getColor(R.color.primary_500));
            mConferenceText.setTextColor(getResources().getColor(R.color.primary_500));
            mTypeText.setTextColor(getResources().getColor(R.color.primary_500));
        }
        else {

            mBackgroundView.setBackgroundColorResId(R.color.white);
            mPlayerNameText.setTextColor(getResources().getColor(R.color.neutral_900));
            mPositionText.setTextColor(getResources().getColor(R.color.neutral_900));
            mStateText.setTextColor(getResources().getColor(R.color.neutral_900));
            mSchoolText.setTextColor(getResources().getColor(R.color.neutral_900));
            mCollegeClassText.setTextColor(getResources().getColor(R.color.neutral_900));
            mConferenceText.setTextColor(getResources().getColor(R.color.neutral_900));
            mTypeText.setTextColor(getResources().getColor(R.color.neutral_900));
        }
    }

    /**
     * Replaces the stored listener and position; the click handler reads them at click time.
     */
    public void setRowClickListener(RowClickListener rowClickListener, final int position) {

        mRowClickListener = rowClickListener;
        mRowPosition = position;
    }

    /**
     * Turns the row into the header: white backgrounds, the draft class header labels, and header
     * column styling on all eight cells. Returns this for chaining. setData later rewrites texts
     * and the row background, but not the rank container's.
     */
    public PGRankingsPlayersDraftClassRowView setAsHeader() {

        mBackgroundView.setBackgroundColorResId(R.color.white);
        mRankTextContainer.setBackgroundColorResId(R.color.white);
        mRankText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___rank));

        mPlayerNameText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___player_name));
        mPositionText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___position));
        mStateText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___state));
        mSchoolText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___school));
        mCollegeClassText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___college_class));
        mConferenceText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___conference));
        mTypeText.setText(getContext().getResources().getString(R.string.pg__rankings__players_draft_class_header___type));

        setHeaderColumnStyle(mRankText);
        setHeaderColumnStyle(mPlayerNameText);
        setHeaderColumnStyle(mPositionText);
        setHeaderColumnStyle(mStateText);
        setHeaderColumnStyle(mSchoolText);
        setHeaderColumnStyle(mCollegeClassText);
        setHeaderColumnStyle(mConferenceText);
        setHeaderColumnStyle(mTypeText);

        return this;
    }

    /*==============================================================================================
    PRIVATES
    ==============================================================================================*/

    private void initView() {

        // Inflates into this view as root, so the findViewById calls below search this row's own
        // children. The casts need the layout ids to match these view types.
        inflate(getContext(), R.layout.pg_view_rankings_player_draft_class_row, this);

        mBackgroundView = (CustomFrameLayout) findViewById(R.id.rankings_player_draft_class_row_background);
        mRankTextContainer = (CustomFrameLayout) findViewById(R.id.rankings_player_draft_class_row_rank_container);
        mRankText = (TextView) findViewById(R.id.rankings_player_draft_class_row_rank);
        mPlayerNameText = (TextView) findViewById(R.id.rankings_player_draft_class_row_player_name);
        mPositionText = (TextView) findViewById(R.id.rankings_player_draft_class_row_position);
        mStateText = (TextView) findViewById(R.id.rankings_player_draft_class_row_state);
        mSchoolText = (TextView) findViewById(R.id.rankings_player_draft_class_row_school);
        mCollegeClassText = (TextView) findViewById(R.id.rankings_player_draft_class_row_college_class);
        mConferenceText = (TextView) findViewById(R.id.rankings_player_draft_class_row_conference);
        mTypeText = (TextView) findViewById(R.id.rankings_player_draft_class_row_type);

        // The listener field is read per click, so it may be set, replaced or cleared at any time
        // after construction.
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
         * Assigned only in the constructor, from the item view itself.
         */
        private PGRankingsPlayersDraftClassRowView mPGRankingsPlayersDraftClassRowView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException unless the adapter built this holder around a
            // PGRankingsPlayersDraftClassRowView.
            mPGRankingsPlayersDraftClassRowView = (PGRankingsPlayersDraftClassRowView) itemView;
        }

        @Override
        public void setData(final Object data) throws ClassCastException {
            // Any other item type, including null, is skipped and the row keeps what it last
            // showed.
            if (data instanceof PGRankingsPlayersDraftClass) {
                PGRankingsPlayersDraftClass player = (PGRankingsPlayersDraftClass) data;
                // isSelected is a Boolean that may be null; null is treated as not selected before
                // unboxing.
                setData(player, player.isSelected == null ? false : player.isSelected);
            }
        }

        public void setData(PGRankingsPlayersDraftClass data, boolean selected) {

            DLog.d(TAG, "setData: ");

            mPGRankingsPlayersDraftClassRowView.setData(data, selected);
        }

        /**
         * Wraps the table-level listener in this row's own interface. A null listener makes clicks
         * no-ops. The reported position is the one passed here, so the holder must call this again
         * whenever the row's position changes.
         */
        public void setRowClickListener(final RankingsRecyclerLayoutTableView.RowClickListener listener, int position) {
            mPGRankingsPlayersDraftClassRowView.setRowClickListener(new PGRankingsPlayersDraftClassRowView.RowClickListener() {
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
