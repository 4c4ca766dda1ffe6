/*
 * Splits a post compose or edit modal into view and presenter roles. The view exposes the form
 * state: title, body, pinned flag, schedule data, attachments, selected roles and location, target
 * group and both create endpoints. The presenter reacts to the scheduling, minimize and menu
 * action clicks, creates posts, and takes an existing post through setPost for editing. Outcomes
 * go back to the view through loader calls, validation failure callbacks, result setters and
 * toasts.
 */
package com.dalrador.androidnative.base.interfaces.contracts;

import com.dalrador.androidnative.base.classes.ScheduleData;
import com.dalrador.androidnative.base.views.postmodal.GallerySelectionView;
import com.dalrador.androidnative.core.interfaces.contracts.BasePresenterInterface;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Location;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.models.ScheduledPost;

import java.util.ArrayList;

public interface PostModalContract {


    interface ViewInterface {


        // Accessor methods

        ScheduleData getCommunityScheduleData();

        Post getPost();

        /**
         * Each attachment kind pairs an is...Selected flag with a getter for its value: drive id,
         * gallery view, location and role ids.
         */
        boolean isDriveItemSelected();

        String getSelectedDriveId();

        boolean isGalleryItemSelected();

        GallerySelectionView getSelectedGalleryView();

        int getSelectedGalleryViewMediaSize();

        ArrayList<Integer> getAlbumContentIds();

        boolean isLocationItemSelected();

        ArrayList<Integer> getSelectedRoleIds();

        boolean isRoleItemSelected();

        Location.Google.Place.Data getSelectedLocation();

        String getSelectedLocationPlaceId();

        String getPostTitle();

        String getPostBody();

        boolean isPinned();

        String getCommunityPostCreateEndpoint();

        String getGroupPostCreateEndpoint();

        Group getGroup();

        ScheduledPost getScheduledPost();


        // UI methods

        void showLoader();

        void hideLoader();

        void hideCurrentAttachmentViewLayout();

        void showMediaNotAllowedAlert();

        void setSelectedTabIndicatorToTransparent();

        void uploadMedia();

        void openSchedulingWindow();

        void startScheduledPostActivity();

        void closeActivity();

        /**
         * Three result setters separate an edited post, an edited scheduled post and a newly
         * created post.
         */
        void setResultForPostEditResponse(Post updatedPost);

        void setResultForScheduledPostEditResponse(ScheduledPost updatedPost);

        void setResultForPostCreateResponse(Post newPost);


        // Form validation methods

        void onValidateNetworksSelectedCreateFailure();

        void onValidatePostTitleFailure();

        /**
         * Body validation has separate create, community and edit failure callbacks.
         */
        void onValidatePostBodyCreateFailure();

        void onValidateCommunityPostBodyFailure();

        void onValidatePostBodyEditFailure();


        // Toast methods

        void showEditFailureToast();

        void showCreateFailureToast();

    }

    interface PresenterInterface extends BasePresenterInterface {


        // Click handlers

        void onSchedulingIconClick();

        void onTabLayoutMinimizeIconClick();

        void onMenuItemActionClick();


        // IO methods

        void createPost();


        // Accessor methods

        void setPost(Post existingPost);

    }

}
