/*
 * Builds report and delete options for a forum inside a content options dialog fragment. The forum
 * is deserialized from the "content" param, and the list of options comes from
 * ForumContentOptionsUtils. Each option asks for confirmation in an AlertDialog before acting.
 * Progress is published by broadcasting "com.dalrador.forum.updated" with the forum JSON carrying
 * its performing flag. A successful delete broadcasts "com.dalrador.forum.deleted" instead.
 */
package com.dalrador.androidnative.core.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Forum;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.ForumContentOptionsUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

@SuppressWarnings("ConstantConditions")
public class ForumsContentOptionsView extends ContentOptionsView {

    private ContentOptionsDialogFragment mFragment;
    private HashMap<String, Object> mParams;
    private Forum mData;

    public ForumsContentOptionsView(ContentOptionsDialogFragment fragment,
                                    HashMap<String, Object> params)
    {
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * With this constructor there is no fragment, params or forum, and no option rows are built.
     */
    public ForumsContentOptionsView(Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // Without a "content" entry, mData stays null and is passed to ForumContentOptionsUtils as
        // null.
        if (mParams != null && mParams.containsKey("content")) {
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Forum.class);
        }
        createOptionViews();
    }

    /**
     * Adds one row per option in list order. Each click only opens a confirmation dialog; the work
     * starts from that dialog's confirm button.
     */
    private void createOptionViews() {
        List<ForumContentOptionsUtils.ForumContentOptions> options =
                ForumContentOptionsUtils.getContentOptions(mData);

        for (ForumContentOptionsUtils.ForumContentOptions option : options) {
            switch (option) {
                case REPORT:
                    ContentOptionView reportContent = new ContentOptionView(mFragment.getContext());
                    reportContent.setTitle(getContext().getString(R.string.forums__forum__report_forum_content_option));
                    reportContent.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportContent);
                    break;
                case DELETE:
                    ContentOptionView deleteForum = new ContentOptionView(mFragment.getContext());
                    deleteForum.setTitle(getContext().getString(R.string.forums__forum__delete_forum_button_title));
                    deleteForum.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showDeleteForumDialog();
                        }
                    });
                    addView(deleteForum);
                    break;
            }
        }
    }

    /**
     * Marks the forum as busy, then reports it as FORUM content by its id with null for the fourth
     * argument. Both outcomes clear the busy flag, show a toast and dismiss the fragment.
     */
    private void reportForum() {

        setLoadingOnForums(true);

        ContentOptionsUtils.reportContent(getContext(),
                ReportContent.FORUM,
                mData.id,
                null,
                new ReportContentListener() {

                    @Override
                    public void onSuccess() {
                        setLoadingOnForums(false);
                        Toast.makeText(getContext(),
                                R.string.common__flag_content__success_message,
                                Toast.LENGTH_SHORT).show();
                        mFragment.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        setLoadingOnForums(false);
                        Toast.makeText(getContext(),
                                R.string.content_options_report_error,
                                Toast.LENGTH_SHORT).show();
                        mFragment.dismiss();
                    }
                });
    }

    private void showDeleteForumDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.forums__forum__delete_forum_confirmation_title)
                .setMessage(R.string.forums__forum__delete_forum_confirmation_message)
                .setPositiveButton(R.string.action_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                deleteForum();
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
     * The busy flag is set before the null check, but setLoadingOnForums does nothing when mData
     * is null.
     */
    private void deleteForum() {
        setLoadingOnForums(true);
        if (mData != null) {

            String url = Endpoints.Companion.deleteForum(mData.id);
            // The forum id travels in the URL, so no request body is sent.
            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {

                @Override
                protected void onSuccess(int statusCode, Headers headers, String responseData) {
                    Toast.makeText(getContext(), R.string.forums__forum__delete_forum_success_message__mobile, Toast.LENGTH_SHORT)
                            .show();
                    // The success path sends "deleted" instead of clearing the busy flag, so
                    // receivers see the forum removed rather than restored.
                    Intent intent = new Intent("com.dalrador.forum.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String errorData) {
                    // There was an error deleting the forum
                    setLoadingOnForums(false);

                    Toast.makeText(getContext(), R.string.forums__forum__deleting_forum_error, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("server_error", errorData);
                    RavenUtils.reportError(new Exception("There was an error deleting the forum."),
                            extra);
                }

                @Override
                protected void onFailureCompletion() {

                }
            });
            // The fragment is dismissed right after the request is posted, without waiting for the
            // response. The callbacks then run with this view's context.
            mFragment.dismiss();
        }
    }

    /**
     * Sets the flag on mData before serializing it, so the broadcast JSON carries the new state.
     * When mData is null, nothing is sent.
     */
    private void setLoadingOnForums(boolean value) {
        if (mData != null) {
            Intent intent = new Intent("com.dalrador.forum.updated");
            mData.setPerformingContentOptionsAction(value);
            intent.putExtra("data", Dalrador.mGson.toJson(mData));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * This builder uses the view's own context, while the delete confirmation uses the fragment's
     * context.
     */
    private void showReportContentDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        reportForum();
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

}
