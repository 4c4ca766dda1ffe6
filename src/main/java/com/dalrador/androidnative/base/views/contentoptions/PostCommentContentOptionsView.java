/*
 * Builds the rows of a content-options dialog for one comment on a post. The post, the comment and
 * an optional group arrive as JSON strings in a params map. The rows come from the option list for
 * the comment: report, delete and remove-mention ask for confirmation first, while edit and
 * history open an activity straight away. Each network action marks the comment busy through a
 * local broadcast, picks a group or non-group endpoint depending on whether a group was supplied,
 * and dismisses the hosting fragment as soon as the request is issued. Toasts and further
 * broadcasts then report the outcome.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.ContentCommentEditActivity;
import com.dalrador.androidnative.base.activities.ContentCommentHistoryActivity;
import com.dalrador.androidnative.base.util.contentoptions.ContentCommentContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

public class PostCommentContentOptionsView extends ContentOptionsView {

    /**
     * Hosting dialog; it supplies the context for rows and alerts, and every action dismisses it
     * once its work has started.
     */
    private ContentOptionsDialogFragment mFragment;
    /**
     * Values are read back with a String cast, so each entry under the KEY_ constants must be a
     * JSON string; any other value type fails with a ClassCastException in initView.
     */
    private HashMap<String, Object> mParams;

    private Post mPost;
    private ContentComment mComment;
    /**
     * Stays null when no group key is supplied; removeMention and deleteComment then use the
     * non-group endpoints, and the edit and history activities receive null.
     */
    private Group mGroup;

    /**
     * Keys the caller must use in the params map: post and comment are required, group is
     * optional.
     */
    public static final String KEY_POST = "post";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_GROUP = "group";

    /**
     * The params are stored before initView runs because initView validates and parses them; the
     * view's context is taken from the fragment.
     */
    public PostCommentContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        mParams = params;

        initView(fragment);
    }

    /**
     * Skips initView, so every field stays null and no option rows are added.
     */
    public PostCommentContentOptionsView(Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;

        // Only key presence is checked, so a missing post or comment throws at construction time,
        // while a missing group is allowed.
        if (mParams == null || !mParams.containsKey(KEY_POST) || !mParams.containsKey(KEY_COMMENT)) {
            throw new RuntimeException("PostCommentContentOptionsView requires post and comment params.");
        }

        // Each call parses a fresh copy, so changes made here, such as the busy flag, reach other
        // screens only through the broadcasts this class sends.
        mPost = Dalrador.mGson.fromJson((String) mParams.get(KEY_POST), Post.class);
        mComment = Dalrador.mGson.fromJson((String) mParams.get(KEY_COMMENT), ContentComment.class);

        if (mParams.containsKey(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson((String) mParams.get(KEY_GROUP), Group.class);
        }

        createOptionViews();
    }

    /**
     * Adds one row per entry returned for the comment, in that list's order; since the switch has
     * no default, an option outside these five cases adds no row.
     */
    private void createOptionViews() {
        List<ContentCommentContentOptionsUtils.CommentContentOptions> contentOptions;

        contentOptions = ContentCommentContentOptionsUtils.getContentOptions(mComment);

        for (ContentCommentContentOptionsUtils.CommentContentOptions option : contentOptions) {
            switch (option) {
                case REPORT:
                    ContentOptionView report = new ContentOptionView(mFragment.getContext());
                    report.setTitle(getResources().getString(R.string.action_report_comment));
                    // Reporting goes through a confirmation dialog first, whereas edit and
                    // view-history below act on a single tap.
                    report.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportContentDialog();
                        }
                    });

                    addView(report);
                    break;
                case EDIT:
                    ContentOptionView edit = new ContentOptionView(mFragment.getContext());
                    edit.setTitle(getResources().getString(R.string.action_edit_comment));
                    edit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editContent();
                        }
                    });

                    addView(edit);
                    break;
                case VIEW_HISTORY:
                    ContentOptionView viewHistory = new ContentOptionView(mFragment.getContext());
                    viewHistory.setTitle(getResources().getString(R.string.action_view_comment_history));
                    viewHistory.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewHistory();
                        }
                    });

                    addView(viewHistory);
                    break;
                case DELETE:
                    ContentOptionView deleteView = new ContentOptionView(mFragment.getContext());
                    deleteView.setTitle(getContext().getString(R.string.comment_content_options_delete));
                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteCommentDialog();
                        }
                    });

                    addView(deleteView);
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
     * Confirm starts removeMention; cancel closes only the alert, so the options fragment stays
     * open for another choice.
     */
    private void showRemoveMentionDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.remove_mention_dialog_title)
                .setMessage(R.string.remove_mention_dialog_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeMention();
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

    private void showReportContentDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.report_content_generic_alert_title)
                .setMessage(R.string.report_comment_generic_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        flagContent();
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
     * Flags the comment busy before the request, so the list can show progress while the mention
     * removal is in flight.
     */
    private void removeMention() {
        setLoadingOnComment(true);

        String url;
        // The group variant of the endpoint takes the group id in addition to the post and comment
        // ids.
        if (mGroup != null) {
            url = Endpoints.Companion.removeGroupPostCommentMention(mGroup.id, mPost.id, mComment.id);
        } else {
            url = Endpoints.Companion.removePostCommentMention(mPost.id, mComment.id);
        }

        // Posts with a null body; the target comment is identified by the ids in the URL alone.
        Request.post(
                getContext(),
                url,
                null,
                new CustomHttpResponseHandler() {
                    @Override
                    protected void onSuccess(int statusCode, Headers headers, String response) {
                        // Clearing the flag broadcasts the local copy first; the broadcast below
                        // then sends the server's response under the same action, so listeners end
                        // up holding the server's version.
                        setLoadingOnComment(false);

                        Intent intent = new Intent("com.dalrador.post.comment.updated");
                        intent.putExtra("data", response);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }

                    @Override
                    protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                        DLog.e("There was an error removing the mention");
                        DLog.e(errorResponse);
                        // The same server error text is logged, shown as a toast and attached to
                        // the error report under the key server_error.
                        Toast.makeText(getContext(), R.string.error_remove_mention, Toast.LENGTH_LONG).show();

                        HashMap<String, String> details = new HashMap<>();
                        details.put("server_error", errorResponse);
                        RavenUtils.reportError(new Exception("There was an error removing the mention"), details);
                    }

                    @Override
                    protected void onFailureCompletion() {
                        // The busy flag is cleared in this completion hook rather than in
                        // onFailure.
                        setLoadingOnComment(false);
                    }
                }
        );

        // Dismissal happens right after the request is issued and does not wait for the reply; the
        // callbacks still use this view's context when they run later.
        mFragment.dismiss();
    }

    private void editContent() {
        // Hands the parsed post, comment and possibly null group to the edit screen, then closes
        // the options dialog.
        getContext().startActivity(ContentCommentEditActivity.newIntent(getContext(), mPost, mComment, mGroup));
        mFragment.dismiss();
    }

    /**
     * Unlike the endpoints above, the report uses the comment's own group field rather than
     * mGroup.
     */
    private void flagContent() {
        setLoadingOnComment(true);

        ContentOptionsUtils.reportContent(
                getContext(),
                ReportContent.COMMENT,
                mComment.id,
                mComment.group,
                new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        // Both outcomes clear the busy flag before showing their toast, so the
                        // comment never stays marked busy after a report.
                        setLoadingOnComment(false);
                        Toast.makeText(getContext(), R.string.content_options_comment_reported_toast, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        setLoadingOnComment(false);
                        Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                    }
                }
        );

        mFragment.dismiss();
    }

    /**
     * Confirm starts deleteComment; cancel closes only the alert and leaves the options fragment
     * open.
     */
    private void showDeleteCommentDialog() {
        new AlertDialog.Builder(mFragment.getContext())
            .setTitle(R.string.delete_comment_alert_title)
            .setMessage(R.string.delete_comment_alert_message)
            .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteComment();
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

    private void deleteComment() {
        setLoadingOnComment(true);

        if (mComment == null)
            return;


        // The endpoint is chosen the same way as in removeMention: the group route when mGroup is
        // set, the post route otherwise.
        String url;
        if (mGroup != null) {
            url = Endpoints.Companion.deleteGroupPostComment(mGroup.id, mPost.id, mComment.id);
        } else {
            url = Endpoints.Companion.deletePostComment(mPost.id, mComment.id);
        }

        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // The busy flag is not cleared on success, so the comment serialized for the
                // deleted broadcast still carries it.
                Toast.makeText(getContext(), R.string.comment_deleted_toast, Toast.LENGTH_SHORT).show();

                // Sends the local comment rather than the server response, giving listeners the id
                // and fields they need to find and drop the matching entry.
                Intent intent = new Intent("com.dalrador.post.comment.deleted");
                intent.putExtra("data", Dalrador.mGson.toJson(mComment));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String errorResponse) {
                Toast.makeText(getContext(), R.string.comment_content_options_delete_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> details = new HashMap<>();
                details.put("server_error", errorResponse);
                RavenUtils.reportError(new Exception("There was an error deleting the comment."), details);
            }

            @Override
            protected void onFailureCompletion() {
                // Failure clears the busy flag here, which broadcasts the comment again under the
                // updated action.
                setLoadingOnComment(false);
            }
        });

        mFragment.dismiss();
    }


    // Marks the comment as busy and broadcasts the updated comment so the list can refresh it
    private void setLoadingOnComment(boolean isLoading) {
        // Mutates the shared mComment, so every later broadcast of it, including the deleted one,
        // carries whatever flag was last set.
        mComment.setPerformingContentOptionsAction(isLoading);

        // Uses the same action as the successful remove-mention reply, so listeners handle a flag
        // change and a server update in the same way.
        Intent intent = new Intent("com.dalrador.post.comment.updated");
        intent.putExtra("data", Dalrador.mGson.toJson(mComment));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void viewHistory() {
        // Works like editContent but opens the comment history screen, passing the same post,
        // comment and optional group.
        getContext().startActivity(ContentCommentHistoryActivity.newIntent(getContext(), mPost, mComment, mGroup));
        mFragment.dismiss();
    }
}
