/*
 * Builds the app's left navigation drawer as a custom LinearLayout. Construction inflates the
 * layout once and looks up every row and header view. Each row's visibility is then set from
 * feature toggles, permissions, membership mode and brand checks, and a click listener is attached
 * to each row. Most listeners start an activity and then call onItemSelected, which forwards the
 * click to the registered DrawerItemClickedListener. The header shows either an anonymous sign-in
 * prompt or the community cover photo, and the public handle methods redo only the community
 * header.
 */
package com.dalrador.androidnative.home.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AboutActivity;
import com.dalrador.androidnative.base.activities.AlbumsActivity;
import com.dalrador.androidnative.base.activities.CommunityJoinActivity;
import com.dalrador.androidnative.base.activities.EventsSearchActivity;
import com.dalrador.androidnative.base.activities.GroupsSearchActivity;
import com.dalrador.androidnative.base.activities.ManageSupportersClubActivity;
import com.dalrador.androidnative.base.activities.MembersSearchActivity;
import com.dalrador.androidnative.base.activities.PagesSearchActivity;
import com.dalrador.androidnative.base.activities.StreamsSearchActivity;
import com.dalrador.androidnative.base.modules.communityswitcher.CommunitySwitcherActivity;
import com.dalrador.androidnative.base.modules.lfc.profile.activities.PersonalProfileActivity;
import com.dalrador.androidnative.base.modules.lfc.supportersclub.activities.SupportersClubClubSearchActivity;
import com.dalrador.androidnative.base.modules.scheduledstreams.activities.ScheduledStreamsListActivity;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.ComponentGalleryActivity;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.SubscriptionSelectActivity;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.interfaces.DrawerItemClickedListener;
import com.dalrador.androidnative.core.interfaces.PageSwitcherPageSelectedListener;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.FeatureToggleUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.ScalingBackgroundImageView;
import com.dalrador.androidnative.drundstore.activities.FeaturedRafflesActivity;
import com.dalrador.androidnative.home.activities.CommunityPostsActivity;
import com.dalrador.androidnative.home.activities.LoginActivity;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Row visibility is set only during construction, in initView and in setDataForBrandLimitations,
 * which it calls. Later toggle or permission changes are therefore not reflected until a new
 * drawer is built. Only the header containers and cover views are touched again afterwards.
 */
public class HomeNavigationLeftDrawer extends LinearLayout {

    /*****************
     *
     * Fields
     *
     *****************/

    public DrawerItemClickedListener mListener;

    /**
     * Row and header fields are all filled by findViewById in initView and read by
     * initClickListeners, so they are non-null only if the inflated layout contains each id.
     */
    private LinearLayout mCommunityJoinRow;
    private LinearLayout mAnonymousHeaderContainer;
    private TextView mAnonymousHeaderText;
    private AppCompatButton mAnonymousHeaderButton;
    private FrameLayout mCommunityHeaderContainer;
    private ScalingBackgroundImageView mCommunityHeaderCoverPhotoImage;
    private RatioRelativeLayout mCommunityHeaderCoverPhotoBackgroundColorView;
    private RoundedImageView mCommunityHeaderAvatarImage;
    private TextView mCommunityHeaderDisplayNameText;
    private LinearLayout mCommunityPostsRow;
    private LinearLayout mCommunityAlbumsRow;
    private LinearLayout mTestRow;
    private LinearLayout mCommunityProfileLayout;
    private LinearLayout mCommunityDriveRow;
    private LinearLayout mCommunityStreamsRow;
    private LinearLayout mCommunityForumsRow;
    private LinearLayout mCommunityDonateRow;
    private LinearLayout mCommunityGroupsRow;
    private LinearLayout mSupportersClubRow;
    private LinearLayout mCommunityMembersRow;
    private LinearLayout mCommunityPagesRow;
    private LinearLayout mCommunityEventsRow;
    private LinearLayout mCommunityAboutRow;
    private LinearLayout mCommunityStoreRow;
    private LinearLayout mCommunitySubscriptionRow;
    private LinearLayout mCommunityScheduledRow;
    private LinearLayout mSwitchCommunityView;
    private LinearLayout mSwitchToUserAccountView;

    /**
     * Container whose visibility is set to GONE in initView; the four fields below are looked up
     * separately and get their own listeners.
     */
    private LinearLayout mDebugSection;
    private LinearLayout mComponentGalleryRow;

    private LinearLayout mInProgressActivityRow;
    private LinearLayout mFeaturedRaffleRow;

    private LinearLayout mManageSupportersClubRow;

    /**
     * Never assigned or read anywhere in this class.
     */
    private PageSwitcherPageSelectedListener mPageSwitcherPageSelectedListener;

    /*****************
     *
     * Class Lifecycle
     *
     *****************/

    public HomeNavigationLeftDrawer(Context context) {
        // Each constructor calls initView right after super, so the drawer is fully built whether
        // it is created in code or inflated from XML.
        super(context);
        initView();
    }

    public HomeNavigationLeftDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeNavigationLeftDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /*****************
     *
     * Helpers
     *
     *****************/

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        // This must run before any findViewById below, which would otherwise find nothing.
        inflate(getContext(), R.layout.home_navigation_left_drawer, this);

        mCommunityJoinRow = findViewById(R.id.left_nav_drawer_community_section_community_join_row);

        mAnonymousHeaderContainer = findViewById(R.id.left_nav_drawer_anonymous_header);
        mAnonymousHeaderText = findViewById(R.id.left_nav_drawer_anonymous_get_access_text);
        mAnonymousHeaderButton = findViewById(R.id.left_nav_drawer_anonymous_get_access_button);
        // The sign-in button does not call onItemSelected, so the drawer listener is not notified
        // for it.
        mAnonymousHeaderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pV) {
                getContext().startActivity(LoginActivity.newIntent(getContext(), true));
            }
        });

        mCommunityHeaderContainer = findViewById(R.id.left_nav_drawer_community_header);
        mCommunityHeaderCoverPhotoImage = findViewById(R.id.left_nav_drawer_community_header_community_cover_photo);
        mCommunityHeaderCoverPhotoBackgroundColorView = findViewById(R.id.left_nav_drawer_community_header_community_cover_photo_color_background);
        mCommunityHeaderAvatarImage = findViewById(R.id.left_nav_drawer_community_header_community_avatar);
        mCommunityHeaderDisplayNameText = findViewById(R.id.left_nav_drawer_community_header_community_display_name);

        mCommunityPostsRow = findViewById(R.id.left_nav_drawer_community_section_community_posts_row);
        // The posts row depends only on a permission check, with no feature toggle;
        // setDataForBrandLimitations may still hide it later.
        if (PermissionUtils.canReadCommunityPosts()) {
            mCommunityPostsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityPostsRow.setVisibility(View.GONE);
        }

        // Drive section
        mCommunityDriveRow = findViewById(R.id.left_nav_drawer_community_section_drive_row);
        // Drive depends on the DRIVE toggle alone, with no permission check here.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.DRIVE)) {
            mCommunityDriveRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityDriveRow.setVisibility(View.GONE);
        }

        //show the albums row
        mCommunityAlbumsRow = findViewById(R.id.left_nav_drawer_community_section_albums_row);
        // Albums need both the ALBUMS toggle and the read permission; && skips the permission call
        // when the toggle is off.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.ALBUMS) && PermissionUtils.canReadAlbums(null, true)) {
            mCommunityAlbumsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityAlbumsRow.setVisibility(View.GONE);
        }

        mTestRow = findViewById(R.id.left_nav_drawer_test_row);
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PROFILE) && PermissionUtils.canReadMembers()) {
        }
        // This row is set GONE no matter how the check above turns out, and nothing later in this
        // class makes it visible again.
        mTestRow.setVisibility(View.GONE);
        if (mTestRow != null) {
            mTestRow.setOnClickListener(v -> {
                // The target activity is named by a string rather than a class literal, so this
                // code compiles without that class. The module check decides whether the launch
                // happens at all.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.PROFILE)) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW);
                    lIntent.putExtra("id", 265366);
                    lIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.profile.activities.PGRankingsMainActivity"));
                    getContext().startActivity(lIntent);
                }
                // Runs whether or not the module was loaded, so the listener is notified even when
                // nothing was started.
                onItemSelected();
            });
        }

        // Community profile row
        mCommunityProfileLayout = findViewById(R.id.left_nav_drawer_community_section_profile_row);

        //  The streams section.
        mCommunityStreamsRow = findViewById(R.id.left_nav_drawer_community_section_community_streams_row);
        // Streams need the STREAMS toggle and read permission; the same STREAMS toggle also gates
        // the scheduled row further down.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canReadStreams(null, true)) {
            mCommunityStreamsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityStreamsRow.setVisibility(View.GONE);
        }

        // Forums row
        mCommunityForumsRow = findViewById(R.id.left_nav_drawer_community_section_community_forums_row);
        // Forums need the toggle and read permission. The click handler also checks that the
        // forums module is loaded.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.FORUMS) && PermissionUtils.canReadForums()) {
            mCommunityForumsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityForumsRow.setVisibility(View.GONE);
        }

        // Donations row
        mCommunityDonateRow = findViewById(R.id.left_nav_drawer_community_section_community_donations_row);
        // Donations are gated only by the toggle here. The click handler additionally requires the
        // donations module before it starts anything.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.DONATIONS)) {
            mCommunityDonateRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityDonateRow.setVisibility(View.GONE);
        }

        // Groups row
        mCommunityGroupsRow = findViewById(R.id.left_nav_drawer_community_section_groups_row);
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS)) {
            mCommunityGroupsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityGroupsRow.setVisibility(View.GONE);
        }

        // Supporters Clubs row
        mSupportersClubRow = findViewById(R.id.left_nav_drawer_community_section_supporters_club_row);
        // The supporters club row reuses the GROUPS toggle and also requires a brand check. It is
        // therefore visible only when both the groups row condition and that brand hold.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.GROUPS) && BrandUtils.isLiverpool(getContext())) {
            mSupportersClubRow.setVisibility(View.VISIBLE);
        } else {
            mSupportersClubRow.setVisibility(View.GONE);
        }

        // Members link to members page
        mCommunityMembersRow = findViewById(R.id.left_nav_drawer_community_section_members_row);
        // The members row is always made visible; no toggle, permission or brand limitation below
        // hides it.
        mCommunityMembersRow.setVisibility(View.VISIBLE);

        // Pages link to pages page
        mCommunityPagesRow = findViewById(R.id.left_nav_drawer_community_section_pages_row);
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.PAGES)) {
            mCommunityPagesRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityPagesRow.setVisibility(View.GONE);
        }

        // Events link to events page
        mCommunityEventsRow = findViewById(R.id.left_nav_drawer_community_section_events_row);
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.EVENTS)) {
            mCommunityEventsRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityEventsRow.setVisibility(View.GONE);
        }

        // About row link to About page
        mCommunityAboutRow = findViewById(R.id.left_nav_drawer_about_view);

        // Visit store row
        mCommunityStoreRow = findViewById(R.id.left_nav_drawer_community_section_store_row);
        // The store row may be re-hidden by setDataForBrandLimitations even when the STORE toggle
        // is on.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STORE)) {
            mCommunityStoreRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityStoreRow.setVisibility(View.GONE);
        }

        // Manage subscription row
        mCommunitySubscriptionRow = findViewById(R.id.left_nav_drawer_community_subscriptions_row);
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.SUBSCRIPTIONS)) {
            mCommunitySubscriptionRow.setVisibility(View.VISIBLE);
        } else {
            mCommunitySubscriptionRow.setVisibility(View.GONE);
        }

        // Community switcher
        mSwitchCommunityView = findViewById(R.id.left_nav_drawer_switch_community_view);
        // Unlike most rows, this listener does not call onItemSelected.
        mSwitchCommunityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(CommunitySwitcherActivity.newIntent(getContext()));
            }
        });

        mCommunityScheduledRow = findViewById(R.id.left_nav_drawer_community_scheduled_row);
        // All three conditions must hold: the STREAMS toggle, admin stream creation permission,
        // and acting as a community rather than as a member.
        if (FeatureToggleUtils.isFeatureEnabled(FeatureTypes.STREAMS) && PermissionUtils.canCreateAdminStream(null) && Dalrador.isUsingAsCommunity()) {
            mCommunityScheduledRow.setVisibility(View.VISIBLE);
        } else {
            mCommunityScheduledRow.setVisibility(View.GONE);
        }

        // This listener also skips onItemSelected, so the drawer listener is not told about the
        // launch.
        mCommunityScheduledRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(ScheduledStreamsListActivity.newIntent(getContext(), null, -1, -1));
            }
        });

        //  Only show the community switcher and join row to members that have a membership.
        if (Dalrador.isUsingAsMember() && Dalrador.getMembership() != null && Dalrador.getMembership().membership != null && FeatureToggleUtils.isFeatureEnabled(FeatureTypes.COMMUNITY_SWITCHER)) {
            // Reached only when acting as a member with a non-null membership object and inner
            // membership field, and with the switcher toggle on. The checks run left to right, so
            // the inner field is read only after its holder is known non-null. The brand
            // limitations at the end of initView can still hide both rows.
            mSwitchCommunityView.setVisibility(View.VISIBLE);
            mCommunityJoinRow.setVisibility(View.VISIBLE);
        } else {
            mSwitchCommunityView.setVisibility(View.GONE);
            mCommunityJoinRow.setVisibility(View.GONE);
        }

        mCommunityJoinRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CommunityJoinActivity.class));
                // The join row both starts its activity and notifies the drawer listener.
                onItemSelected();
            }
        });

        // Switch back to the user account
        mSwitchToUserAccountView = findViewById(R.id.left_nav_drawer_switch_to_user_account_view);
        mSwitchToUserAccountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to switchToUserAccount, which changes global membership mode and
                // restarts the home screen instead of starting a drawer activity.
                switchToUserAccount();
            }
        });

        // This row appears only in community mode, which is also a condition of the scheduled row
        // above.
        if (Dalrador.isUsingAsCommunity()) {
            mSwitchToUserAccountView.setVisibility(View.VISIBLE);
        } else {
            mSwitchToUserAccountView.setVisibility(View.GONE);
        }

        mDebugSection = findViewById(R.id.left_nav_drawer_debug_view);
        mComponentGalleryRow = findViewById(R.id.left_nav_drawer_debug_section_component_gallery_row);
        mInProgressActivityRow = findViewById(R.id.left_nav_drawer_debug_section_inprogress_activity_row);
        mFeaturedRaffleRow = findViewById(R.id.left_nav_drawer_debug_section_featured_raffles_row);
        mManageSupportersClubRow = findViewById(R.id.left_nav_drawer_debug_section_manage_supporters_club_row);
        // Only the container's visibility is changed here; the debug rows below still receive
        // click listeners in initClickListeners.
        mDebugSection.setVisibility(GONE);

        // Must come after every findViewById above, because initClickListeners dereferences each
        // row field directly.
        initClickListeners();

        // The display name is set for both header modes, though it is visible only once the
        // community header container is shown.
        mCommunityHeaderDisplayNameText.setText(Dalrador.getCommunityDisplayName());

        // Set avatar image
        if (Dalrador.getCommunityAvatar() != null) {
            // The avatar is loaded only when a value exists; otherwise the image view keeps
            // whatever the layout gives it.
            GlideApp.with(getContext())
                    .load(Dalrador.getCommunityAvatar())
                    .into(mCommunityHeaderAvatarImage);
        }

        // Exactly one header branch runs; each sets both header containers, so only one header is
        // visible afterwards.
        if (Dalrador.isUserAnonymous()) {
            setDataForAnonymousUser();
        } else {
            setDataForCommunityHeader();
        }

        // Called last so its GONE settings override any visibility chosen above. Moving it earlier
        // would let the toggle checks show those rows again.
        setDataForBrandLimitations();
    }


    /**
     * Attaches click handlers to every row found in initView. Rows hidden by visibility still get
     * listeners, but GONE views receive no touches. Most handlers start an activity and then call
     * onItemSelected.
     */
    private void initClickListeners() {
        mCommunityPostsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verbose log of the tap, written before the activity starts.
                DLog.v("mCommunityPostsRow onClick: ");
                getContext().startActivity(CommunityPostsActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        mCommunityAlbumsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.v("mCommunityAlbumsRow onClick: ");
                getContext().startActivity(AlbumsActivity.newIntent(getContext(), null, true));
                onItemSelected();
            }
        });

        mCommunityDriveRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DLog.v("mCommunityDriveRow onClick: ");
                getContext().startActivity(DriveActivity.newIntent(getContext(), false, -1, null, true));
                onItemSelected();
            }
        });

        mCommunityStreamsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(StreamsSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        mCommunityForumsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forums activity is started by class name and only when its module is loaded.
                // onItemSelected still runs when the module is absent.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.FORUMS)) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW);
                    lIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.forums.activities.ForumsActivity"));
                    getContext().startActivity(lIntent);
                }
                onItemSelected();
            }
        });

        mCommunityDonateRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as forums: the launch happens only when the donations module is
                // loaded, but the listener is notified either way.
                if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.DONATIONS)) {
                    Intent lIntent = new Intent(Intent.ACTION_VIEW);
                    lIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.drunddonations.activities.DonationCauseListActivity"));
                    getContext().startActivity(lIntent);
                }
                onItemSelected();
            }
        });

        mSupportersClubRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(SupportersClubClubSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        mCommunityGroupsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(GroupsSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        mCommunityMembersRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(MembersSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        // Drawer layout Pages section
        mCommunityPagesRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(PagesSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        // Drawer layout Events section
        mCommunityEventsRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(EventsSearchActivity.newIntent(getContext()));
                onItemSelected();
            }
        });

        // About row link to About page
        mCommunityAboutRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(AboutActivity.newIntent(getContext()));
                        onItemSelected();
                    }
                }
        );

        // Visit store row
        mCommunityStoreRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Store navigation goes through NavUtils.Store instead of a newIntent
                        // factory on an activity class.
                        NavUtils.Store.launchStoreActivity(getContext());
                        onItemSelected();
                    }
                }
        );

        mCommunitySubscriptionRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(SubscriptionSelectActivity.newIntent(getContext()));
                        onItemSelected();
                    }
                }
        );

        mCommunitySubscriptionRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(SubscriptionSelectActivity.newIntent(getContext()));
                        onItemSelected();
                    }
                }
        );

        // The four debug-row handlers below start their activities without calling onItemSelected,
        // so the drawer listener is never notified for them.
        mComponentGalleryRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(ComponentGalleryActivity.newIntent(getContext()));
                    }
                }
        );

        mInProgressActivityRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(PersonalProfileActivity.newIntent(getContext()));
                    }
                }
        );

        mFeaturedRaffleRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(FeaturedRafflesActivity.newIntent(getContext()));
                    }
                }
        );

        mManageSupportersClubRow.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(ManageSupportersClubActivity.newIntent(getContext()));
                    }
                }
        );
    }

    /**
     * Shows the anonymous header and hides the community header; the anonymous text is filled only
     * when a community display name exists. The string resource must contain the name after
     * formatting, or indexOf returns -1 and setSpan rejects the range. For example, if the
     * formatted text were "Join Acme now" with name "Acme", the bold span would cover indices 5 to
     * 9.
     */
    private void setDataForAnonymousUser() {
        String communityDisplayName = Dalrador.getCommunityDisplayName();
        if (communityDisplayName != null) {
            String leftDrawerText = String.format(getResources().getString(R.string.left_drawer_anon_header_text), communityDisplayName);

            // A SpannableString is needed because StyleSpan ranges cannot be set on a plain
            // String.
            Spannable leftDrawerSpannableString = new SpannableString(leftDrawerText);
            leftDrawerSpannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    leftDrawerText.indexOf(communityDisplayName),
                    leftDrawerText.indexOf(communityDisplayName) + communityDisplayName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // SPANNABLE keeps the text mutable as a Spannable inside the TextView, so the bold
            // span is preserved.
            mAnonymousHeaderText.setText(leftDrawerSpannableString, TextView.BufferType.SPANNABLE);
        }

        // Container visibility is switched even when the name was null, leaving the text at its
        // layout default.
        mAnonymousHeaderContainer.setVisibility(View.VISIBLE);
        mCommunityHeaderContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the community header and hides the anonymous one, then chooses between the cover photo
     * and the color background. If the membership or its community is null, neither cover view
     * changes and both keep their previous visibility.
     */
    private void setDataForCommunityHeader() {
        mCommunityHeaderContainer.setVisibility(View.VISIBLE);
        mAnonymousHeaderContainer.setVisibility(View.GONE);

        DalradorMembership membership = Dalrador.getMembership();
        if (membership != null && membership.community != null) {
            // All four checks must pass, in this order, to avoid reading fields of a null object.
            // An empty URL string counts as having no cover photo.
            if (
                    membership.community.coverPhoto != null &&
                            membership.community.coverPhoto.image != null &&
                            membership.community.coverPhoto.image.universal != null &&
                            !membership.community.coverPhoto.image.universal.isEmpty()
            ) {
                mCommunityHeaderCoverPhotoImage.setVisibility(View.VISIBLE);
                mCommunityHeaderCoverPhotoBackgroundColorView.setVisibility(View.GONE);

                // Glide loads asynchronously, so the image view may show nothing until the load
                // finishes.
                GlideApp.with(getContext())
                        .load(membership.community.coverPhoto.image.universal)
                        .into(mCommunityHeaderCoverPhotoImage);
            } else {
                // No cover photo: show the color background, except for the Perfect Game brand
                if (BrandUtils.isPerfectGame(getContext())) {
                    mCommunityHeaderCoverPhotoBackgroundColorView.setVisibility(View.GONE);
                } else {
                    mCommunityHeaderCoverPhotoBackgroundColorView.setVisibility(View.VISIBLE);
                }

                // The photo view is hidden in both no-cover cases, so at most the color view
                // shows.
                mCommunityHeaderCoverPhotoImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Safe to call before any listener is registered; the click is simply dropped while mListener
     * is null.
     */
    private void onItemSelected() {
        if (mListener != null) {
            mListener.onItemClicked();
        }
    }

    /**
     * The order matters. Member mode and a cleared current page must be in place before the home
     * activity restarts, so that the restarted screen reads the new state.
     */
    private void switchToUserAccount() {
        Dalrador.setUsingAsMember();
        Dalrador.setCurrentPage(null);
        Dalrador.restartHomeActivityForMembershipChange();
    }

    /**
     * When the brand check matches, hides six rows regardless of the toggles, permissions or
     * membership checks that showed them in initView. The header's color background is handled
     * separately in setDataForCommunityHeader.
     */
    private void setDataForBrandLimitations() {
        if (BrandUtils.isPerfectGame(getContext())) {
            mCommunityPostsRow.setVisibility(GONE);
            mCommunityAlbumsRow.setVisibility(GONE);
            mCommunityStoreRow.setVisibility(GONE);

            mCommunityDriveRow.setVisibility(GONE);
            mCommunityJoinRow.setVisibility(GONE);
            mSwitchCommunityView.setVisibility(GONE);
        }
    }

    /*****************
     *
     * Public Members
     *
     *****************/

    public void setDrawerItemClickedListener(DrawerItemClickedListener pListener) {
        // Replaces any previous listener; passing null stops onItemSelected from forwarding
        // clicks. mListener is also public, so it can be assigned directly.
        mListener = pListener;
    }

    public void handleAvatarUpdated() {
        // Re-runs setDataForCommunityHeader, which reloads only the cover photo and switches to
        // the community header even for an anonymous user. The avatar image itself is loaded only
        // in initView.
        setDataForCommunityHeader();
    }

    /**
     * Same effect as handleAvatarUpdated: the display name text is not refreshed here, only the
     * header containers and cover views.
     */
    public void handleInfoUpdated() {
        setDataForCommunityHeader();
    }

}
