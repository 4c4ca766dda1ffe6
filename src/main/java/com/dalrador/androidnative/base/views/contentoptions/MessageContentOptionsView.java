/*
 * Provides the delete option for a single chat message inside a content options dialog. The
 * message is decoded from the "content" param, and the option helper decides which entries exist.
 * Tapping delete marks the message busy, broadcasts that state, posts the delete request and
 * closes the dialog without waiting for the reply. Success is announced with a
 * "com.dalrador.message.deleted" local broadcast carrying the message JSON. Failure clears the
 * busy flag through another update broadcast, shows a toast and reports the server error.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.contentoptions.MessageContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.Message;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Message options view
 */
public class MessageContentOptionsView extends ContentOptionsView {

    /**
     * Params
     */
    private HashMap<String, Object> mParams;

    /**
     * Data
     */
    private Message mData;

    /**
     * Options dialog fragment
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Activity
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * Constructor
     */
    public MessageContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        // Requires an attached fragment. Params are stored before initView reads them.
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * Constructor
     */
    public MessageContentOptionsView(Context context) {
        // No fragment, data or entries are set up on this path.
        super(context);
    }

    /**
     * Initialize the view
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // The activity is held weakly so the view does not keep it alive after the dialog is gone.
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());
        if (mParams != null && mParams.containsKey("content")) {
            // Without "content", mData stays null and deleteMessage does nothing.
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Message.class);
        }
        createOptionViews();
    }

    /**
     * Creates all the options at runtime
     */
    private void createOptionViews() {
        // Entries are added in helper order. Options with no matching case are skipped.
        for (MessageContentOptionsUtils.MessageContentOptions contentOption : MessageContentOptionsUtils.getContentOptions(mData)) {
            switch (contentOption) {
                case DELETE:
                    // The entry is built with the fragment's context and added directly to this
                    // options view.
                    ContentOptionView deleteMessageView = new ContentOptionView(mFragment.getContext());
                    deleteMessageView.setTitle(getContext().getString(R.string.messages__message_thread_details__delete_message_action));
                    deleteMessageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMessage();
                        }
                    });
                    addView(deleteMessageView);
                    break;
            }
        }
    }

    /**
     * Delete the message
     */
    private void deleteMessage() {
        if (mData != null) {
            // The busy flag is set and broadcast before the request, so the list can show progress
            // while the call runs.
            setLoadingOnContentView(true);
            if (mData != null) {
                // The endpoint needs both ids: the thread that owns the message and the message
                // itself.
                Request.post(getContext(), Endpoints.Companion.deleteMessage(mData.threadId, mData.messageId), null, new CustomHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseString) {
                        // The success toast uses this view's context, because the dialog has
                        // usually been dismissed by the time the response arrives.
                        Toast.makeText(getContext(), R.string.messages__message_thread_details__message_deleted_success_title, Toast.LENGTH_SHORT).show();

                        // Send intent to notify the list
                        Intent deletedIntent = new Intent("com.dalrador.message.deleted");
                        // Receivers of the deleted action get the serialized message under "data",
                        // the same key the update broadcast uses.
                        deletedIntent.putExtra("data", Dalrador.mGson.toJson(mData));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(deletedIntent);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String responseString) {
                        // The flag is cleared first, so the list restores the message's normal
                        // state before the error toast appears.
                        setLoadingOnContentView(false);
                        Toast.makeText(getContext(), R.string.messages__message_thread_details__message_deleted_error_message, Toast.LENGTH_SHORT).show();
                        HashMap<String, String> extra = new HashMap<>();
                        // The raw server response is attached under "server_error" for the error
                        // report.
                        extra.put("server_error", responseString);
                        RavenUtils.reportError(new Exception("There was an error deleting the message."), extra);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mFragment.dismiss();
                    }
                });
                // Dismissal happens as soon as the request is queued, so the callbacks above run
                // after the dialog has closed.
                mFragment.dismiss();
            }
        }
    }

    /**
     * Sets the loading depending on the parameter
     *
     * @param isPerformingAction is performing action
     */
    private void setLoadingOnContentView(boolean isPerformingAction) {

        // Set flag on the message
        mData.setPerformingContentOptionsAction(isPerformingAction);

        // Send intent to notify the list
        Intent updateIntent = new Intent("com.dalrador.message.updated");
        mData.setPerformingContentOptionsAction(isPerformingAction);
        // Serializing after the flag is set means the broadcast JSON carries the new
        // isPerformingAction value. mData must be non-null here.
        updateIntent.putExtra("data", Dalrador.mGson.toJson(mData));
        // Listeners on "com.dalrador.message.updated" receive the whole message as JSON under "data".
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(updateIntent);
    }
}
