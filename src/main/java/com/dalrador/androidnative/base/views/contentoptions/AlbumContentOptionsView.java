/*
 * Builds the option rows of a content options dialog for one album and runs the action the user
 * picks. The album arrives as JSON under the "content" key of the params map and is parsed once in
 * initView. AlbumContentOptionsUtils decides which rows to show, and each row opens a confirmation
 * alert or the share screen. Report and delete are network calls wrapped by setLoadingOnAlbum,
 * which rebroadcasts the album so other views can show a busy state. A successful delete also
 * sends a separate "com.dalrador.album.deleted" broadcast, and the options fragment is dismissed
 * as soon as a request starts, not when it finishes.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.AlbumContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Content options available for an album.
 */
public class AlbumContentOptionsView extends ContentOptionsView {

    /**
     * Album parsed from params. It stays null when params is null or has no "content" entry, and
     * in that case the option lookup receives null.
     */
    private Album mData;
    /**
     * Arguments handed over by the dialog fragment. Only the "content" entry is read.
     */
    private HashMap<String, Object> mParams;
    /**
     * Weak reference to the fragment's host activity, taken in initView so this view does not keep
     * the activity alive.
     */
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Owning dialog. It supplies the context for each option row and is dismissed once an action
     * starts.
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Main constructor. params must be assigned before initView, because initView reads "content"
     * from it to build mData and then the rows.
     */
    public AlbumContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        this.mParams = params;
        initView(fragment);
    }

    /**
     * Context-only constructor: leaves mFragment, mParams and mData null and adds no option rows.
     */
    public AlbumContentOptionsView(@NonNull Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        this.mFragment = fragment;
        this.mActivity = new WeakReference<>(this.mFragment.getLifecycleActivity());
        if (this.mParams != null && this.mParams.containsKey("content")) {
            // The cast assumes the "content" value is a JSON string. Any other type throws
            // ClassCastException.
            this.mData = Dalrador.mGson.fromJson((String) this.mParams.get("content"), Album.class);
        }
        createOptionViews();
    }

    /**
     * Dynamically creates content option views and adds them to the main view.
     */
    private void createOptionViews() {
        // The utility alone decides which options apply to this album, which may be null. Rows are
        // added in the order of the returned list.
        ArrayList<AlbumContentOptionsUtils.AlbumContentOptions> options =
                AlbumContentOptionsUtils.getContentOptions(this.mData);
        for (final AlbumContentOptionsUtils.AlbumContentOptions option : options) {
            // An option with no case below gets no row and is silently skipped.
            switch (option) {
                case REPORT: {
                    ContentOptionView reportOption = new ContentOptionView(this.mFragment.getContext());
                    reportOption.setTitle(getContext().getString(R.string.common__flag_content__title));
                    reportOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reporting asks for confirmation first. The request itself is made in
                            // reportAlbum.
                            showReportContentDialog();
                        }
                    });
                    addView(reportOption);
                    break;
                }
                case DELETE: {
                    ContentOptionView deleteOption = new ContentOptionView(this.mFragment.getContext());
                    deleteOption.setTitle(getContext().getString(R.string.albums__album_content__delete_album_content__confirmation_button_title));
                    deleteOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteAlbumDialog();
                        }
                    });
                    addView(deleteOption);
                    break;
                }
                case SHARE: {
                    ContentOptionView shareOption = new ContentOptionView(this.mFragment.getContext());
                    shareOption.setTitle(getContext().getString(R.string.content_options_share_album));
                    shareOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareAlbumContent();
                        }
                    });
                    addView(shareOption);
                    break;
                }
            }
        }
    }

    /**
     * Delete the album.
     */
    private void deleteAlbum() {
        // With no parsed album nothing happens: no busy broadcast, no request, and the fragment
        // stays open.
        if (this.mData != null) {
            setLoadingOnAlbum(true);
            // Endpoint choice: a group album uses the group endpoint, an album with neither group
            // nor author uses the community endpoint, and any other album keeps this plain one.
            // For example, group null and author null gives deleteCommunityAlbum(id).
            String url = Endpoints.Companion.deleteAlbum(this.mData.id);
            if (this.mData.group != null) {
                url = Endpoints.Companion.deleteGroupAlbum(this.mData.group.id, this.mData.id);
            } else if (this.mData.author == null) {
                url = Endpoints.Companion.deleteCommunityAlbum(this.mData.id);
            }
            // Posted with no body, so the URL alone selects the server action.
            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // Deletion is announced with the album JSON under "data", the same key the
                    // update broadcast uses.
                    Intent intent = new Intent("com.dalrador.album.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                    Toast.makeText(getContext(), R.string.album_delete_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.albums__album__delete_album__error, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> options = new HashMap<>();
                    options.put("server_error", response);
                    // The error report carries the raw server response under "server_error".
                    RavenUtils.reportError(new Exception("There was an error deleting the Album."), options);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the busy state after a failure. The success branch sends only the
                    // deleted broadcast.
                    setLoadingOnAlbum(false);
                }
            });
            // Dismissed right after the request is sent. The callbacks use the view's context, not
            // the fragment.
            this.mFragment.dismiss();
        }
    }

    /**
     * Report the album.
     */
    private void reportAlbum() {
        // Busy state is raised before the request, and both listener branches clear it. mData.id
        // is read directly here, so mData must be non-null.
        setLoadingOnAlbum(true);
        // The album's group is passed along with its id and may be null.
        ContentOptionsUtils.reportContent(getContext(), ReportContent.ALBUM, mData.id, mData.group, new ReportContentListener() {
            @Override
            public void onSuccess() {
                setLoadingOnAlbum(false);
                Toast.makeText(getContext(), R.string.common__flag_content__success_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                setLoadingOnAlbum(false);
            }
        });
        // Dismissed as soon as the report starts. The toasts come later from the listener.
        this.mFragment.dismiss();
    }

    /**
     * Show an alert dialog when the user chooses the Report album option.
     */
    private void showReportContentDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming runs reportAlbum. Cancel only closes the alert and leaves the
                        // options dialog open.
                        reportAlbum();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Open the share activity for the album, or ask anonymous users to register.
     */
    public void shareAlbumContent() {
        // Anonymous users only get the registration prompt. Nothing is shared and the options
        // dialog stays open.
        if(Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_share_post));
        } else {
            // Sets the album's count text before it is turned into shared content. total is both
            // the plural selector and the format argument, so for example total 3 selects the
            // plural for 3 and inserts 3.
            mData.photoCountText = getContext().getResources()
                    .getQuantityString(R.plurals.album_item_count, mData.total, mData.total);

            // An album with neither author nor group counts as community content. deleteAlbum uses
            // the same test to pick the community endpoint.
            boolean communiityContent = (mData.author == null && mData.group == null);
            // The cast needs the view's context to be an Activity. Any other context throws
            // ClassCastException.
            SharedContentActionUtils.openShareContentActivity((Activity) getContext(), mData.getSharedContent(), mData.group,
                    SharedContentTypes.ALBUM, -1, communiityContent);
            mFragment.dismiss();
        }
    }

    /**
     * Show an alert dialog when the user chooses the Delete option.
     */
    private void showDeleteAlbumDialog() {
        new AlertDialog.Builder(this.mFragment.getContext())
                .setTitle(R.string.albums__album__delete_album__confirmation_title)
                .setMessage(R.string.albums__album__delete_album__confirmation_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming runs deleteAlbum. Cancel only closes the alert and leaves the
                        // options dialog open.
                        deleteAlbum();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Send a broadcast message so that other views can update their state.
     * @param isPerformingAction The status of the album.
     */
    private void setLoadingOnAlbum(boolean isPerformingAction) {
        // Every change of the busy flag is broadcast as "com.dalrador.album.updated", with the whole
        // album as JSON under "data", so other views can show or hide loading.
        Intent intent = new Intent("com.dalrador.album.updated");
        // The flag is stored on the album itself so the JSON below carries it. mData must be
        // non-null here.
        this.mData.setPerformingContentOptionsAction(isPerformingAction);
        intent.putExtra("data", Dalrador.mGson.toJson(mData));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
