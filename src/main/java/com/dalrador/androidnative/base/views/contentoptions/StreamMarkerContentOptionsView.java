/*
 * Shows edit and delete rows for a stream marker inside a ContentOptionsDialogFragment. The
 * fragment constructor parses the marker from the "content" parameter and its stream from
 * "stream", both as JSON, and StreamMarkerContentOptionsUtils picks the options from the stream.
 * Edit opens StreamMarkerEditActivity with both objects. Delete asks for confirmation, then posts
 * to a group, member or community marker endpoint chosen from the stream, and on success
 * broadcasts the deleted marker locally.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.StreamMarkerEditActivity;
import com.dalrador.androidnative.base.util.contentoptions.StreamMarkerContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamMarker;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Headers;

public class StreamMarkerContentOptionsView extends ContentOptionsView {
    private ContentOptionsDialogFragment mFragment;
    /**
     * Weak reference that does not keep the activity alive; the delete dialog and the request use
     * get(), which returns null once the activity is collected.
     */
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Marker parsed from the "content" parameter; null when absent.
     */
    private StreamMarker mData;
    /**
     * Stream parsed from the "stream" parameter; it decides both the option list and the delete
     * route.
     */
    private Stream mStream;
    private HashMap<String, Object>mParams;

    /**
     * Parameters are stored before initView because initView parses them before building the rows.
     */
    public StreamMarkerContentOptionsView(ContentOptionsDialogFragment mFragment, HashMap<String, Object>parameters){
        super(mFragment.getContext());
        this.mParams = parameters;
        this.initView(mFragment);
    }

    /**
     * Builds no rows and leaves every field null, so the option handlers need the fragment
     * constructor.
     */
    public StreamMarkerContentOptionsView(Context context){
        super(context);
    }

    private void initView(ContentOptionsDialogFragment mFragment) {
        this.mFragment = mFragment;
        this.mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        if(this.mParams != null) {
            if (this.mParams.containsKey("content")) {
                String markerString = (String)this.mParams.get("content");
                this.mData = Dalrador.mGson.fromJson(markerString, StreamMarker.class);
            }

            // The two keys are read independently, so either one can be missing and leave its
            // field null.
            if (this.mParams.containsKey("stream")) {
                String streamString = (String)this.mParams.get("stream");
                this.mStream = Dalrador.mGson.fromJson(streamString, Stream.class);
            }
        }
        this.createOptionViews();
    }

    private void createOptionViews() {
        // Options are chosen from the stream, not from the marker.
        for (StreamMarkerContentOptionsUtils.StreamMarkerContentOptions optionType : StreamMarkerContentOptionsUtils.getContentOptions(this.mStream)) {
            switch (optionType) {
                case EDIT:
                    ContentOptionView editOptionView = new ContentOptionView(mFragment.getContext());
                    editOptionView.setTitle(this.getContext().getString(R.string.streams__broadcaster__stream_marker__edit_button_title));
                    editOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editStreamMarker();
                        }
                    });
                    addView(editOptionView);
                    break;
                case DELETE:
                    ContentOptionView deleteOptionView = new ContentOptionView(mFragment.getContext());
                    deleteOptionView.setTitle(this.getContext().getString(R.string.streams__broadcaster__stream_marker__delete_button_title));
                    deleteOptionView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteConfirmationDialog();
                        }
                    });
                    addView(deleteOptionView);
                    break;
            }
        }
    }

    private void editStreamMarker(){
        // Passes both the stream and the marker to the editor, and closes the sheet right after
        // starting it.
        this.getContext().startActivity(StreamMarkerEditActivity.newIntent(getContext(), this.mStream, this.mData));
        this.mFragment.dismiss();
    }

    private void showDeleteConfirmationDialog(){
        // Builds the dialog on the weakly held activity rather than on this view's context.
        new AlertDialog.Builder(mActivity.get())
        .setTitle(R.string.streams__broadcaster__stream_marker__delete_confirmation_title)
        .setMessage(R.string.streams__broadcaster__stream_marker__delete_confirmation_message)
        .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteStreamMarker();
            }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel alert
                dialog.dismiss();
            }
        }).create().show();
    }

    private void deleteStreamMarker(){
        // Building the URL needs both the marker and the stream; if either is null, nothing is
        // sent and the sheet stays open.
        if(this.mData != null && this.mStream != null){
            String url;
            // Route comes from the stream: a group stream passes group id, stream id and marker
            // id; a stream with an author passes stream and marker ids; a stream with neither uses
            // the community route.
            if (this.mStream.group != null) {
                url = Endpoints.Companion.deleteGroupStreamMarker(this.mStream.group.id, this.mStream.id, this.mData.id);
            } else if (this.mStream.author != null) {
                url = Endpoints.Companion.deleteStreamMarker(this.mStream.id, this.mData.id);
            } else {
                url = Endpoints.Companion.deleteCommunityStreamMarker(this.mStream.id, this.mData.id);
            }

            Request.post(this.mActivity.get(), url, null, new CustomHttpResponseHandler(){
                @Override
                protected void onSuccess(int statusCode, Headers headers, String body) {
                    Toast.makeText(getContext(), R.string.streams__broadcaster__stream_marker__delete_success_message, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.dalrador.stream.marker.deleted");
                    // Receivers get the deleted marker as JSON under "data"; the stream itself is
                    // not included.
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String body) {
                    Toast.makeText(mActivity.get(), R.string.streams__broadcaster__stream_marker__delete_error_message, Toast.LENGTH_SHORT).show();
                }

                // Left empty because the sheet is dismissed right after the request is queued.
                @Override
                protected void onFailureCompletion() {
                }
            });
            // Dismisses before the reply arrives, so the callbacks run after the sheet has closed
            // and toast with the view's context or the activity.
            this.mFragment.dismiss();
        }
    }
}
