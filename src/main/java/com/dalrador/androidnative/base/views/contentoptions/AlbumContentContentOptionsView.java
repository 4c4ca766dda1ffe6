/*
 * Builds the option rows for one album photo or video in a content-options dialog. initView
 * decodes the "content" param into an AlbumContent, and AlbumContentContentOptionsUtils chooses
 * which report, delete and share rows to add. Report and delete ask for confirmation, then start a
 * request while the hosting AlbumContentDetailActivity shows a loader for that content. Both
 * dismiss the dialog right after starting the request, leaving the callbacks to reset the loader
 * and show toasts. A successful delete is broadcast locally. Share either prompts anonymous users
 * to register or opens the share screen.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.AlbumContentContentOptionsUtils;
import com.dalrador.androidnative.base.util.contentoptions.AlbumContentContentOptionsUtils.AlbumContentContentOptions;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Headers;

public class AlbumContentContentOptionsView extends ContentOptionsView {

    private HashMap<String, Object> mParams;
    /**
     * Stays null when the params are null or have no "content" key; getContentOptions then
     * receives null.
     */
    private AlbumContent mData;
    private ContentOptionsDialogFragment mFragment;
    /**
     * Held weakly so this view does not keep the activity alive. setLoadingOnAlbumContent checks
     * the referent on each call.
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * The fragment gives the context and is dismissed after each action. mParams must be set
     * before initView reads it.
     */
    public AlbumContentContentOptionsView(ContentOptionsDialogFragment fragment,
                                          HashMap<String, Object> params) {
        super(fragment.getContext());

        mParams = params;
        initView(fragment);
    }

    /**
     * Leaves mData, mFragment and mActivity null and adds no rows.
     */
    public AlbumContentContentOptionsView(Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        // A missing key does not throw here, unlike in the comment options view. A present value
        // must be a JSON String, or the cast fails.
        if (mParams != null && mParams.containsKey("content")) {
            mData = Dalrador.mGson.fromJson(
                    (String) mParams.get("content"), AlbumContent.class
            );
        }

        createOptionViews();
    }

    private void createOptionViews() {
        // Rows follow the order of the returned list. Options without a case in this switch add no
        // row.
        for (AlbumContentContentOptions option : AlbumContentContentOptionsUtils.getContentOptions(mData)) {
            switch (option) {
                case REPORT:
                    ContentOptionView reportView = new ContentOptionView(mFragment.getContext());
                    reportView.setTitle(getContext().getString(R.string.common__flag_content__title));
                    reportView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportView);
                    break;

                case DELETE:
                    ContentOptionView button = new ContentOptionView(mFragment.getContext());
                    button.setTitle(getContext().getString(R.string.albums__album_content__delete_album_content__confirmation_button_title));
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The qualified this reaches the outer view from inside the anonymous
                            // listener.
                            AlbumContentContentOptionsView.this.showDeleteAlbumContentDialog();
                        }
                    });
                    addView(button);
                    break;

                case SHARE:
                    ContentOptionView sharedContentView = new ContentOptionView(mFragment.getContext());
                    sharedContentView.setTitle(getContext().getString(R.string.content_options_share_album_content));
                    sharedContentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareAlbumContent();
                        }
                    });
                    addView(sharedContentView);
                    break;
            }
        }
    }

    private void deleteAlbumContent() {
        String deleteUrl;

        // Returns before the loader is turned on, since every delete URL below needs the album id.
        if (mData == null || mData.album == null) {
            return;
        }

        setLoadingOnAlbumContent(true);

        // The endpoint is chosen from the content's own group and author. Content in a group uses
        // the group endpoint. Content with neither group nor author uses the community endpoint;
        // for example, a null group and a null author give deleteCommunityAlbumContent. Otherwise
        // the plain album endpoint is used.
        if (mData.group != null) {
            deleteUrl = Endpoints.Companion.deleteGroupAlbumContent(mData.group.id, mData.album.id, mData.getId());
        } else if (mData.author == null) {
            deleteUrl = Endpoints.Companion.deleteCommunityAlbumContent(mData.album.id, mData.getId());
        } else {
            deleteUrl = Endpoints.Companion.deleteAlbumContent(mData.album.id, mData.getId());
        }

        Request.post(getContext(), deleteUrl, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                setLoadingOnAlbumContent(false);

                Toast.makeText(
                        getContext(),
                        R.string.albums__album_content__delete_album_content__success_message__mobile,
                        Toast.LENGTH_SHORT
                ).show();

                // Receivers registered for this action get the deleted content as JSON under
                // "data".
                Intent intent = new Intent("com.dalrador.album.content.deleted");
                intent.putExtra("data", Dalrador.mGson.toJson(mData));

                LocalBroadcastManager
                        .getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                Toast.makeText(
                        getContext(),
                        R.string.albums__album_content__delete_album_content__error_message,
                        Toast.LENGTH_SHORT
                ).show();

                // The server response body is attached under "server_error" to the error sent
                // through RavenUtils.
                HashMap<String, String> options = new HashMap<>();
                options.put("server_error", response);

                RavenUtils.reportError(
                        new Exception("There was an error deleting the Album Content."),
                        options
                );
            }

            @Override
            protected void onFailureCompletion() {
                // The loader is reset in this completion hook, not in onFailure.
                setLoadingOnAlbumContent(false);
            }
        });

        // Dismiss immediately; the request callbacks reset the loading state when completed.
        mFragment.dismiss();
    }

    /**
     * Public, unlike the other actions. Anonymous users get the registration alert instead, and
     * the options dialog stays open in that branch.
     */
    public void shareAlbumContent() {
        if (Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(getContext(),
                    getResources().getString(R.string.anonymous_alert_dialog_message_share_post));
        } else {
            // Text shared along with the photo or video, naming its owner.
            if (mData.isPhoto) {
                // Formats the localized photo or video template with the author's name. The result
                // is stored on mData before getSharedContent is called below.
                mData.photoOwnerNameText = String.format(getContext().getResources()
                        .getString(R.string.albums__album_content__share_photo_title), mData.getAuthorName());
            } else {
                mData.photoOwnerNameText = String.format(getContext().getResources()
                        .getString(R.string.albums__album_content__share_video_title), mData.getAuthorName());
            }

            // Uses the same rule as the community delete endpoint: no author and no group.
            boolean isCommunityAlbum = (mData.author == null && mData.group == null);
            // Passes -1 when the content has no album.
            int albumId = mData.album != null ? mData.album.id : -1;

            // getContext() must be an Activity here, or the cast throws ClassCastException.
            SharedContentActionUtils.openShareContentActivity(
                    (Activity) getContext(),
                    mData.getSharedContent(),
                    mData.group,
                    SharedContentTypes.ALBUM_CONTENT,
                    albumId,
                    isCommunityAlbum
            );

            mFragment.dismiss();
        }
    }

    private void reportAlbumContent() {
        // Turns the loader on, then reports the content by its id and group. The dialog is
        // dismissed straight after the call, so the listener only resets the loader and shows the
        // outcome toast.
        setLoadingOnAlbumContent(true);

        ContentOptionsUtils.reportContent(
                getContext(), ReportContent.ALBUM_CONTENT, mData.getId(), mData.group, new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        setLoadingOnAlbumContent(false);

                        Toast.makeText(
                                getContext(),
                                R.string.common__flag_content__success_message,
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(
                                getContext(),
                                R.string.content_options_report_error,
                                Toast.LENGTH_SHORT
                        ).show();

                        setLoadingOnAlbumContent(false);
                    }
                }
        );

        mFragment.dismiss();
    }

    /**
     * Only the positive button reaches reportAlbumContent. Cancel closes just this alert.
     */
    private void showReportContentDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getContext())
                .setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        reportAlbumContent();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        alert.show();
    }

    /**
     * Uses the fragment's context for the alert. Only the positive button calls
     * deleteAlbumContent.
     */
    private void showDeleteAlbumContentDialog() {
        final AlertDialog alert = new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.albums__album__delete_album_button_title)
                .setMessage(R.string.albums__album_content__delete_album_content__confirmation_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteAlbumContent();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        alert.show();
    }

    /**
     * Does nothing unless the host is still reachable and is an AlbumContentDetailActivity.
     * mData.getId() is read only after that check passes.
     */
    private void setLoadingOnAlbumContent(boolean loading) {
        if (mActivity != null && mActivity.get() instanceof AlbumContentDetailActivity) {
            ((AlbumContentDetailActivity) mActivity.get()).showLoadingOnAlbumContent(
                    mData.getId(),
                    loading
            );
        }
    }
}
