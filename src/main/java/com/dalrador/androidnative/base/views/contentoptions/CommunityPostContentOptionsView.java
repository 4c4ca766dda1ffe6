/*
 * Builds the option rows of a content options dialog for a community post, showing edit and delete
 * as CommunityPostContentOptionsUtils decides. The post is parsed from the "content" JSON in the
 * params map. Edit opens PostModalActivity for the post. Delete asks for confirmation, posts to
 * the delete endpoint, and on success broadcasts "com.dalrador.post.deleted" with the post JSON.
 * No busy state is kept for posts, and the options fragment is dismissed as soon as an action
 * starts.
 */
package com.dalrador.androidnative.base.views.contentoptions;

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
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.util.contentoptions.CommunityPostContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.CommunityPost;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Content options available for a community post.
 */
public class CommunityPostContentOptionsView extends ContentOptionsView {

    /**
     * Post parsed from params. It is null when params is null or has no "content" entry.
     */
    private CommunityPost mData;
    private HashMap<String, Object> mParams;
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Owning dialog. It supplies the row context and is dismissed after an action.
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Context-only constructor: leaves every field null and adds no rows.
     */
    public CommunityPostContentOptionsView(@NonNull Context context) {
        super(context);
    }

    /**
     * params must be set before initView, which reads "content" from it and then builds the rows.
     */
    public CommunityPostContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        this.mParams = params;
        initView(fragment);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        this.mFragment = fragment;
        this.mActivity = new WeakReference<>(this.mFragment.getLifecycleActivity());
        if (this.mParams != null && this.mParams.containsKey("content")) {
            // The cast assumes the "content" value is a JSON string. Any other type throws
            // ClassCastException.
            this.mData = Dalrador.mGson.fromJson((String) this.mParams.get("content"), CommunityPost.class);
        }
        createOptionViews();
    }

    /**
     * Dynamically creates content option views and adds them to the main view.
     */
    private void createOptionViews() {
        // The utility decides which options apply, possibly for a null post. Rows follow the
        // list's order.
        ArrayList<CommunityPostContentOptionsUtils.CommunityPostContentOptions> options =
                CommunityPostContentOptionsUtils.getContentOptions(this.mData);
        for (final CommunityPostContentOptionsUtils.CommunityPostContentOptions option : options) {
            // Options without a case here get no row.
            switch (option) {
                case EDIT: {
                    ContentOptionView editContentOption = new ContentOptionView(this.mFragment.getContext());
                    editContentOption.setTitle(getResources().getString(R.string.action_edit_community_post));
                    editContentOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editContent();
                        }
                    });
                    addView(editContentOption);
                    break;
                }
                case DELETE: {
                    ContentOptionView deleteOption = new ContentOptionView(this.mFragment.getContext());
                    deleteOption.setTitle(getContext().getString(R.string.community_post_content_options_delete));
                    deleteOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteConfirmation();
                        }
                    });
                    addView(deleteOption);
                    break;
                }
            }
        }
    }

    /**
     * Delete the community post.
     */
    private void deleteCommunityPost() {
        // With no parsed post, nothing is sent and the fragment stays open.
        if (this.mData != null) {
            String url = Endpoints.Companion.deletePost(this.mData.id);
            // Posted with no body to the post delete endpoint. There is no group or community
            // variant here.
            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.community_post_deleted_toast, Toast.LENGTH_SHORT).show();

                    // Listeners get the deleted post's JSON under "data".
                    Intent intent = new Intent("com.dalrador.post.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.community_post_content_options_delete_error, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> options = new HashMap<>();
                    options.put("server_error", response);
                    // The error report carries the raw server response under "server_error".
                    RavenUtils.reportError(new Exception("There was an error deleting the post."), options);
                }

                @Override
                protected void onFailureCompletion() {
                    mFragment.dismiss();
                }
            });
            // Dismissed right after the request is sent, before any response.
            this.mFragment.dismiss();
        }
    }

    /**
     * Edits the content by starting the PostModalActivity for the post.
     */
    private void editContent() {
        // With mData null, no activity starts, but the dialog below is still dismissed.
        if (mData != null) {
            // Started from the view's context with the parsed post, and null as the third
            // argument.
            getContext().startActivity(PostModalActivity.newIntent(getContext(), mData, null));
        }
        this.mFragment.dismiss();
    }

    /**
     * Show an alert dialog when the user hits the delete button.
     */
    private void showDeleteConfirmation() {
        new AlertDialog.Builder(this.mFragment.getContext())
                .setTitle(R.string.delete_community_post_title)
                .setMessage(R.string.delete_community_post_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming runs the delete. Cancel only closes the alert and leaves the
                        // options dialog open.
                        deleteCommunityPost();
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
}
