/*
 * Shows one group, loading it by id first when only the id was passed, then builds the header and
 * three pager tabs from the same Group instance held in mGroup. Every server answer (leaving, new
 * avatar, new cover photo) replaces mGroup or one of its fields, then pushes it back into the
 * header and the feed tab. Photo changes run as a chain of activity results: pick or shoot, crop
 * to a fixed aspect ratio, then upload, with onActivityResult routing each step by request code.
 * Changes are shared with other screens through local broadcasts, and this activity also listens
 * for "com.dalrador.group.updated" about its own group.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.ImageCropperActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.fragments.GroupDetailFeedFragment;
import com.dalrador.androidnative.base.fragments.GroupDetailMoreFragment;
import com.dalrador.androidnative.base.fragments.GroupDirectoryFragment;
import com.dalrador.androidnative.base.interfaces.ActivityResultCallbackListener;
import com.dalrador.androidnative.base.models.responses.AvatarResponse;
import com.dalrador.androidnative.base.views.GroupDetailHeaderView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.fragments.ReportBottomSheet;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.core.views.OverlayLoader;
import com.dalrador.androidnative.core.views.bottomsheets.GroupDetailOptionsBottomSheet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * A group's page: the header with the membership actions, and the feed, members and more tabs.
 * Opened with the group itself ("data") or with its id ("group_id"), in which case the group is
 * loaded first. The header's options open the group options sheet (leave, report, scheduled
 * posts, avatar); the avatar and cover photo are picked, cropped and uploaded here.
 */
public class GroupDetailActivity extends BaseDalradorActivity {

    /**
     * Intent extra holding the group as Gson JSON; when present it wins over KEY_GROUP_ID.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_GROUP_ID = "group_id";
    /**
     * Only compared in onRequestPermissionsResult; it is separate from the RequestCodes values
     * used for activity results.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    /**
     * Width over height for cover crops, so a 1000 px wide crop is 400 px tall; avatars are
     * cropped at 1.0 instead.
     */
    private static final float COVER_PHOTO_ASPECT_RATIO = 2.5f;

    /**
     * Null until the group is parsed from the intent or loaded; the broadcast receiver and the
     * options listener check for null before using it.
     */
    private Group mGroup;

    private GroupDetailHeaderView mHeaderView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private OverlayLoader mOverlayLoader;

    /**
     * Pager pages in tab order (feed, members, more); the adapter and the page listener both index
     * into it by position.
     */
    private ArrayList<BaseDalradorFragment> mFragments;
    private GroupDetailFeedFragment mFeedFragment;
    private GroupDetailOptionsBottomSheet mOptionsBottomSheet;

    /**
     * Registered in onCreate and unregistered in onDestroy, so updates arrive even while another
     * screen is on top.
     */
    private BroadcastReceiver mGroupUpdatedReceiver;

    /**
     * Where the camera writes a new cover photo; read when the camera returns.
     */
    private Uri mTempCameraUri;

    /**
     * Serialises the whole group, so the page renders at once without a request.
     */
    public static Intent newIntent(Context context, Group group) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(KEY_DATA, Dalrador.mGson.toJson(group));
        return intent;
    }

    /**
     * Used when only the id is known; onCreate then fetches the group before anything is shown.
     */
    public static Intent newIntent(Context context, int groupId) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        // On recreation the fragment manager restores the old pager fragments, and
        // FragmentPagerAdapter would reuse them by tag instead of the new instances renderGroup
        // creates, leaving mFragments pointing at fragments that are not on screen. Removing them
        // first and committing now, before any adapter is set, avoids that.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.group_detail_view_pager) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNow();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_group_detail_activity);
        setSupportActionBar(toolbar);

        mHeaderView = findViewById(R.id.group_detail_header_view);
        mTabLayout = findViewById(R.id.group_detail_tab_layout);
        mViewPager = findViewById(R.id.group_detail_view_pager);
        mOverlayLoader = findViewById(R.id.group_detail_overlay_loader);

        // Must run after mHeaderView is found, because it attaches listeners to it.
        initOptions();

        mGroupUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Group group = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Group.class);
                // The broadcast is app-wide, so the id check drops updates about other groups; a
                // null or unparsable payload is ignored too.
                if (mGroup != null && group != null && group.id == mGroup.id) {
                    mGroup = group;
                    mHeaderView.setData(mGroup);
                    mFeedFragment.setGroup(mGroup);
                }
            }
        };
        // This activity sends the same action from onGroupPhotoUpdated, so it also receives its
        // own updates and re-renders from the parsed copy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGroupUpdatedReceiver, new IntentFilter("com.dalrador.group.updated"));

        if (getIntent().getStringExtra(KEY_DATA) != null) {
            mGroup = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_DATA), Group.class);
        }

        if (mGroup != null) {
            renderGroup();
        } else {
            // Without either extra the id is -1, which goes to the request unchanged; a failed
            // load closes the screen.
            getData(getIntent().getIntExtra(KEY_GROUP_ID, -1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGroupUpdatedReceiver);
    }

    private void initOptions() {
        mHeaderView.setContentOptionsSelectedListener(new GroupDetailHeaderView.ContentOptionsSelectedListener() {
            @Override
            public void onContentOptionsSelected() {
                // The null check keeps the sheet closed while the group is still loading, and
                // isAdded stops a second show on quick repeated taps.
                if (mGroup != null && !mOptionsBottomSheet.isAdded()) {
                    mOptionsBottomSheet.setData(mGroup);
                    mOptionsBottomSheet.show(getSupportFragmentManager(), "group_detail_options_bottom_sheet");
                }
            }
        });

        mHeaderView.setActivityResultCallbackListener(new ActivityResultCallbackListener() {
            @Override
            public void onItemTriggerForActivityResult(RequestCodes requestCode) {
                // The header reports CREATE_MEDIA when the cover should come from the camera. Any
                // other code opens the gallery with that code as the request code, so
                // onActivityResult can tell whether the pick was for the avatar or the cover.
                if (requestCode == RequestCodes.CREATE_MEDIA) {
                    takeCoverPhoto();
                } else {
                    startActivityForResult(MediaGalleryActivity.newIntent(GroupDetailActivity.this, true, false, 1), requestCode.getCode());
                }
            }
        });

        // One sheet instance is reused for every open; setData refreshes it with the current group
        // before each show.
        mOptionsBottomSheet = GroupDetailOptionsBottomSheet.newInstance();
        mOptionsBottomSheet.setGroupDetailOptionsCallbackListener(new GroupDetailOptionsBottomSheet.GroupDetailOptionsCallbackListener() {
            @Override
            public void onUpdateGroupAvatarSelected() {
                mOptionsBottomSheet.dismiss();
                startActivityForResult(MediaGalleryActivity.newIntent(GroupDetailActivity.this, true, false, 1), RequestCodes.SELECT_PROFILE_PHOTO_AND_CROP.getCode());
            }

            @Override
            public void onScheduledPostsSelected() {
                mOptionsBottomSheet.dismiss();
                startActivity(ScheduledPostsActivity.newIntent(GroupDetailActivity.this));
            }

            @Override
            public void onReportGroupSelected() {
                mOptionsBottomSheet.dismiss();
                // The report form takes memberships; a group is reported as the membership it is.
                Membership groupMembership = Dalrador.mGson.fromJson(Dalrador.mGson.toJson(mGroup), Membership.class);
                ReportBottomSheet.newInstance(groupMembership, false).show(getSupportFragmentManager(), "group_report_bottom_sheet");
            }

            @Override
            public void onLeaveGroupSelected() {
                mOptionsBottomSheet.dismiss();
                openLeaveGroupConfirmationDialog();
            }
        });
    }

    /**
     * Loads the group when only its id was given; without it there is nothing to show.
     */
    private void getData(int groupId) {
        // Success hides the overlay after rendering; failures hide it in onFailureCompletion.
        mOverlayLoader.show();

        Map<String, Object> params = new HashMap<>();
        // Sent with the request as the "view" parameter alongside the id in the endpoint.
        params.put("view", "profile");

        Request.get(this, Endpoints.Companion.getGroupDetails(groupId), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                mGroup = Dalrador.mGson.fromJson(response, Group.class);
                // Runs before the overlay is hidden, so the tabs are built behind the loader.
                renderGroup();
                mOverlayLoader.hide();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error getting the group.");
                DLog.e(response);
                Toast.makeText(GroupDetailActivity.this, R.string.group_detail_error, Toast.LENGTH_SHORT).show();
                // Without a group there is nothing to render, so the screen closes after the
                // toast.
                finish();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * Needs mGroup to be non-null. It creates new fragment instances each time it runs, so it is
     * only called once per activity instance.
     */
    private void renderGroup() {
        setTitle(mGroup.displayName);
        mHeaderView.setData(mGroup);

        mFragments = new ArrayList<>();

        mFeedFragment = GroupDetailFeedFragment.newInstance();
        mFeedFragment.setGroup(mGroup);
        mFragments.add(mFeedFragment);

        GroupDirectoryFragment membersFragment = GroupDirectoryFragment.newInstance();
        membersFragment.setGroup(mGroup);
        mFragments.add(membersFragment);

        // The more tab takes the group as an argument, while the feed and members tabs get it
        // through setGroup.
        mFragments.add(GroupDetailMoreFragment.newInstance(mGroup));

        // With the limit equal to the page count (3), every page stays alive once created, so tabs
        // are not rebuilt on swipe and isInitialized stays true.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new GroupDetailPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set before this
        // call.
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tab loads the first time it is shown; the feed once its view exists.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }
        });
        // ViewPager does not call onPageSelected for the page shown first, so the feed at position
        // 0 is started from here instead.
        mFeedFragment.setViewCreatedListener(new BaseDalradorFragment.FragmentViewCreatedListener() {
            @Override
            public void onViewCreated() {
                mFeedFragment.initialize();
            }
        });
    }

    // region Leave

    private void openLeaveGroupConfirmationDialog() {
        // NEGATIVE_CONFIRM styles the confirm button for a destructive action; leaving happens
        // only on confirm, and cancelling or dismissing does nothing.
        new CustomAlertDialogBuilder(this)
                .setTitleText(getResources().getString(R.string.groups__group_detail__leave_confirmation_title))
                .setMessageText(getResources().getString(R.string.groups__group_detail__leave_confirmation_message))
                .setCancelButtonShown(true)
                .setCancelable(true)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.NEGATIVE_CONFIRM)
                .setConfirmCallback(new CustomAlertDialogBuilder.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        leaveGroup();
                    }
                }).create().show();
    }

    /**
     * The answer is the group as the user now sees it; it is broadcast as left so the group lists
     * update their row.
     */
    private void leaveGroup() {
        mOverlayLoader.show();
        // No parameters: the group id in the endpoint is all the request carries.
        Request.post(this, Endpoints.Companion.leaveGroup(mGroup.id), null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The answer replaces mGroup before the toast, so the message uses the display
                // name from the server's reply.
                mGroup = Dalrador.mGson.fromJson(response, Group.class);
                mHeaderView.setData(mGroup);
                mFeedFragment.setGroup(mGroup);
                mOverlayLoader.hide();

                Intent intent = new Intent("com.dalrador.group.left");
                // The raw response string is passed on unparsed, so receivers get the same JSON
                // the server sent.
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(GroupDetailActivity.this).sendBroadcast(intent);

                Toast.makeText(GroupDetailActivity.this, getString(R.string.groups__group_detail__left_message, mGroup.displayName), Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error leaving the group.");
                DLog.e(response);
                Toast.makeText(GroupDetailActivity.this, R.string.groups__group_detail__leave_error, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    // endregion

    // region Avatar and cover photo

    private void takeCoverPhoto() {
        // The camera opens at once only if permission is already granted; otherwise it opens from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCameraForResult();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request, where grantResults may be empty, ends here with no
        // message and no camera.
        if (requestCode == REQUEST_PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCameraForResult();
        }
    }

    private void openCameraForResult() {
        ContentValues values = new ContentValues();
        // Names the entry "IMG_" plus the current time in milliseconds, so each capture gets its
        // own title.
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        // Creates an empty MediaStore image entry first so the camera has a content Uri to write
        // the full-size photo into.
        mTempCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTempCameraUri);
        // The camera result brings no data; the photo is read back from mTempCameraUri when
        // CREATE_MEDIA returns.
        startActivityForResult(intent, RequestCodes.CREATE_MEDIA.getCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // fromInt gives null for codes that are not RequestCodes values, such as those used by
        // other screens.
        RequestCodes requestId = RequestCodes.fromInt(requestCode);
        // Cancelled or failed steps end the chain silently, so nothing is uploaded.
        if (resultCode != RESULT_OK || requestId == null) {
            return;
        }

        switch (requestId) {
            // A camera shot is always a cover photo, so it goes straight to the cropper at 2.5.
            case CREATE_MEDIA:
                startActivityForResult(ImageCropperActivity.newIntent(this, mTempCameraUri, COVER_PHOTO_ASPECT_RATIO), RequestCodes.CROP_COVER_PHOTO.getCode());
                break;
            case SELECT_PROFILE_PHOTO_AND_CROP:
                cropSelectedPhoto(data, 1.0f, RequestCodes.CROP_PROFILE_PHOTO);
                break;
            case SELECT_COVER_PHOTO_AND_CROP:
                cropSelectedPhoto(data, COVER_PHOTO_ASPECT_RATIO, RequestCodes.CROP_COVER_PHOTO);
                break;
            case CROP_PROFILE_PHOTO:
            case CROP_COVER_PHOTO:
                // The cropper returns the cropped image Uri under "data"; a missing Uri shows the
                // crop error toast and stops the chain.
                Uri croppedUri = data.getParcelableExtra("data");
                if (croppedUri == null) {
                    Toast.makeText(this, R.string.error_cropping_image, Toast.LENGTH_SHORT).show();
                } else if (requestId == RequestCodes.CROP_PROFILE_PHOTO) {
                    uploadAvatar(croppedUri);
                } else {
                    uploadCoverPhoto(croppedUri);
                }
                break;
            default:
        }
    }

    /**
     * The gallery returns its selection as a JSON list under "data"; only the first item is
     * cropped, and a null or empty list starts nothing.
     */
    private void cropSelectedPhoto(Intent data, float aspectRatio, RequestCodes cropRequest) {
        ArrayList<CursorMediaContent> mediaContent = Dalrador.mGson.fromJson(data.getStringExtra("data"),
                new TypeToken<ArrayList<CursorMediaContent>>() {
                }.getType());

        if (mediaContent != null && !mediaContent.isEmpty()) {
            startActivityForResult(ImageCropperActivity.newIntent(this, mediaContent.get(0).uri, aspectRatio), cropRequest.getCode());
        }
    }

    private void uploadAvatar(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        // The picked file goes out under the "avatar" key as a MediaUpload built from the Uri.
        params.put("avatar", new MediaUpload(this, uri));

        mOverlayLoader.show();
        Request.post(this, Endpoints.Companion.updateGroupAvatar(mGroup.id), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Only the avatar field of mGroup changes; the rest of the group is kept as it
                // was.
                mGroup.avatar = Dalrador.mGson.fromJson(response, AvatarResponse.class).avatar;
                onGroupPhotoUpdated();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error uploading the group avatar.");
                DLog.e(response);
                Toast.makeText(GroupDetailActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    private void uploadCoverPhoto(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        params.put("cover_photo", new MediaUpload(this, uri));

        mOverlayLoader.show();
        Request.post(this, Endpoints.Companion.updateGroupCoverPhoto(mGroup.id), params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The cover photo endpoint answers with the CoverPhoto object itself, which
                // replaces the group's field.
                mGroup.coverPhoto = Dalrador.mGson.fromJson(response, Group.CoverPhoto.class);
                onGroupPhotoUpdated();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error uploading the group cover photo.");
                DLog.e(response);
                Toast.makeText(GroupDetailActivity.this, R.string.common__generic_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
    }

    /**
     * Shared by both upload successes: hides the overlay, refreshes the header, and tells other
     * screens that listen for "com.dalrador.group.updated" that the group changed.
     */
    private void onGroupPhotoUpdated() {
        mOverlayLoader.hide();
        mHeaderView.setData(mGroup);

        Intent intent = new Intent("com.dalrador.group.updated");
        // The whole group is sent as JSON, so receivers replace their copy instead of patching one
        // field.
        intent.putExtra("data", Dalrador.mGson.toJson(mGroup));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // endregion

    public class GroupDetailPagerAdapter extends FragmentPagerAdapter {

        /**
         * getItem runs only when the fragment manager holds no fragment for a position; restored
         * fragments are removed in onCreate so this adapter supplies the current instances.
         */
        GroupDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the outer mFragments, which renderGroup fills before the adapter is created.
            return mFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each fragment's getTitle gives a string resource id, resolved here for the tab
            // label.
            return getResources().getString(mFragments.get(position).getTitle());
        }
    }
}
