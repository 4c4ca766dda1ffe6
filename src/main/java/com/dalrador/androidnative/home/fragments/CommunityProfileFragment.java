/*
 * Shows a community's profile: avatar, display name and cover photo above a four-tab pager holding
 * the community posts, stream search, albums and a more menu. onCreate builds the page fragments
 * before onCreateView looks them up. initViews wires the pager, the tabs and a page listener that
 * initializes each page the first time it is selected. initialize has to come after view creation,
 * because it uses both the pager and that listener. Editing the cover runs gallery selection, then
 * cropping, then upload through onActivityResult, and on success the returned image replaces the
 * shown cover.
 */
package com.dalrador.androidnative.home.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrador.androidnative.base.activities.ImageCropperActivity;
import com.dalrador.androidnative.base.fragments.CommunityAlbumsFragment;
import com.dalrador.androidnative.base.fragments.MoreFragment;
import com.dalrador.androidnative.base.fragments.StreamsSearchFragment;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.MediaGalleryActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.classes.MediaUpload;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment;
import com.dalrador.androidnative.core.fragments.EmptyFragment;
import com.dalrador.androidnative.core.layout.RatioRelativeLayout;
import com.dalrador.androidnative.core.models.Community;
import com.dalrador.androidnative.core.models.CoverPhoto;
import com.dalrador.androidnative.core.models.CursorMediaContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ImageUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.NonSwipeableViewPager;
import com.dalrador.androidnative.home.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * This fragment hold the community profile views and logic
 */
public class CommunityProfileFragment extends BaseDalradorFragment {

    // Globals
    private static final int INITIAL_TAB = 0;

    // Statics
    private static final int NUM_TABS = 4;

    // Views
    private CoordinatorLayout mCoordinatorLayout;
    private RatioRelativeLayout mCoverPhotoContainer;
    private ImageView mCoverPhotoView;
    private AppCompatImageView mCoverPhotoEditIcon;
    private RoundedImageView mAvatarImageView;
    private TextView mDisplayNameText;
    private NonSwipeableViewPager mViewPager;
    private CommunityProfileAdapter mAdapter;
    private TabLayout mTabLayout;

    /**
     * Page fragments in tab order. Index 1 must stay a StreamsSearchFragment, because onCreateView
     * and the page listener both cast it. The list is built with NUM_TABS entries so that getItem
     * does not fall back to EmptyFragment.
     */
    private ArrayList<BaseDalradorFragment> mFragments;

    /**
     * Kept in a field so initialize can replay the selection of the first tab; it is null until
     * initViews runs.
     */
    private ViewPager.OnPageChangeListener mOnPageChangedListener;

    private Community mCommunity;

    /**
     * Indexed by tab position in initViews, so it needs at least NUM_TABS entries, in the same
     * order as mFragments.
     */
    private final int[] TAB_LAYOUT_ICONS = {
            R.drawable.pulse_o_24dp,
            R.drawable.streams_o_24dp,
            R.drawable.photos_o_24dp,
            R.drawable.menu_o_24dp
    };

    // Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community_profile, container, false);

        // Get the views references
        this.mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.community_profile_fragment_coordinator_layout);
        this.mCoverPhotoContainer = (RatioRelativeLayout) view.findViewById(R.id.community_profile_cover_photo_container);
        this.mCoverPhotoView = (ImageView) view.findViewById(R.id.community_profile_cover_photo);
        this.mCoverPhotoEditIcon = (AppCompatImageView) view.findViewById(R.id.community_profile_edit_cover_photo_icon);
        this.mAvatarImageView = (RoundedImageView) view.findViewById(R.id.community_profile_avatar);
        this.mDisplayNameText = (TextView) view.findViewById(R.id.community_profile_display_name_text);

        // Edit cover photo listener
        this.mCoverPhotoEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First step of the cover flow; the gallery's result comes back to
                // onActivityResult under SELECT_COVER_PHOTO_AND_CROP.
                startActivityForResult(
                        MediaGalleryActivity.newIntent(getContext(), true, false, 0),
                        RequestCodes.SELECT_COVER_PHOTO_AND_CROP.getCode()
                );
            }
        });

        // The edit icon is shown only when the app acts as the community and the permission check
        // passes, so the click listener above can only be reached in that case.
        if (Dalrador.isUsingAsCommunity() && PermissionUtils.canEditCommunityCoverPhoto()) {
            this.mCoverPhotoEditIcon.setVisibility(View.VISIBLE);
        } else {
            this.mCoverPhotoEditIcon.setVisibility(View.GONE);
        }

        this.mViewPager = (NonSwipeableViewPager) view.findViewById(R.id.community_profile_view_pager);
        this.mTabLayout = (TabLayout) view.findViewById(R.id.community_profile_tab_layout);
        ((StreamsSearchFragment) this.mFragments.get(1)).setSearchBar(view.findViewById(R.id.community_profile_streams_search_bar));

        // Without a membership mCommunity stays null, and renderData leaves the display name text
        // untouched.
        if (Dalrador.getMembership() != null) {
            this.mCommunity = Dalrador.getMembership().community;
        }

        // initViews relies on mViewPager and mTabLayout found above and on mFragments built in
        // onCreate.
        this.initViews();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        this.mFragments = new ArrayList<>();

        CommunityPostsFragment postFragment = CommunityPostsFragment.newInstance();
        this.mFragments.add(postFragment);

        StreamsSearchFragment streamsFragment = StreamsSearchFragment.newInstance(true);
        this.mFragments.add(streamsFragment);

        CommunityAlbumsFragment communityAlbumsFragment = CommunityAlbumsFragment.newInstance();
        this.mFragments.add(communityAlbumsFragment);

        MoreFragment moreFragment = MoreFragment.newInstance();
        this.mFragments.add(moreFragment);
    }

    @Override
    public void initialize() {
        // Render data
        this.renderData();

        // When it first load, simulate a page change
        this.mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // A ViewPager does not report its starting page to a listener added afterwards, so
                // the selection is replayed by hand. Posting queues it on the pager's message
                // queue, behind the work already waiting there, and the listener then initializes
                // the posts tab.
                mOnPageChangedListener.onPageSelected(CommunityProfileFragment.INITIAL_TAB);
            }
        });
    }

    @Override
    public int getTitle() {
        return R.string.community_profile_title;
    }

    private void initViews() {
        // Get the child FragmentManager
        if (getLifecycleActivity() != null) {
            // The child fragment manager makes the page fragments belong to this fragment rather
            // than to the activity.
            this.mAdapter = new CommunityProfileAdapter(getChildFragmentManager());
        }

        // Set the adapter to the viewpager
        this.mViewPager.setAdapter(this.mAdapter);

        // Set the page limit
        this.mViewPager.setOffscreenPageLimit(CommunityProfileFragment.NUM_TABS);

        // Set the current tab
        this.mViewPager.setCurrentItem(0);

        // Set up the view pager with the tab layout
        this.mTabLayout.setupWithViewPager(this.mViewPager);

        // Set up the icons to the tabs
        for (int i = 0; i < CommunityProfileFragment.NUM_TABS; i++) {
            // getTabAt returns null for a position past the tab count, hence the check before
            // setting the icon.
            TabLayout.Tab tabAt = this.mTabLayout.getTabAt(i);

            if (tabAt != null) {
                tabAt.setIcon(ResourcesCompat.getDrawable(getResources(), this.TAB_LAYOUT_ICONS[i], null));
            }
        }

        // Initialize the fragment of the selected page when it hasn't been initialized yet
        this.mOnPageChangedListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((StreamsSearchFragment) mFragments.get(1)).setSearchVisible(position == 1);
                // The search bar toggle above runs on every selection, while a page's initialize
                // runs only while its isInitialized still reports false.
                if (!mFragments.get(position).isInitialized()) {
                    mFragments.get(position).initialize();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };

        this.mViewPager.addOnPageChangeListener(this.mOnPageChangedListener);
    }

    /**
     * Serves the prebuilt fragments from mFragments. The page count is fixed at NUM_TABS, and any
     * position past the end of the list gets a new EmptyFragment.
     */
    public class CommunityProfileAdapter extends FragmentPagerAdapter {
        CommunityProfileAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position < mFragments.size() ? mFragments.get(position) : new EmptyFragment();
        }

        @Override
        public int getCount() {
            return CommunityProfileFragment.NUM_TABS;
        }
    }

    private void renderData() {
        // The avatar is always requested; the cover is loaded only when one is set, otherwise the
        // cover view is left as it is.
        GlideApp.with(getContext()).load(Dalrador.getCommunityAvatar()).into(this.mAvatarImageView);

        if (Dalrador.getCommunityCoverPhoto() != null) {
            GlideApp.with(getContext()).load(Dalrador.getCommunityCoverPhoto()).into(this.mCoverPhotoView);
        }

        if (this.mCommunity != null) {
            this.mDisplayNameText.setText(this.mCommunity.name);
        }
    }

    /**
     * This method uploads the cover picture to the API
     */
    public void uploadCoverPhoto(Uri uri) {
        // The single key cover_photo carries a MediaUpload that wraps the re-encoded bytes
        // together with the source uri.
        HashMap<String, Object> params = new HashMap<>();

        // The uri is decoded to a bitmap, with 200 passed to decodeBitmap as given, and re-encoded
        // to bytes before the upload. If the uri cannot be opened, the FileNotFoundException is
        // printed and no request is sent.
        try {
            // Decode the bitmap from the uri
            Bitmap bitmap = ImageUtils.decodeBitmap(getContext(), uri, 200);

            // Create the byte array from the bitmap
            byte[] byteArray = ImageUtils.getByteArray(bitmap);

            // Add the byte array
            params.put("cover_photo", new MediaUpload(
                    getContext(),
                    byteArray,
                    uri
            ));

            // On success a toast is shown and the cover view switches to the returned image's
            // universal url. On failure the error is logged, a toast is shown and the server
            // response is reported.
            Request.post(getContext(), Endpoints.Companion.updateCommunityCoverphoto(), params, new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    // Uploaded
                    Toast.makeText(
                            getContext(),
                            R.string.cover_photo_updated,
                            Toast.LENGTH_SHORT
                    ).show();

                    // Show the new cover picture
                    CoverPhoto coverPhoto = Dalrador.mGson.fromJson(response, CoverPhoto.class);

                    // If the response has no image, the toast has still been shown, but the view
                    // keeps its previous cover.
                    if (coverPhoto.image != null) {
                        GlideApp.with(getContext()).load(coverPhoto.image.universal).into(mCoverPhotoView);
                    }
                }

                @Override
                public void onFailure(int statusCode, Headers headers, String response) {
                    DLog.e("There was an error uploading the community cover photo.");
                    DLog.e(response);

                    // Failed
                    if (getContext() != null) {
                        // The context check guards only the toast; the log and the error report
                        // below still run after the fragment has detached.
                        Toast.makeText(
                                getContext(),
                                R.string.common__generic_error,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    // The raw server response is sent as the server_error extra, next to a generic
                    // exception.
                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);

                    RavenUtils.reportError(new Exception("There was an error uploading the community cover photo"), extras);
                }

                // Left empty, so no state is reset after a failed upload.
                @Override
                protected void onFailureCompletion() {
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Request codes that RequestCodes does not know map to null
        // and fall through.
        if (resultCode == Activity.RESULT_OK) {
            // Verify what is the request code
            RequestCodes code = RequestCodes.fromInt(requestCode);

            if (code != null) {
                switch (code) {
                    // The gallery's selection arrives as a JSON list. Only the first item's uri
                    // goes to the cropper, with 2.5f passed as given, and the cropped result
                    // returns as CROP_COVER_PHOTO.
                    case SELECT_COVER_PHOTO_AND_CROP: {
                        // Verify that media was selected
                        if (data.hasExtra("data")) {
                            // Get the media content from the selected media
                            Type contentType = new TypeToken<ArrayList<CursorMediaContent>>(){}.getType();
                            // The list arrives as JSON in the string extra "data".
                            ArrayList<CursorMediaContent> media = Dalrador.mGson.fromJson(data.getStringExtra("data"), contentType);

                            // Verify that the media is not empty
                            if (media != null && media.size() > 0) {
                                CursorMediaContent cmc = media.get(0);

                                // Open image cropper to crop the picture
                                startActivityForResult(
                                        ImageCropperActivity.newIntent(getContext(),
                                                cmc.uri,
                                                2.5f
                                        ),
                                        RequestCodes.CROP_COVER_PHOTO.getCode()
                                );
                            } else {
                                // A null or empty list leaves nothing to crop, so an error toast
                                // is shown instead of opening the cropper.
                                Toast.makeText(
                                        getContext(),
                                        R.string.error_cropping_image,
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                            break;
                        }

                        // Without a media list there is no uri to upload
                        break;
                    }
                    case CROP_COVER_PHOTO: {
                        // Second step: the cropper returns the cropped image's Uri as the
                        // parcelable extra data, which uploadCoverPhoto decodes and sends.
                        Uri uri = data.getParcelableExtra("data");

                        // Update the image
                        uploadCoverPhoto(uri);

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
