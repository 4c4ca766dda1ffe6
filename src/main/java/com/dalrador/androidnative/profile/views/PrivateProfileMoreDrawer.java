/*
 * Builds a profile drawer by inflating a fixed layout of twelve rows and looking each row up by
 * id. It then hides rows based on the package name or on feature toggles, and wires each row's
 * click to one method of ClicksCallback. Construction runs the whole chain (constructor, then
 * initAttrs, then initView), so the rows are ready as soon as the view exists. The callback is
 * read only when a row is clicked, so it can be set or replaced at any time after construction.
 * Until it is set, clicks do nothing.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.profile.R;

public class PrivateProfileMoreDrawer extends LinearLayout {

    //region Member Variables

    protected ClicksCallback mClicksCallback;
    private int mMembershipId = -1;

    //endregion

    //region Child Views

    protected ConstraintLayout mEditProfileRow;
    protected ConstraintLayout mSwitchAccountsRow;
    protected ConstraintLayout mInfoRow;
    protected ConstraintLayout mGroupsRow;
    protected ConstraintLayout mStreamsRow;
    protected ConstraintLayout mAlbumsRow;
    protected ConstraintLayout mEventsRow;
    protected ConstraintLayout mMyOrdersRow;
    protected ConstraintLayout mMyBidsRow;
    protected ConstraintLayout mMyRafflesRow;
    protected ConstraintLayout mPollsRow;
    protected ConstraintLayout mDriveRow;

    //endregion

    //region Initialization and Child Views

    public PrivateProfileMoreDrawer(Context context) {
        super(context);
        // All three constructors end in the same initAttrs call, so inflation and wiring happen
        // during construction. By Java rules, an override of initAttrs or initView in a subclass
        // therefore runs before that subclass's own field initializers.
        initAttrs(context, null, 0);
    }

    public PrivateProfileMoreDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public PrivateProfileMoreDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    /**
     * Passes straight through to initView. attrs and defStyle are forwarded, but initView does not
     * read them.
     */
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        initView(context, attrs, defStyle);
    }

    public void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflates into this LinearLayout as parent, so the findViewById calls below search the
        // inflated children. Each of the twelve ids must resolve, or the later setVisibility and
        // setOnClickListener calls on a null row throw NullPointerException.
        inflate(getContext(), R.layout.view_private_profile_more_drawer, this);

        mEditProfileRow = findViewById(R.id.private_profile_more_drawer_row_edit_profile);
        mSwitchAccountsRow = findViewById(R.id.private_profile_more_drawer_row_switch_account);
        mInfoRow = findViewById(R.id.private_profile_more_drawer_row_info);
        mMyOrdersRow = findViewById(R.id.private_profile_more_drawer_row_my_orders);
        mMyBidsRow = findViewById(R.id.private_profile_more_drawer_row_my_bids);
        mMyRafflesRow = findViewById(R.id.private_profile_more_drawer_row_my_raffles);
        mGroupsRow = findViewById(R.id.private_profile_more_drawer_row_groups);
        mStreamsRow = findViewById(R.id.private_profile_more_drawer_row_streams);
        mAlbumsRow = findViewById(R.id.private_profile_more_drawer_row_albums);
        mEventsRow = findViewById(R.id.private_profile_more_drawer_row_events);
        mDriveRow = findViewById(R.id.private_profile_more_drawer_row_drive);
        mPollsRow = findViewById(R.id.private_profile_more_drawer_row_polls);

        // Visibility is settled before listeners are attached. The two steps touch different
        // properties of the rows, so a hidden row still gets its listener.
        setVisibilities();

        setOnClickListeners();
    }

    //endregion

    //region Init Helper Methods

    protected void setOnClickListeners() {
        // Each listener reads mClicksCallback at click time rather than capturing it. A callback
        // set after construction therefore still receives clicks, and with no callback the click
        // is ignored.
        mEditProfileRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedEditProfileRow();
            }
        });

        mSwitchAccountsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedSwitchAccountsRow();
            }
        });

        mInfoRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedInfoRow();
            }
        });

        mMyOrdersRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedMyOrdersRow();
            }
        });

        mMyBidsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedMyBidsRow();
            }
        });

        mMyRafflesRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedMyRafflesRow();
            }
        });

        mGroupsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedGroupsRow();
            }
        });

        mStreamsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedStreamsRow();
            }
        });

        mAlbumsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedAlbumsRow();
            }
        });

        mEventsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedEventsRow();
            }
        });

        mDriveRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedDriveRow();
            }
        });

        mPollsRow.setOnClickListener(view -> {
            if (mClicksCallback != null) {
                mClicksCallback.clickedPollsRow();
            }
        });
    }

    /**
     * Maps the flag to VISIBLE or GONE, never INVISIBLE, so a hidden row also gives up its space
     * in the layout.
     */
    protected void setVisibility(View view, boolean isVisible) {
        view.setVisibility(isVisible ? VISIBLE : View.GONE);
    }

    protected void setVisibilities() {
        // Switch Accounts
        if (getContext() != null && getContext().getPackageName().equals("com.dalrador.buckeye.scoop")) {
            mSwitchAccountsRow.setVisibility(GONE);
        }

        // Features
        setVisibility(mMyOrdersRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STORE));
        setVisibility(mMyBidsRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STORE));
        setVisibility(mMyRafflesRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STORE));
        setVisibility(mStreamsRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS));
        setVisibility(mAlbumsRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.ALBUMS));
        setVisibility(mEventsRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS));
        setVisibility(mDriveRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.DRIVE));
        setVisibility(mPollsRow, FeatureToggleUtils.isFeatureEnabled(FeatureTypes.POLLS));
    }

    //endregion

    //region Setters

    public void setClicksCallback(ClicksCallback callback) {
        // Replaces any earlier callback. Passing null turns every row click into a no-op.
        mClicksCallback = callback;
    }

    public void setMembershipId(int membershipId) {
        mMembershipId = membershipId;
    }

    //endregion

    //region Interface

    public interface ClicksCallback {
        void clickedEditProfileRow();

        void clickedSwitchAccountsRow();

        void clickedInfoRow();

        void clickedMyOrdersRow();

        void clickedMyBidsRow();

        void clickedMyRafflesRow();

        void clickedGroupsRow();

        void clickedStreamsRow();

        void clickedAlbumsRow();

        void clickedEventsRow();

        void clickedDriveRow();

        void clickedPollsRow();
    }

    //endregion
}
