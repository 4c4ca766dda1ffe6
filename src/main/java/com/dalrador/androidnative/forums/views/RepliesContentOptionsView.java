/*
 * Builds the option rows for one discussion reply and carries out the action the user picks. The
 * constructor decodes the reply and its discussion from the params, then adds one row for each
 * option RepliesContentOptionsUtils returns for that reply. Each row opens a confirmation dialog,
 * and only the dialog's positive button calls the action method. Delete and remove mention post to
 * endpoints keyed by forum, discussion and reply ids, so both need the decoded discussion and its
 * forum. Report goes through ContentOptionsUtils with only the reply id. Every action dismisses
 * the hosting fragment as soon as its request starts, and the outcome later shows as a toast and,
 * on success, a local broadcast.
 */
package com.dalrador.androidnative.forums.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.RepliesContentOptionsUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;
import com.dalrador.androidnative.forums.R;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Option list shown inside a ContentOptionsDialogFragment for one discussion reply: delete, report
 * and remove mention, as RepliesContentOptionsUtils offers them. The params hold the reply
 * ("content") and its discussion ("parent_data") as JSON; results go out as the
 * "com.dalrador.discussion.reply.deleted" and "...reply.updated" broadcasts.
 */
public class RepliesContentOptionsView extends ContentOptionsView {

    /**
     * Hosting dialog fragment. Its context inflates the rows and dialogs, and every action ends by
     * dismissing it.
     */
    private ContentOptionsDialogFragment mFragment;
    /**
     * Reply decoded from the "content" param. Its id goes into every request, and after a delete
     * the whole object is sent back as JSON in the broadcast.
     */
    private DiscussionReply mReply;
    /**
     * Discussion decoded from "parent_data". Only delete and remove mention read it, and both stop
     * early when it or its forum is null.
     */
    private ForumDiscussion mDiscussion;

    public RepliesContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, String> params) {
        super(fragment.getContext());
        mFragment = fragment;
        mReply = Dalrador.mGson.fromJson(params.get("content"), DiscussionReply.class);
        mDiscussion = Dalrador.mGson.fromJson(params.get("parent_data"), ForumDiscussion.class);

        // Rows are built last because getContentOptions reads mReply, which must already be
        // decoded.
        createOptionViews();
    }

    private void createOptionViews() {
        // Rows appear in the order getContentOptions returns the options. An option with no case
        // below adds no row.
        for (RepliesContentOptionsUtils.RepliesContentOptions option : RepliesContentOptionsUtils.getContentOptions(mReply)) {
            switch (option) {
                case DELETE:
                    ContentOptionView delete = new ContentOptionView(mFragment.getContext());
                    delete.setTitle(getContext().getString(R.string.forums__discussion_reply__delete_reply_button_title));
                    // A tap only opens the confirmation dialog. Nothing is sent until the dialog's
                    // positive button is pressed.
                    delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteReplyDialog();
                        }
                    });
                    addView(delete);
                    break;
                case REPORT:
                    ContentOptionView report = new ContentOptionView(mFragment.getContext());
                    report.setTitle(getContext().getString(R.string.forums__discussion_reply__report_reply_content_option));
                    report.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportContentDialog();
                        }
                    });
                    addView(report);
                    break;
                case REMOVE_MENTION:
                    ContentOptionView removeMention = new ContentOptionView(mFragment.getContext());
                    removeMention.setTitle(getContext().getString(R.string.remove_mention_option));
                    removeMention.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveMentionDialog();
                        }
                    });
                    addView(removeMention);
                    break;
            }
        }
    }

    /**
     * Confirm calls deleteReply. Cancel only dismisses this dialog and leaves the option list
     * open.
     */
    private void showDeleteReplyDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.forums__discussion_reply__delete_confirmation_title)
                .setMessage(R.string.forums__discussion_reply__delete_confirmation_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReply();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Confirm calls reportReply. Cancel only closes the dialog.
     */
    private void showReportContentDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reportReply();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Confirm calls removeMention. Cancel only closes the dialog.
     */
    private void showRemoveMentionDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.remove_mention_dialog_title)
                .setMessage(R.string.remove_mention_dialog_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeMention();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The endpoint needs the forum of the discussion; without it the reply is only reported.
     */
    private void deleteReply() {
        // With no forum id the URL cannot be built. The error goes to RavenUtils with no extras,
        // and the option list closes without a request or a toast.
        if (mDiscussion == null || mDiscussion.forum == null) {
            RavenUtils.reportError(new Exception("Unable to delete the reply because its discussion or forum was null"), null);
            mFragment.dismiss();
            return;
        }

        // Ids go in the order forum, discussion, reply. For example, forum 3, discussion 12 and
        // reply 40 give deleteReply(3, 12, 40).
        String url = Endpoints.Companion.deleteReply(mDiscussion.forum.id, mDiscussion.id, mReply.id);
        // Posted with a null body. The handler can run after the dismiss below, so it uses this
        // view's context for the toast and the broadcast.
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                Toast.makeText(getContext(), R.string.forums__discussion_reply__delete_success_message, Toast.LENGTH_SHORT).show();

                // The broadcast carries the locally held reply, serialized with the same Gson
                // under "data", not the server's response.
                Intent intent = new Intent("com.dalrador.discussion.reply.deleted");
                intent.putExtra("data", Dalrador.mGson.toJson(mReply));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                // The raw server body is logged, then attached as "server_error" to the exception
                // sent to RavenUtils.
                DLog.e("There was an error deleting the reply");
                DLog.e(response);
                Toast.makeText(getContext(), R.string.forums__discussion_reply__deleting_reply_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error deleting the reply."), extra);
            }

            // Left empty, so nothing more happens after a failure.
            @Override
            protected void onFailureCompletion() {

            }
        });

        // Dismissed without waiting; the result reaches the list through the broadcast.
        mFragment.dismiss();
    }

    /**
     * Reported as ReportContent.REPLY with the reply id and a null fourth argument. It never reads
     * mDiscussion, so it runs whatever "parent_data" held.
     */
    private void reportReply() {
        ContentOptionsUtils.reportContent(getContext(), ReportContent.REPLY, mReply.id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(getContext(), R.string.common__flag_content__success_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
            }
        });

        // Dismissed right away, as with delete. The listener only shows a toast, and no broadcast
        // follows.
        mFragment.dismiss();
    }

    /**
     * The server answers the reply without the mention, which replaces the shown one.
     */
    private void removeMention() {
        // Same guard as deleteReply: no discussion or forum means an error report and a closed
        // list, with no request.
        if (mDiscussion == null || mDiscussion.forum == null) {
            RavenUtils.reportError(new Exception("Unable to remove the mention because the reply's discussion or forum was null"), null);
            mFragment.dismiss();
            return;
        }

        // Same id order as deleteReply: forum, discussion, reply.
        String url = Endpoints.Companion.removeDiscussionReplyMention(mDiscussion.forum.id, mDiscussion.id, mReply.id);
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Unlike delete, the broadcast carries the server's response body unchanged under
                // "data", and no success toast is shown.
                Intent intent = new Intent("com.dalrador.discussion.reply.updated");
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error removing the mention");
                DLog.e(response);
                Toast.makeText(getContext(), R.string.error_remove_mention, Toast.LENGTH_LONG).show();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error removing the mention"), extra);
            }

            @Override
            protected void onFailureCompletion() {

            }
        });

        // Closes the list before the response arrives; the broadcast or the error toast follows
        // later.
        mFragment.dismiss();
    }
}
