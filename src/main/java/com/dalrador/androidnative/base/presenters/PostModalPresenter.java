/*
 * Drives a screen that creates or edits a post: it validates what the user entered, builds a form
 * parameter map, chooses an endpoint, sends the request and then tells the view how to finish. The
 * action given at construction decides the path. CREATE validates the whole post and then either
 * asks the view to upload media first or calls createPost. EDIT checks only the body and calls
 * editPost. The helpers that add request parameters each write their own keys into one shared map,
 * and a single in-flight flag keeps a second create or edit from starting while one is pending.
 */
package com.dalrador.androidnative.base.presenters;

import android.content.Context;

import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.interfaces.contracts.PostModalContract;
import com.dalrador.androidnative.base.models.responses.PostCreateResponse;
import com.dalrador.androidnative.base.models.responses.ScheduledPostCreateResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ContentAction;
import com.dalrador.androidnative.core.interfaces.PostMedia;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;

public class PostModalPresenter implements PostModalContract.PresenterInterface {
    // -- Static, final variables
    public static final String PARAM_DALRADOR_DATETIME     = "dalrador_datetime";
    public static final String PARAM_DALRADOR_TIMEZONE     = "dalrador_timezone";
    public static final String PARAM_STATUS             = "status";
    public static final String PARAM_ROLE_ID            = "tagged_community_roles";
    public static final String PARAM_TEXT               = "text";
    public static final String PARAM_TITLE              = "title";
    public static final String PARAM_ALBUM_CONTENT_IDS  = "album_content_ids";
    public static final String PARAM_DALRADOR_IMMEDIATELY  = "dalrador_immediately";
    public static final String PARAM_IS_SCHEDULED_POST  = "is_scheduled_post";
    public static final String PARAM_IS_PINNED          = "is_pinned";
    public static final String PARAM_GOOGLE_MAPS_PLACE_ID = "google_maps_place_id";
    public static final String PARAM_DRIVE_FILE_ID      = "file_key";

    // -- Members
    private PostModalContract.ViewInterface mView;
    /**
     * Fixed at construction; it decides whether the menu click creates or edits and which
     * body-failure message the view shows.
     */
    private final ContentAction mAction;
    /**
     * Only set through setPost; when it is set, validatePostBody accepts an empty body during an
     * edit.
     */
    private Post mPost;
    /**
     * Set before a create or edit request is sent and cleared in onFailureCompletion; while it is
     * set, createPost and editPost return at once.
     */
    private boolean mRequestInFlight = false;

    // -- Constructors
    public PostModalPresenter(PostModalContract.ViewInterface view, ContentAction action) {
        this.mView = view;
        this.mAction = action;
    }

    // -- Business methods
    public void addCreateBodyRequestParams(Map<String, Object> requestParams) {
        // Create sends the body under text while edit sends it under status; the title is added
        // only when the app runs as a community.
        requestParams.put(PARAM_TEXT, mView.getPostBody());

        if (Dalrador.isUsingAsCommunity()) {
            requestParams.put(PARAM_TITLE, mView.getPostTitle());
        }
    }

    public void addEditBodyRequestParams(Map<String, Object> requestParams) {
        requestParams.put(PARAM_STATUS, mView.getPostBody());

        if (Dalrador.isUsingAsCommunity()) {
            requestParams.put(PARAM_TITLE, mView.getPostTitle());
        }
    }

    public void addCreateAlbumContentRequestParams(Map<String, Object> requestParams) {
        // The key is added only when at least one album content id exists, and the ids go in as an
        // array.
        if (mView.getAlbumContentIds().size() > 0) {
            requestParams.put(PARAM_ALBUM_CONTENT_IDS, mView.getAlbumContentIds().toArray());
        }
    }

    public void addCreateSchedulingRequestParams(Map<String, Object> requestParams) {
        ScheduleData csd = mView.getCommunityScheduleData();

        // Without schedule data, no scheduling keys are sent at all.
        if (csd == null) {
            return;
        }

        if (csd.postNow) {
            requestParams.put(PARAM_DALRADOR_IMMEDIATELY, "on");
        } else {
            requestParams.put(PARAM_IS_SCHEDULED_POST, "on");
            requestParams.put(PARAM_DALRADOR_TIMEZONE, csd.timezone.getID());
            // Formats with the US locale and a 24-hour clock, so half past three in the afternoon
            // has 15:30:00 as its time part. The timezone id is sent as a separate key.
            requestParams.put(PARAM_DALRADOR_DATETIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(csd.time));
        }
    }

    public void addCreateLocationRequestParams(Map<String, Object> requestParams) {
        if (isLocationSelected()) {
            requestParams.put(PARAM_GOOGLE_MAPS_PLACE_ID, mView.getSelectedLocationPlaceId());
        }
    }

    public void addCreateRoleRequestParams(Map<String, Object> requestParams) {
        if (isRoleSelected()) {
            requestParams.put(PARAM_ROLE_ID, mView.getSelectedRoleIds());
        }
    }

    public void addCreateDriveRequestParams(Map<String, Object> requestParams) {
        if (isDriveSelected()) {
            requestParams.put(PARAM_DRIVE_FILE_ID, mView.getSelectedDriveId());
        }
    }

    public Map<String, Object> getCreateRequestParams() {
        Map<String, Object> requestParams = new HashMap<>();

        // Pinning is sent only as an "on" flag; an unpinned post leaves the key out.
        if (mView.isPinned())
            requestParams.put(PARAM_IS_PINNED, "on");

        // Each helper adds only its own distinct keys, so the order of these calls does not change
        // the resulting map.
        addCreateBodyRequestParams(requestParams);
        addCreateAlbumContentRequestParams(requestParams);
        addCreateSchedulingRequestParams(requestParams);
        addCreateLocationRequestParams(requestParams);
        addCreateDriveRequestParams(requestParams);
        addCreateRoleRequestParams(requestParams);

        return requestParams;
    }

    public Map<String, Object> getEditRequestParams() {
        Map<String, Object> requestParams = new HashMap<>();

        if (mView.isPinned()) {
            requestParams.put(PARAM_IS_PINNED, "on");
        }

        // Unlike create, the body goes under status and album content ids are never sent.
        addEditBodyRequestParams(requestParams);

        if (mView.getCommunityScheduleData() != null) {
            addCreateSchedulingRequestParams(requestParams);
        }

        addCreateLocationRequestParams(requestParams);
        addCreateDriveRequestParams(requestParams);
        addCreateRoleRequestParams(requestParams);

        if (mView.isPinned()) {
            requestParams.put(PARAM_IS_PINNED, "on");
        }

        return requestParams;
    }

    public boolean validatePostHasNetworksSelected() {
        boolean good = true;

        return good;
    }

    public boolean validatePostBody() {
        if (mAction == ContentAction.EDIT && mPost != null) {
            PostMedia[] medias = mPost.media;
            // While editing a set post, an empty body is allowed.
            return true;
        }

        // Outside that edit case, an empty body fails; for example, CREATE with an empty body
        // returns false.
        return mView.getPostBody().length() != 0;
    }

    public boolean validatePostTitle() {
        // Only communities need a title; for an individual user this always returns true.
        if (Dalrador.isUsingAsCommunity() && mView.getPostTitle().length() == 0) {
            return false;
        }

        return true;
    }

    public boolean validatePostHasContent() {
        // Community posts need both a body and a title and report the first one missing. Media and
        // drive files do not count toward content here.
        if (Dalrador.isUsingAsCommunity()) {
            if (!validatePostBody()) {
                mView.onValidateCommunityPostBodyFailure();
                return false;
            }

            if (!validatePostTitle()) {
                mView.onValidatePostTitleFailure();
                return false;
            }
        }
        else { // individual user
            // Allow posts without a body and without media items if a drive file is set
            if (mView.getSelectedGalleryViewMediaSize() == 0 && mView.getSelectedDriveId() == null && !validatePostBody()) {
                // Reached only when there is no gallery media, no drive id and the body check
                // fails; for example, a create with one photo and no text passes. Here any
                // non-null drive id counts, whereas isDriveSelected also needs the drive item
                // selected and a non-empty id.
                if (mAction == ContentAction.CREATE) {
                    mView.onValidatePostBodyCreateFailure();
                }
                else if (mAction == ContentAction.EDIT) {
                    mView.onValidatePostBodyEditFailure();
                }

                return false;
            }

        }

        return true;
    }

    /**
     * Sets the post that is going to be edited.
     */
    @Override
    public void setPost(Post post) {
        mPost = post;
    }

    public String getPostCreateEndpoint() {
        String endpoint;
        // A group on the view sends the post to that group; otherwise the community create
        // endpoint is used. Both endpoint strings come from the view.
        if (mView.getGroup() != null) {
            endpoint = mView.getGroupPostCreateEndpoint();
        }
        else {
            endpoint = mView.getCommunityPostCreateEndpoint();
        }

        return endpoint;
    }

    public boolean isLocationSelected() {
        if (mView.isLocationItemSelected() && mView.getSelectedLocation() != null)
            return true;
        return false;
    }

    public boolean isDriveSelected() {
        // Needs the drive item toggled on and a non-null, non-empty file id; only then is file_key
        // added to the request.
        if (mView.isDriveItemSelected() && mView.getSelectedDriveId() != null && !mView.getSelectedDriveId().isEmpty())
            return true;
        return false;
    }

    public boolean isRoleSelected() {
        // When the role item is selected, getSelectedRoleIds must not return null, since isEmpty
        // is called on it directly.
        if (mView.isRoleItemSelected() && !mView.getSelectedRoleIds().isEmpty())
            return true;
        return false;
    }

    public String getEditEndpoint() {
        // A scheduled post takes precedence over a regular post when choosing the edit endpoint.
        if (mView.getScheduledPost() != null) {
            return getScheduledPostEditEndpoint();
        }

        // A missing post or group falls back to id 0 rather than throwing; for example, no group
        // and post id 12 gives editPost(12).
        int postId = mView.getPost() == null ? 0 : mView.getPost().id;
        int groupId = mView.getGroup() == null ? 0 : mView.getGroup().id;

        return mView.getGroup() == null ? Endpoints.Companion.editPost(postId) :
                Endpoints.Companion.editGroupPost(groupId, postId);

    }

    public String getScheduledPostEditEndpoint() {
        int postId  = mView.getScheduledPost()           == null ? 0 : mView.getScheduledPost().id;
        int groupId = mView.getGroup()                       == null ? 0 : mView.getGroup().id;

        return mView.getGroup() == null ? Endpoints.Companion.editScheduledPost(postId) :
                Endpoints.Companion.editGroupScheduledPost(groupId, postId);
    }

    private void startPostCreate() {
        // Any selected gallery or camera media sends the flow through the view's upload step
        // instead of posting directly. With no media, createPost runs at once.
        if (mView.getSelectedGalleryView().getSelectedMedia().size() > 0 || mView.getSelectedGalleryView().getSelectedCameraMedia().size() > 0) {
            mView.uploadMedia();
        }
        else {
            createPost(); // no image
        }
    }

    /**
     * Post creation
     */
    @Override
    public void createPost() {
        // A second tap while a request is pending is dropped here, so duplicate create requests
        // are not sent.
        if (mRequestInFlight)
            return;
        mRequestInFlight = true;

        String endpoint = getPostCreateEndpoint();

        Request.post((Context) mView, endpoint, getCreateRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String result) {
                if (mView == null)
                    return;
                // Post published immediately
                if (mView.getCommunityScheduleData() != null && mView.getCommunityScheduleData().postNow) {
                    PostCreateResponse response = Dalrador.mGson.fromJson(result, PostCreateResponse.class);
                    mView.setResultForPostCreateResponse(response.data);
                }
                // Scheduled posts
                else {
                    mView.startScheduledPostActivity();
                }

                // Closes the screen in both branches after a successful response.
                mView.closeActivity();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String result) {
                DLog.e("There was a problem creating the post");
                DLog.e(result);
                if (mView == null)
                    return;
                mView.showCreateFailureToast();
            }

            @Override
            protected void onFailureCompletion() {
                // Cleared before the view check, so the flag resets even when the view was already
                // destroyed.
                mRequestInFlight = false;
                if (mView == null)
                    return;
                mView.hideLoader();
            }
        });
    }


    /**
     * Editing a post or a scheduled post
     */
    private void editPost() {
        if (mRequestInFlight)
            return;
        mRequestInFlight = true;

        String endpoint = getEditEndpoint();

        Request.post((Context) mView, endpoint, getEditRequestParams(), new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String result) {
                if (mView == null)
                    return;
                // Which type is parsed follows the view's scheduled post, matching the choice in
                // getEditEndpoint. When editing a scheduled post it is the data of a
                // ScheduledPostCreateResponse; otherwise it is a bare Post.
                if (mView.getScheduledPost() != null) {
                    ScheduledPost data = Dalrador.mGson.fromJson(result, ScheduledPostCreateResponse.class).data;
                    mView.setResultForScheduledPostEditResponse(data);
                    mView.closeActivity();
                }
                else {
                    Post post = Dalrador.mGson.fromJson(result, Post.class);
                    mView.setResultForPostEditResponse(post);
                    mView.closeActivity();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String result) {
                DLog.e("There was a problem creating the post");
                DLog.e(result);
                if (mView == null)
                    return;
                mView.showEditFailureToast();
            }

            @Override
            protected void onFailureCompletion() {
                mRequestInFlight = false;
                if (mView == null)
                    return;
                mView.hideLoader();
            }
        });
    }

    public boolean validatePost() {
        // Runs the checks in order and stops at the first failure; the content check tells the
        // view which field failed.
        if (!validatePostHasNetworksSelected()) {
            return false;
        }

        if (!validatePostHasContent()) {
            return false;
        }

        return true;
    }

    // -- Overridden methods
    @Override
    public void onDestroy() {
        // Pending callbacks check for this null and skip view updates. The click handlers below
        // use the view without a check, so they must not run after this.
        mView = null;
    }

    @Override
    public void onMenuItemActionClick() {
        // The loader is shown before validation, so each failed check must hide it again, as both
        // else branches do. A failed request hides it in onFailureCompletion.
        mView.showLoader();

        if (mAction == ContentAction.CREATE) {
            if (validatePost()) {
                startPostCreate();
            }
            else {
                mView.hideLoader();
            }
        }
        else if (mAction == ContentAction.EDIT) {
            // Edits skip the full content check and test only the body, which always passes when a
            // post was set through setPost.
            if (validatePostBody()) {
                editPost();
            }
            else {
                mView.hideLoader();
            }
        }
    }

    @Override
    public void onSchedulingIconClick() {
        // Scheduling is refused while the gallery item is selected, and an alert is shown instead
        // of the scheduling window.
        if (mView.isGalleryItemSelected()) {
            mView.showMediaNotAllowedAlert();
        } else {
            mView.openSchedulingWindow();
        }
    }

    @Override
    public void onTabLayoutMinimizeIconClick() {
        // Hides the open attachment panel and makes the tab indicator transparent so that no tab
        // appears selected.
        mView.hideCurrentAttachmentViewLayout();
        mView.setSelectedTabIndicatorToTransparent();
    }
}
