/*
 * Builds the option rows for a stream inside a ContentOptionsDialogFragment and runs the chosen
 * action: share, report, delete or terminate. The fragment constructor parses the Stream from the
 * "content" JSON parameter, asks StreamContentOptionsUtils which options apply to it, and adds a
 * row for each. Report, delete and terminate each confirm in an AlertDialog before calling the
 * server. Report and delete also send local broadcasts that carry the stream as JSON. Anonymous
 * users get a registration alert instead of the share screen.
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
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.StreamContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Stream;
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

public class StreamContentOptionsView extends ContentOptionsView {
    private ContentOptionsDialogFragment mFragment;
    private WeakReference<FragmentActivity> mActivity;
    private HashMap<String, Object>mParams;
    /**
     * Stream parsed from the "content" parameter; null when the map is null or lacks the key, in
     * which case delete and terminate send no request.
     */
    private Stream mData;

    /**
     * Parameters are stored before initView because initView parses them before building the rows.
     */
    public StreamContentOptionsView(ContentOptionsDialogFragment mFragment, HashMap<String, Object>parameters){
        super(mFragment.getContext());
        this.mParams = parameters;
        this.initView(mFragment);
    }

    /**
     * Builds no rows and leaves every field null, so the option handlers need the fragment
     * constructor.
     */
    public StreamContentOptionsView(Context context){
        super(context);
    }

    private void initView(ContentOptionsDialogFragment mFragment) {
        this.mFragment = mFragment;
        // The WeakReference does not keep the fragment's activity alive after it is gone.
        this.mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        if(this.mParams != null) {
            if (this.mParams.containsKey("content")) {
                String typeString = (String)this.mParams.get("content");
                // Expects a JSON string of a Stream; any other value type fails the cast.
                this.mData = Dalrador.mGson.fromJson(typeString, Stream.class);
            }
        }

        this.createOptionViews();
    }

    private void createOptionViews() {
        // getContentOptions receives the parsed stream, so which rows appear depends on that
        // stream's fields; options without a case add no row.
        for (StreamContentOptionsUtils.StreamContentOptions optionType : StreamContentOptionsUtils.getContentOptions(this.mData)) {
            switch (optionType) {
                case SHARE:
                    ContentOptionView shareOptionView = new ContentOptionView(mFragment.getContext());
                    shareOptionView.setTitle(this.getContext().getString(R.string.content_options_share_stream));
                    shareOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareStream();
                        }
                    });
                    addView(shareOptionView);
                    break;
                case REPORT:
                    ContentOptionView reportOptionView = new ContentOptionView(mFragment.getContext());
                    reportOptionView.setTitle(this.getContext().getString(R.string.common__report__button_title));
                    reportOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportOptionView);
                    break;
                case DELETE:
                    ContentOptionView deleteOptionView = new ContentOptionView(mFragment.getContext());
                    deleteOptionView.setTitle(this.getContext().getString(R.string.common__delete__button_title));
                    deleteOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteStreamDialog();
                        }
                    });
                    addView(deleteOptionView);
                    break;
                case TERMINATE:
                    ContentOptionView terminateOptionView = new ContentOptionView(mFragment.getContext());
                    terminateOptionView.setTitle(this.getContext().getString(R.string.streams__admin__terminate_stream_button_title));
                    terminateOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTerminateStreamDialog();
                        }
                    });
                    addView(terminateOptionView);
                    break;
            }
        }
    }

    public void shareStream(){
        // Anonymous users get the registration prompt and the sheet stays open; signed-in users
        // open the share screen and the sheet closes.
        if(Dalrador.isUserAnonymous()) {
            LoginUtils.showRegistrationAlert(this.getContext(), getResources().getString(R.string.anonymous_alert_dialog_message_share_post));
        }else{
            // Casting the view's context to Activity requires the fragment's context to be an
            // Activity.
            SharedContentActionUtils.openShareContentActivity((Activity)this.getContext(), this.mData.getSharedContent(),this.mData.group, SharedContentTypes.STREAM, -1, this.mData.isCommunityStream());
            this.mFragment.dismiss();
        }
    }

    private void reportStream(){
        // Sets the stream's in-progress flag and broadcasts it before reporting; both callbacks
        // clear the flag and broadcast again.
        this.showLoadingOnStream(true);
        ContentOptionsUtils.reportContent(this.getContext(), ReportContent.STREAM, this.mData.id, this.mData.group, new ReportContentListener() {
            @Override
            public void onSuccess() {
                showLoadingOnStream(false);
                Toast.makeText(getContext(), R.string.content_options_stream_reported_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                showLoadingOnStream(false);
                Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
            }
        });
        // Dismisses as soon as the report starts, without waiting for the result; the callbacks
        // still toast with this view's context.
        this.mFragment.dismiss();
    }


    private void showReportContentDialog(){
        new AlertDialog.Builder(this.getContext())
        .setTitle(R.string.report_stream_alert_title)
        .setMessage(R.string.report_stream_alert_message)
        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                reportStream();
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel alert
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Uses the fragment's context for the dialog, while the report and terminate dialogs use this
     * view's context.
     */
    private void showDeleteStreamDialog(){
        new AlertDialog.Builder(mFragment.getContext())
        .setTitle(R.string.streams__broadcaster__delete_confirm_title)
        .setMessage(R.string.streams__broadcaster__delete_confirm_message)
        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteStream();
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel alert
                dialog.dismiss();
            }
        }).create().show();
    }

    private void deleteStream(){
        // With no parsed stream, nothing is sent and the sheet stays open, because dismissal
        // happens only in the callbacks.
        if(this.mData != null){
            String deleteUrl = null;
            // Route choice: a stream with a group uses the group id plus the stream id; with no
            // group and no author it uses the community route; otherwise the member route. For
            // example, group null and author set picks deleteStream.
            if(this.mData.group != null){
                deleteUrl = Endpoints.Companion.deleteGroupStream(this.mData.group.id, this.mData.id);
            }else if(this.mData.author == null){
                deleteUrl = Endpoints.Companion.deleteCommunityStream(this.mData.id);
            }else{
                deleteUrl = Endpoints.Companion.deleteStream(this.mData.id);
            }

            Request.post(getContext(), deleteUrl, null, new CustomHttpResponseHandler(){

                @Override
                protected void onSuccess(int statusCode, Headers headers, String body) {
                    Toast.makeText(getContext(), R.string.streams__broadcaster__stream_deleted_mobile, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.dalrador.stream.deleted");
                    // Sends the deleted stream as JSON under "data" on a local broadcast, which
                    // reaches only receivers in this app's process.
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    mFragment.dismiss();
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String body) {
                    Toast.makeText(getContext(), R.string.streams__broadcaster__delete_error_message, Toast.LENGTH_SHORT).show();
                    // The server body goes into the "server_error" extra of the error passed to
                    // RavenUtils.reportError.
                    HashMap<String, String>extraData = new HashMap<>();
                    extraData.put("server_error", body);
                    RavenUtils.reportError(new Exception("There was an error deleting the stream."), extraData);
                }

                @Override
                protected void onFailureCompletion() {
                    // The sheet closes from this hook after a failure; onSuccess closes it on
                    // success.
                    mFragment.dismiss();
                }
            });
        }
    }

    private void showTerminateStreamDialog(){
        new AlertDialog.Builder(this.getContext())
        .setTitle(R.string.streams__admin__terminate_stream_confirm_title)
        .setMessage(R.string.streams__admin__terminate_stream_confirm_message)
        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                terminateStream();
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel alert
                dialog.dismiss();
            }
        }).create().show();
    }

    private void terminateStream(){
        if(this.mData != null){
            String terminateUrl = null;
            // The group route needs both a group and isGroupStream(). Otherwise isMemberStream()
            // picks the plain route, and anything else takes the community route. For example,
            // group set, isGroupStream false and isMemberStream true picks terminateStream. Unlike
            // delete, this choice does not look at the author.
            if(this.mData.group != null && this.mData.isGroupStream()){
                terminateUrl = Endpoints.Companion.terminateGroupStream(this.mData.group.id, this.mData.id);
            }else if(this.mData.isMemberStream()){
                terminateUrl = Endpoints.Companion.terminateStream(this.mData.id);
            }else{
                terminateUrl = Endpoints.Companion.terminateCommunityStream(this.mData.id);
            }

            Request.post(getContext(), terminateUrl, null, new CustomHttpResponseHandler(){

                @Override
                protected void onSuccess(int statusCode, Headers headers, String body) {
                    // Success only shows a toast: no broadcast is sent, and the sheet was already
                    // dismissed.
                    Toast.makeText(getContext(), R.string.streams__admin__terminate_stream_success_message, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String body) {
                    Toast.makeText(getContext(), R.string.streams__broadcaster__end_stream_error_message, Toast.LENGTH_SHORT).show();
                    HashMap<String, String>extraData = new HashMap<>();
                    extraData.put("server_error", body);
                    RavenUtils.reportError(new Exception("There was an error terminating the stream."), extraData);
                }

                @Override
                protected void onFailureCompletion() {
                }
            });
        }
        // Runs whether or not a request was sent, so the sheet closes even when no stream was
        // parsed.
        this.mFragment.dismiss();
    }

    /**
     * Changes the parsed stream's in-progress flag, then broadcasts the updated JSON under "data";
     * with no stream nothing changes and nothing is sent.
     */
    private void showLoadingOnStream(boolean isLoading){
        if(this.mData != null){
            Intent intent = new Intent("com.dalrador.stream.updated");
            this.mData.setPerformingContentOptionsAction(isLoading);
            intent.putExtra("data", Dalrador.mGson.toJson(this.mData));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
