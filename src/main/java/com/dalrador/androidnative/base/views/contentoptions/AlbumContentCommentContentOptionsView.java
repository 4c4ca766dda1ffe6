/*
 * Builds the clickable option rows shown in a content-options dialog for one comment on an album
 * photo or video. The fragment-based constructor decodes the album, album content, comment and
 * optional group from JSON strings in the params map. It then adds one row for each option that
 * ContentCommentContentOptionsUtils returns for the comment. Edit and history open activities
 * straight away. Report and delete first ask for confirmation, then make a network call while the
 * hosting AlbumContentDetailActivity shows a loader on that comment. A successful delete is
 * announced by a local broadcast carrying the comment as JSON.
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
import com.dalrador.androidnative.base.activities.AlbumContentDetailActivity;
import com.dalrador.androidnative.base.activities.ContentCommentEditActivity;
import com.dalrador.androidnative.base.activities.ContentCommentHistoryActivity;
import com.dalrador.androidnative.base.util.contentoptions.ContentCommentContentOptionsUtils;
import com.dalrador.androidnative.base.util.contentoptions.ContentCommentContentOptionsUtils.CommentContentOptions;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Album;
import com.dalrador.androidnative.core.models.AlbumContent;
import com.dalrador.androidnative.core.models.ContentComment;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Headers;

public class AlbumContentCommentContentOptionsView extends ContentOptionsView {

    /**
     * Keys of the params map. Each value must be a JSON string, because initView casts it to
     * String before Gson parses it. KEY_GROUP is the only optional key.
     */
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_ALBUM_CONTENT = "album_content";
    public static final String KEY_GROUP = "group";
    public static final String KEY_ALBUM = "album";

    /**
     * Read only during initView; the parsed models below are what the action methods use.
     */
    private HashMap<String, Object> mParams;
    private ContentComment mComment;
    private AlbumContent mAlbumContent;
    private ContentOptionsDialogFragment mFragment;
    /**
     * Held weakly so this view does not keep the activity alive. setLoadingOnComment re-reads the
     * referent on each call.
     */
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Stays null when the params carry no KEY_GROUP, and is then passed as null to the edit and
     * history intents.
     */
    private Group mGroup;
    private Album mAlbum;

    /**
     * The fragment supplies the context, and later dismisses the dialog after each action. mParams
     * must be assigned before initView, which reads it.
     */
    public AlbumContentCommentContentOptionsView(ContentOptionsDialogFragment fragment,
                                                 HashMap<String, Object> params) {
        super(fragment.getContext());

        mParams = params;
        initView(fragment);
    }

    /**
     * Leaves every model field and mFragment null and adds no option rows.
     */
    public AlbumContentCommentContentOptionsView(Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        // Fails at construction instead of building rows whose actions would lack a model. The
        // edit, history and delete paths all use the album, the album content and the comment.
        if (mParams == null ||
                !mParams.containsKey(KEY_ALBUM) ||
                !mParams.containsKey(KEY_ALBUM_CONTENT) ||
                !mParams.containsKey(KEY_COMMENT)) {
            throw new RuntimeException("AlbumContentCommentContentOptionsView requires album, albumContent and comment params.");
        }

        // A value that is not a String fails here with ClassCastException.
        mAlbum = Dalrador.mGson.fromJson(
                (String) mParams.get(KEY_ALBUM), Album.class
        );
        mAlbumContent = Dalrador.mGson.fromJson(
                (String) mParams.get(KEY_ALBUM_CONTENT), AlbumContent.class
        );

        mComment = Dalrador.mGson.fromJson(
                (String) mParams.get(KEY_COMMENT), ContentComment.class
        );

        // Group should only be included if it exists.
        if (mParams.containsKey(KEY_GROUP)) {
            mGroup = Dalrador.mGson.fromJson(
                    (String) mParams.get(KEY_GROUP), Group.class
            );
        }

        // Must run after mComment is parsed, because the set of rows is derived from the comment.
        createOptionViews();
    }

    private void createOptionViews() {
        // Rows are added in the order of the returned list. The switch has no default, so any
        // option without a case below adds no row.
        for (CommentContentOptions option : ContentCommentContentOptionsUtils.getContentOptions(mComment)) {
            switch (option) {
                case REPORT:
                    ContentOptionView reportView = new ContentOptionView(mFragment.getContext());
                    reportView.setTitle(getResources().getString(R.string.action_report_comment));
                    reportView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportView);
                    break;

                case EDIT:
                    ContentOptionView editView = new ContentOptionView(mFragment.getContext());
                    editView.setTitle(getResources().getString(R.string.action_edit_comment));
                    editView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editContent();
                        }
                    });
                    addView(editView);
                    break;

                case VIEW_HISTORY:
                    ContentOptionView historyView = new ContentOptionView(mFragment.getContext());
                    historyView.setTitle(getResources().getString(R.string.action_view_comment_history));
                    historyView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewHistory();
                        }
                    });
                    addView(historyView);
                    break;

                case DELETE:
                    ContentOptionView deleteView = new ContentOptionView(mFragment.getContext());
                    deleteView.setTitle(getContext().getString(R.string.comment_content_options_delete));
                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDeleteCommentDialog();
                        }
                    });
                    addView(deleteView);
                    break;
            }
        }
    }

    /**
     * Dismisses the options dialog only after the editor activity has been started.
     */
    private void editContent() {
        getContext().startActivity(
                ContentCommentEditActivity.newIntent(getContext(), mAlbum , mAlbumContent, mComment, mGroup)
        );

        mFragment.dismiss();
    }

    /**
     * Turns the comment's loader on, then reports the comment by its id and group. Both callbacks
     * turn the loader off, show a toast and dismiss the dialog, so the dialog stays open until the
     * report finishes.
     */
    private void flagContent() {
        setLoadingOnComment(true);

        ContentOptionsUtils.reportContent(
                getContext(), ReportContent.ALBUM_CONTENT_COMMENT, mComment.id, mComment.group, new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        setLoadingOnComment(false);

                        Toast.makeText(
                                getContext(),
                                R.string.content_options_comment_reported_toast,
                                Toast.LENGTH_SHORT).show();

                        mFragment.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        setLoadingOnComment(false);

                        Toast.makeText(
                                getContext(),
                                R.string.content_options_report_error,
                                Toast.LENGTH_SHORT).show();
                        mFragment.dismiss();
                    }
                }
        );
    }

    /**
     * Only the positive button reaches flagContent. Cancel closes just this alert and leaves the
     * options dialog open.
     */
    private void showReportContentDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getContext())
                .setTitle(R.string.report_content_generic_alert_title)
                .setMessage(R.string.report_comment_generic_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        flagContent();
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
     * Same flow as editContent, but opens the comment's history screen.
     */
    private void viewHistory() {
        getContext().startActivity(
                ContentCommentHistoryActivity.newIntent(getContext(), mAlbum, mAlbumContent, mComment, mGroup)
        );

        mFragment.dismiss();
    }

    /**
     * Only the positive button deletes. Cancel leaves the options dialog open.
     */
    private void showDeleteCommentDialog() {
        final AlertDialog alert = new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.delete_album_content_comment_alert_title)
                .setMessage(R.string.delete_album_content_comment_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteComment();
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
     * The loader is turned on before the request so the comment shows progress while the delete
     * runs.
     */
    private void deleteComment() {
        setLoadingOnComment(true);

        String deleteUrl;

        // The endpoint is chosen from the album, not the content. An album with a group uses the
        // group endpoint. An album with neither group nor author uses the community endpoint. For
        // example, group null and author null gives deleteCommunityAlbumContentComment. Otherwise
        // the plain album endpoint is used.
        if (mAlbum.group != null) {
            deleteUrl = Endpoints.Companion.deleteGroupAlbumContentComment(mAlbum.group.id, mAlbum.id, mAlbumContent.getId(), mComment.id);
        } else if (mAlbum.author == null) {
            deleteUrl = Endpoints.Companion.deleteCommunityAlbumContentComment(mAlbum.id, mAlbumContent.getId(), mComment.id);
        } else {
            deleteUrl = Endpoints.Companion.deleteAlbumContentComment(mAlbum.id, mAlbumContent.getId(), mComment.id);
        }

        // Sent as a POST with no body; the URL alone identifies the comment.
        Request.post(getContext(), deleteUrl, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                setLoadingOnComment(false);

                // Receivers registered for this action get the deleted comment, serialized with
                // the same Gson instance, under the "data" extra.
                Intent intent = new Intent("com.dalrador.post.comment.deleted");
                intent.putExtra("data", Dalrador.mGson.toJson(mComment));

                LocalBroadcastManager
                        .getInstance(getContext()).sendBroadcast(intent);

                // On success, the dialog is dismissed here and not in a completion callback.
                mFragment.dismiss();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                setLoadingOnComment(false);

                DLog.e("Error deleting album content comment.");
                DLog.e(response);

                // The raw server response body is shown to the user as the toast text.
                Toast.makeText(mFragment.getContext(), response, Toast.LENGTH_LONG).show();
            }

            @Override
            protected void onFailureCompletion() {
                // On failure, dismissal happens in this completion hook rather than in onFailure.
                mFragment.dismiss();
            }
        });
    }

    /**
     * Does nothing unless the host is still reachable and is an AlbumContentDetailActivity; a
     * cleared reference fails the instanceof test. This lets the view run in other hosts that have
     * no comment loader.
     */
    private void setLoadingOnComment(boolean loading) {
        if (mActivity != null && mActivity.get() instanceof AlbumContentDetailActivity) {
            if (mComment != null) {
                ((AlbumContentDetailActivity) mActivity.get()).setCommentLoader(mComment.id, loading);
            }
        }
    }
}
