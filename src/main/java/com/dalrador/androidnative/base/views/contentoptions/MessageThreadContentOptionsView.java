/*
 * Builds the options for a message thread, delete and view participants, according to what the
 * option helper returns for the decoded thread. Delete marks the thread busy through an update
 * broadcast, posts the delete request, and closes the dialog at once. On success it clears the
 * flag and broadcasts "com.dalrador.message.thread.deleted" with the thread JSON. On failure it
 * clears the flag, shows a toast and reports the server response. Viewing participants launches a
 * participants activity by class name, but only when the messages module is loaded and the user
 * may message; the dialog closes either way.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.contentoptions.MessageThreadContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Message thread options view
 */
public class MessageThreadContentOptionsView extends ContentOptionsView {

    /**
     * Params
     */
    private HashMap<String, Object> mParams;

    /**
     * Data
     */
    private MessageThread mData;

    /**
     * Options dialog fragment
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Constructor
     */
    public MessageThreadContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        // The fragment must be attached. Params are assigned before initView reads them.
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * Constructor
     */
    public MessageThreadContentOptionsView(Context context) {
        // This path builds no entries and stores no fragment.
        super(context);
    }

    /**
     * Initialize the view
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        if (mParams != null && mParams.containsKey("content")) {
            // A missing "content" leaves mData null. Delete then does nothing, and the option
            // helper receives null.
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), MessageThread.class);
        }
        createOptionViews();
    }

    /**
     * Creates all the options at runtime
     */
    private void createOptionViews() {
        // Entries appear in helper order, so the helper controls whether delete or participants
        // comes first. Unknown options are skipped.
        for (MessageThreadContentOptionsUtils.MessageThreadContentOptions contentOption : MessageThreadContentOptionsUtils.getContentOptions(mData)) {
            switch (contentOption) {
                case DELETE:
                    ContentOptionView deleteMessageView = new ContentOptionView(mFragment.getContext());
                    deleteMessageView.setTitle(getContext().getString(R.string.messages__message_thread_details__delete_message_action));
                    // The delete entry for a thread reuses the single-message delete title string.
                    deleteMessageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMessageThread();
                        }
                    });
                    addView(deleteMessageView);
                    break;
                case VIEW_PARTICIPANTS:
                    ContentOptionView viewParticipantsView = new ContentOptionView(mFragment.getContext());
                    viewParticipantsView.setTitle(getContext().getString(R.string.action_view_participants));
                    // The participants entry does not close the dialog itself;
                    // openViewParticipantsActivity does that.
                    viewParticipantsView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openViewParticipantsActivity();
                        }
                    });
                    addView(viewParticipantsView);
                    break;
            }
        }
    }

    /**
     * Delete the message thread
     */
    private void deleteMessageThread() {
        if (mData != null) {
            // The busy state is broadcast before the request, so the list can mark the thread
            // while the call runs.
            setLoadingOnContentView(true);
            if (mData != null) {
                // The thread endpoint needs only the thread id.
                Request.post(getContext(), Endpoints.Companion.deleteMessageThread(mData.id), null, new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String responseString) {
                        Toast.makeText(getContext(), R.string.messages__message_thread_list__thread_deleted_success_title, Toast.LENGTH_SHORT).show();
                        // The flag is cleared before the deleted broadcast. Update receivers
                        // therefore see the thread idle first, and deleted receivers then get JSON
                        // with the flag false.
                        setLoadingOnContentView(false);

                        // Send intent to notify the list
                        Intent deletedIntent = new Intent("com.dalrador.message.thread.deleted");
                        // The deleted broadcast puts the thread JSON under "data", matching the
                        // update broadcast's key.
                        deletedIntent.putExtra("data", Dalrador.mGson.toJson(mData));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(deletedIntent);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String responseString) {
                        // Failure undoes the busy state before telling the user, so the thread
                        // returns to normal in the list.
                        setLoadingOnContentView(false);
                        Toast.makeText(getContext(), R.string.messages__message_thread_list__thread_deleted_error_message, Toast.LENGTH_SHORT).show();
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("server_error", responseString);
                        // The server response rides along under "server_error" in the error
                        // report.
                        RavenUtils.reportError(new Exception("There was an error deleting the message thread."), extra);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        mFragment.dismiss();
                    }
                });
                // The dialog closes right after the request is queued, without waiting for its
                // callbacks.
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

        // Set flag on the message thread
        mData.setPerformingContentOptionsAction(isPerformingAction);

        // Send intent to notify the list
        Intent updateIntent = new Intent("com.dalrador.message.thread.updated");
        // The thread is serialized after its flag changes, so the broadcast reflects
        // isPerformingAction. mData must be non-null.
        updateIntent.putExtra("data", Dalrador.mGson.toJson(mData));
        // Listeners on "com.dalrador.message.thread.updated" receive the full thread JSON under
        // "data".
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(updateIntent);
    }

    /**
     * Opens the view participants activity
     */
    private void openViewParticipantsActivity() {
        // Both checks must pass. Otherwise nothing is launched, but the dialog is still dismissed
        // below.
        if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.MESSAGES) && PermissionUtils.canMessage()) {
            Intent participantsIntent = new Intent("android.intent.action.VIEW");
            // Only the participants list is serialized, not the whole thread. mData is read
            // without a null check.
            participantsIntent.putExtra("data", Dalrador.mGson.toJson(mData.participants));
            // The target is set by class name within the context's package. If no such activity is
            // declared, startActivity throws ActivityNotFoundException.
            participantsIntent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.messages.activities.MessageThreadParticipantsActivity"));
            getContext().startActivity(participantsIntent);
        }
        // The dismissal sits outside the check, so the dialog closes whether or not the activity
        // started.
        mFragment.dismiss();
    }
}
