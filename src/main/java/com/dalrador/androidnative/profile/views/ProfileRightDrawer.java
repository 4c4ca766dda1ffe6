/*
 * Builds a profile side drawer with public rows and a private section (rows plus header options)
 * that is shown only in private mode. After inflation it attaches click listeners. These forward
 * each row to ClickCallbacks and, for all rows but Scheduled Posts, also notify a
 * DrawerItemClickedListener so the host can react to a selection. setVisibilityPermissions decides
 * what is shown; it runs once at construction in public mode and again on each setPrivateMode
 * call. It switches the private section and the header title by mode, and hides rows whose feature
 * the current membership's community lacks. It also hides a fixed set of rows under a brand check.
 */
package com.dalrador.androidnative.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.interfaces.DrawerItemClickedListener;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.ListItemView;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.ProfileInfoFragmentRepository;

public class ProfileRightDrawer extends LinearLayout {

    /**
     * Title of the drawer, set to the private or public string on every visibility pass.
     */
    protected AppCompatTextView mHeaderTextView;

    //region Tag

    public static final String TAG = "ProfileRightDrawer";

    //endregion

    //region Child Views
    protected LinearLayout mPrivateLayout;
    protected LinearLayout mHeaderPrivateLayout;
    protected LinearLayout mPublicLayout;

    //Public Rows
    protected ListItemView mInfoRow;
    protected ListItemView mDFTsRow;
    protected ListItemView mGroupsRow;
    protected ListItemView mAlbumsRow;
    protected ListItemView mStreamsRow;
    protected ListItemView mScheduledStreamsRow;
    protected ListItemView mEventsRow;
    protected ListItemView mDriveRow;
    protected ListItemView mPollsRow;

    //Private Rows
    protected ListItemView mEditProfileRow;
    protected ListItemView mSwitchAccountsRow;
    protected ListItemView mScheduledPostsRow;
    protected ListItemView mMyOrdersRow;
    protected ListItemView mMyDeviceManagementRow;
    //endregion

    //region Member Variables
    protected ClickCallbacks mClickCallbacks;
    /**
     * Starts false, so the construction-time visibility pass lays out public mode. Only
     * setPrivateMode changes it.
     */
    protected boolean mPrivateMode = false;

    /**
     * Held per instance, so setting it on one drawer does not affect other drawers, and it is
     * released together with the drawer.
     */
    public DrawerItemClickedListener mListener;
    //endregion

    //region Initialization
    public ProfileRightDrawer(Context context) {
        super(context);
        // Every constructor calls initAttrs after the LinearLayout constructor and this class's
        // field initializers. mPrivateMode is therefore already false when the first visibility
        // pass runs.
        initAttrs(context, null ,0);
    }

    public ProfileRightDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs ,0);
    }

    public ProfileRightDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Passes straight through to initView. attrs and defStyle are forwarded, but initView does
        // not read them.
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        DLog.d(TAG, "initView: ");

        // With this drawer as parent, inflate returns the drawer itself, so view.findViewById
        // searches the inflated children. Each id must resolve, or the listener and visibility
        // calls below throw NullPointerException on a null row.
        View view = inflate(getContext(),R.layout.view_profile_right_drawer, this);

        mHeaderTextView = view.findViewById(R.id.profile_right_drawer_header_text_view);

        //Public Rows
        mInfoRow = view.findViewById(R.id.profile_public_right_drawer_info_row);
        mDFTsRow = view.findViewById(R.id.profile_public_right_drawer_dfts_row);
        mGroupsRow = view.findViewById(R.id.profile_public_right_drawer_groups_row);
        mAlbumsRow = view.findViewById(R.id.profile_public_right_drawer_albums_row);
        mStreamsRow = view.findViewById(R.id.profile_public_right_drawer_streams_row);
        mScheduledStreamsRow = view.findViewById(R.id.profile_public_right_drawer_scheduled_streams_row);
        mEventsRow = view.findViewById(R.id.profile_public_right_drawer_events_row);
        mDriveRow = view.findViewById(R.id.profile_public_right_drawer_drive_row);
        mPollsRow = view.findViewById(R.id.profile_public_right_drawer_polls_row);

        // These are containers. Toggling mPrivateLayout or mHeaderPrivateLayout hides or shows
        // everything inside as a group, independently of the per-row visibility calls.
        mPrivateLayout = view.findViewById(R.id.profile_right_drawer_private_layout);
        mPublicLayout = view.findViewById(R.id.profile_right_drawer_public_layout);
        mHeaderPrivateLayout = view.findViewById(R.id.profile_right_drawer_private_header_options_layout);

        //Private Rows
        mEditProfileRow = view.findViewById(R.id.profile_private_right_drawer_edit_profile_row);
        mSwitchAccountsRow = view.findViewById(R.id.profile_private_right_drawer_switch_accounts_row);
        mScheduledPostsRow = view.findViewById(R.id.profile_private_right_drawer_scheduled_posts_row);
        mMyOrdersRow = view.findViewById(R.id.profile_private_right_drawer_my_orders_row);
        mMyDeviceManagementRow = view.findViewById(R.id.profile_private_right_drawer_my_device_management_row);

        initClickListeners();
        // Runs the first visibility pass with mPrivateMode still false, so the drawer starts in
        // public mode until setPrivateMode is called.
        setVisibilityPermissions();
    }
    //endregion

    //region Click Listeners
    public void setClickListeners(ClickCallbacks clickCallbacks) {
        // Replaces any earlier callbacks. Listeners read mClickCallbacks at click time, so this
        // may be called before or after construction. With null, forwarding is skipped, but
        // onItemSelected still fires for the rows that call it.
        mClickCallbacks = clickCallbacks;
    }

    protected void initClickListeners() {
        /*CLICK LISTENERS FOR PUBLIC ROWS------------------------------------------------------------------------------------------*/
        mInfoRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onInfoPress();
            }
            onItemSelected();
        });

        mDFTsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onDFTsPress();
            }
            onItemSelected();
        });

        mGroupsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onGroupPress();
            }
            onItemSelected();
        });

        mAlbumsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onAlbumPress();
            }
            onItemSelected();
        });

        mStreamsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onStreamsPress();
            }
            onItemSelected();
        });

        mScheduledStreamsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onScheduledStreamsPress();
            }
            onItemSelected();
        });

        mEventsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onEventPress();
            }

            onItemSelected();
        });

        mDriveRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onDrivePress();
            }

            onItemSelected();
        });

        mPollsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onPollsPress();
            }

            onItemSelected();
        });

        /*CLICK LISTENERS FOR PRIVATE ROWS-----------------------------------------------------------------------------------------*/
        mScheduledPostsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onScheduledPostsPress();
            }
        });

        mEditProfileRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onEditProfilePress();
            }
            onItemSelected();
        });

        mSwitchAccountsRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onAccountSwitcherPress();
            }
            onItemSelected();
        });

        mMyOrdersRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onMyOrdersPress();
            }

            onItemSelected();
        });

        mMyDeviceManagementRow.setOnClickListener(view -> {
            if (mClickCallbacks != null) {
                mClickCallbacks.onMyDeviceManagementPress();
            }

            onItemSelected();
        });
    }
    //endregion

    //region Determine Visibility Permissions
    private void setViewVisibility(View view, FeatureTypes featureType) {
        // Reads the current membership on every call rather than caching it, so each pass sees the
        // membership as it is at that moment.
        DalradorMembership membership = Dalrador.getMembership();

        // Hides the row when there is no membership, no community, or the community lacks
        // featureType. It never sets VISIBLE, so a row hidden on one pass stays hidden on later
        // passes even if the feature becomes available.
        if (membership != null && membership.community != null) {
            if (!membership.community.hasFeature(featureType)) {
                view.setVisibility(GONE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }

    protected void setVisibilityPermissions() {
        // Private mode shows the private section and its header options and uses the private
        // title. Public mode hides both and uses the public title. Both strings are read from the
        // ProfileInfoFragmentRepository singleton on each pass.
        if (mPrivateMode) {
            mPrivateLayout.setVisibility(VISIBLE);
            mHeaderPrivateLayout.setVisibility(VISIBLE);
            mHeaderTextView.setText(ProfileInfoFragmentRepository.getInstance().getString(R.string.profile__private_menu_drawer__drawer_title));
        } else {
            mPrivateLayout.setVisibility(GONE);
            mHeaderPrivateLayout.setVisibility(GONE);
            mHeaderTextView.setText(ProfileInfoFragmentRepository.getInstance().getString(R.string.profile__public_menu_drawer__drawer_title));
        }

        // Hide rows whose feature the community lacks
        setViewVisibility(mDriveRow, FeatureTypes.DRIVE);
        setViewVisibility(mAlbumsRow, FeatureTypes.ALBUMS);
        setViewVisibility(mEventsRow, FeatureTypes.EVENTS);
        setViewVisibility(mStreamsRow, FeatureTypes.STREAMS);
        setViewVisibility(mScheduledStreamsRow, FeatureTypes.STREAMS);
        setViewVisibility(mPollsRow, FeatureTypes.POLLS);
        setViewVisibility(mGroupsRow, FeatureTypes.GROUPS);
        setViewVisibility(mMyOrdersRow, FeatureTypes.STORE);

        // Hidden on every pass regardless of mode, features or brand, so its click listener cannot
        // fire while this line holds.
        mDFTsRow.setVisibility(GONE);

        // When the brand check is true, a further fixed set of rows is hidden on top of the
        // feature checks. Like the rest of this method it only hides, and nothing here shows these
        // rows again for the life of the drawer.
        if (BrandUtils.isPerfectGame(getContext())) {
            mDriveRow.setVisibility(View.GONE);         // hides the Drive row
            mAlbumsRow.setVisibility(View.GONE);        // hides the Albums row
            mStreamsRow.setVisibility(View.GONE);       // hides the Stream rows
            mScheduledStreamsRow.setVisibility(View.GONE);
            mPollsRow.setVisibility(View.GONE);         // hides the Polls row
            mGroupsRow.setVisibility(View.GONE);        // hides the Groups row
            mMyOrdersRow.setVisibility(View.GONE);      // hides the My Orders row
            mSwitchAccountsRow.setVisibility(View.GONE);
            mDFTsRow.setVisibility(View.GONE);
        }
    }

    //endregion

    //region Interface
    public interface ClickCallbacks {
        //Public Rows Click
        void onInfoPress();

        void onDFTsPress();

        void onGroupPress();

        void onAlbumPress();

        void onStreamsPress();

        void onScheduledStreamsPress();

        void onEventPress();

        void onDrivePress();

        void onPollsPress();

        //Private Rows Click
        void onEditProfilePress();

        void onAccountSwitcherPress();

        void onMyOrdersPress();

        void onScheduledPostsPress();

        void onMyDeviceManagementPress();
    }
    //endregion

    private void onItemSelected() {
        // Notifies the drawer-item listener, if one is set. Every row listener except Scheduled
        // Posts calls this after its ClickCallbacks method.
        if (mListener != null) {
            mListener.onItemClicked();
        }
    }

    public void setDrawerItemClickedListener(DrawerItemClickedListener listener) {
        mListener = listener;
    }

    public void setPrivateMode(boolean privateModeOn) {
        // Stores the mode and reruns the full visibility pass. The private section, header options
        // and title switch in both directions, but feature-gated or brand-hidden rows hidden by an
        // earlier pass are not shown again.
        mPrivateMode = privateModeOn;
        setVisibilityPermissions();
    }
}
