/*
 * Shows the option rows for a scheduled post inside a ContentOptionsDialogFragment and carries out
 * the one the user picks. The fragment constructor parses the post from the "content" parameter as
 * JSON. It then adds one row per option that ScheduledPostContentOptionsUtils.getContentOptions
 * returns, and each row's click handler reads the fragment and the parsed post from the fields.
 * Edit opens PostModalActivity. Cancel first asks for confirmation, then posts to a cancel
 * endpoint chosen by whether the post has a group, and on success tells ScheduledPostsActivity
 * which post id to remove.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.activities.ScheduledPostsActivity;
import com.dalrador.androidnative.base.util.contentoptions.ScheduledPostContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;

import okhttp3.Headers;

public class ScheduledPostContentOptionsView extends ContentOptionsView {
    /**
     * Owning dialog: its context builds the rows and dialogs, its activity starts screens, and its
     * dismiss closes the sheet after an action.
     */
    private ContentOptionsDialogFragment mFragment;
    private HashMap<String, Object>mParams;
    /**
     * Post parsed from the "content" parameter; stays null when the parameter map is null or lacks
     * that key.
     */
    private ScheduledPost mData;

    /**
     * mParams must be set before initView, because initView reads it to parse the post before any
     * row is built.
     */
    public ScheduledPostContentOptionsView(ContentOptionsDialogFragment mFragment, HashMap<String, Object>parameters){
        super(mFragment.getContext());
        this.mParams = parameters;
        this.initView(mFragment);
    }

    /**
     * Builds no rows and leaves every field null, so the option handlers only work on an instance
     * made through the fragment constructor.
     */
    public ScheduledPostContentOptionsView(Context context){
        super(context);
    }

    private void initView(ContentOptionsDialogFragment mFragment) {
        this.mFragment = mFragment;

        if(this.mParams != null) {
            if (this.mParams.containsKey("content")) {
                String postString = (String)this.mParams.get("content");
                // The value must be a JSON string of a ScheduledPost; the cast throws
                // ClassCastException for any other type.
                this.mData = Dalrador.mGson.fromJson(postString, ScheduledPost.class);
            }
        }

        createOptionViews();
    }

    private void createOptionViews() {
        // Rows appear in the order the utility returns them, and an option with no case below adds
        // no row.
        for (ScheduledPostContentOptionsUtils.SchedulePostContentOptions optionType : ScheduledPostContentOptionsUtils.getContentOptions()) {
            switch (optionType) {
                case EDIT:
                    ContentOptionView editOptionsView = new ContentOptionView(mFragment.getContext());
                    editOptionsView.setTitle(this.getResources().getString(R.string.action_edit_post));
                    editOptionsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editContent();
                        }
                    });
                    addView(editOptionsView);
                    break;
                case CANCEL:
                    ContentOptionView cancelOptionView = new ContentOptionView(mFragment.getContext());
                    cancelOptionView.setTitle(this.getResources().getString(R.string.action_cancel_post));
                    cancelOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelContentDialog();
                        }
                    });
                    addView(cancelOptionView);
                    break;
            }
        }
    }

    private void editContent(){
        // The activity is null when the fragment is not attached; then nothing starts, but the
        // dialog still closes.
        if(mFragment.getLifecycleActivity() != null){
            mFragment.getLifecycleActivity().startActivity(PostModalActivity.newIntent(this.mFragment.getContext(), this.mData,this.mData.group));
        }
        this.mFragment.dismiss();
    }

    private void showCancelContentDialog(){
        new AlertDialog.Builder(mFragment.getContext())
        .setTitle(R.string.cancel_scheduled_post_title)
        .setMessage(R.string.cancel_scheduled_post_message)
        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelContent();
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel alert
                dialog.dismiss();
            }
        }).create().show();

    }

    private void cancelContent(){
        String cancelUrl;
        // A post with a group uses the group route keyed by both ids (group 7 and post 42 are both
        // passed); a post without a group sends only its own id.
        if(mData.group != null){
            cancelUrl = Endpoints.Companion.cancelGroupScheduledPost(mData.group.id, mData.id);
        }else{
            cancelUrl = Endpoints.Companion.cancelScheduledPost(mData.id);
        }
        // No request body is sent; the URL alone identifies the post.
        Request.post(getContext(), cancelUrl, null, new CustomHttpResponseHandler(){

            @Override
            protected void onSuccess(int statusCode, Headers headers, String body) {
                // Only ScheduledPostsActivity is told to drop the post; under any other activity
                // the dialog just closes.
                if(mFragment.getLifecycleActivity() instanceof ScheduledPostsActivity){
                    ((ScheduledPostsActivity)mFragment.getLifecycleActivity()).handlePostCanceled(mData.id);
                }
                mFragment.dismiss();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String body) {
                DLog.e("Error cancelling scheduled post.");
                DLog.e(body);
                // The server's response body is shown as the toast text.
                Toast.makeText(mFragment.getContext(), body, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                // Dismisses here as well, so the sheet also closes on this path, as onSuccess does
                // on success.
                mFragment.dismiss();
            }
        });
    }
}
