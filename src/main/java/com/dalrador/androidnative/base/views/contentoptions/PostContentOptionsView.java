/*
 * Builds the rows of a content options dialog for a single post and carries out the action behind
 * each row. The constructor that takes the dialog fragment reads the post from the "content" JSON
 * parameter. It then asks PostContentOptionsUtils which options apply and adds one clickable row
 * per option; each row either acts directly or first opens a confirmation dialog. Network actions
 * go through Request.post with a CustomHttpResponseHandler, and the post's busy state and results
 * reach the rest of the app as local broadcasts carrying the post as JSON. Most actions dismiss
 * the hosting fragment as soon as they start, so responses arrive after the dialog is gone.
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
import com.dalrador.androidnative.base.activities.PostEditHistoryActivity;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.util.SharedContentActionUtils;
import com.dalrador.androidnative.base.util.contentoptions.PostContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.enums.SharedContentTypes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Post;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

public class PostContentOptionsView extends ContentOptionsView {
    /**
     * Dialog that hosts this view; it supplies the context for rows and confirmation dialogs and
     * is dismissed once an action has started. It stays null when the context-only constructor is
     * used.
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Hosting activity, held weakly so this view does not keep it reachable; get() can return null
     * once it has been collected, so callers check it before use.
     */
    private WeakReference<FragmentActivity> mActivity;

    /**
     * Parameters handed in by the dialog; only the "content" entry, a JSON string of a Post, is
     * read.
     */
    private HashMap<String, Object> mParams;
    /**
     * Post the options act on, deserialised from the parameters. It stays null when no "content"
     * entry is given, and setLoadingOnContentView changes its performing-action flag in place.
     */
    private Post mData;

    /**
     * Initialises the view through the fragment passed in the parameters.
     * @param fragment : parent fragment
     * @param params : hashmap of parameters
     */
    public PostContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        // Must be stored before initView runs, because initView reads the content entry from it.
        mParams = params;

        initView(fragment);
    }

    /**
     * Builds an empty view: no fragment, activity or post is set and no rows are added.
     */
    public PostContentOptionsView(@NonNull Context context) {
        super(context);
    }

    /**
     * Initialise the context variables as well as the content and option views to be shown.
     *
     * @param fragment : the fragment containing this view.
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        // getLifecycleActivity is read once here; later code uses the weak reference instead of
        // asking the fragment again.
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        if (mParams != null && mParams.containsKey("content")) {
            // The value is cast to String, so the content entry must hold the post as JSON text,
            // not a Post object.
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Post.class);
        }

        createOptionViews();
    }

    /**
     * For the content being passed, find the options available and create views for each.
     */
    private void createOptionViews() {
        // The utility decides which options apply to this post, which may be null here; rows are
        // added in the order of the returned list.
        ArrayList<PostContentOptionsUtils.PostContentOptions> options = PostContentOptionsUtils.getContentOptions(mData);
        for (PostContentOptionsUtils.PostContentOptions option : options) {
            switch(option) {
                case EDIT:
                    // Each row is an anonymous ContentOptionView whose instance initialiser sets
                    // its title and click handler, so it is fully configured before addView
                    // attaches it.
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getResources().getString(R.string.action_edit_post));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editContent();
                            }
                        });
                    }});
                    break;
                case HIDE:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getResources().getString(R.string.action_hide_post));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideContent();
                            }
                        });
                    }});
                    break;
                case DELETE:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getContext().getString(R.string.post_content_options_delete));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Delete goes through a confirmation dialog first; the request is
                                // only sent from its positive button.
                                showDeletePostDialog();
                            }
                        });
                    }});
                    break;
                case REPORT:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getResources().getString(R.string.action_report_post));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showReportContentDialog();
                            }
                        });
                    }});
                    break;
                case VIEW_HISTORY:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getContext().getString(R.string.post_view_history_content_option));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPostHistoryActivity();
                            }
                        });
                    }});
                    break;
                case REMOVE_MENTION:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getContext().getString(R.string.remove_mention_option));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRemoveMentionDialog();
                            }
                        });
                    }});
                    break;
                case DEMOTE:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getResources().getString(R.string.action_demote_content));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                demoteContent();
                            }
                        });
                    }});
                    break;
                case SHARE:
                    addView(new ContentOptionView(mFragment.getContext()) {{
                        setTitle(getResources().getString(R.string.action_share_post));
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openShareContentActivity();
                            }
                        });
                    }});
                    break;
            }
        }
    }

    /**
     * Prompts the user to confirm if they want to remove their mention from the associated post.
     */
    private void showRemoveMentionDialog() {
        // The confirmation uses the fragment's context; its negative button only closes this alert
        // and leaves the options dialog open.
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.remove_mention_dialog_title)
                .setMessage(R.string.remove_mention_dialog_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        removeMention();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Send a request to remove the current user's mention from the associated content.
     */
    private void removeMention() {
        // Marks the post as busy before the request so feeds can show it as loading.
        setLoadingOnContentView(true);

        // Group posts use the group route keyed by group id and post id; other posts use the route
        // keyed by post id alone.
        String url = mData.group != null
                ? Endpoints.Companion.removeGroupPostMention(mData.group.id, mData.id)
                : Endpoints.Companion.removePostMention(mData.id);

        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                // Clears the busy flag first, then broadcasts the server response as the updated
                // post, so listeners see the server's version last.
                setLoadingOnContentView(false);
                Intent intent = new Intent("com.dalrador.post.updated");
                intent.putExtra("data", response);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error removing the mention");
                DLog.e(response);
                // The user sees a long toast while the failure is also logged and sent to the
                // error reporter.
                Toast.makeText(getContext(), R.string.error_remove_mention, Toast.LENGTH_LONG).show();
                HashMap<String, String> tags = new HashMap<>();
                tags.put("server_error", response);
                // The server response is attached as a tag so the reported error carries the body
                // that came back.
                RavenUtils.reportError(new Exception("There was an error removing the mention"), tags);
            }

            @Override
            protected void onFailureCompletion() {
                // On failure the busy flag is cleared here rather than in onFailure; onSuccess
                // clears it itself.
                setLoadingOnContentView(false);
            }
        });
        // The fragment is dismissed right after the request is queued, without waiting for the
        // response; the callbacks use this view's context.
        mFragment.dismiss();
    }

    /**
     * Start the PostModalActivity to edit the post.
     */
    private void editContent() {
        // When no post was parsed, the tap only closes the dialog.
        if (mData != null) {
            getContext().startActivity(PostModalActivity.newIntent(getContext(), mData, mData.group));
        }
        mFragment.dismiss();
    }

    /**
     * Show the list of edits that have taken place on this post.
     */
    private void showPostHistoryActivity() {
        // Started from the activity only while it is still alive; otherwise only the dialog is
        // dismissed.
        if (mActivity != null && mActivity.get() != null) {
            mActivity.get().startActivity(PostEditHistoryActivity.newIntent(getContext(), mData.id));
        }
        mFragment.dismiss();
    }

    /**
     * Confirm is the user wishes to report the content/post.
     */
    private void showReportContentDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.report_post_alert_title)
                .setMessage(R.string.report_post_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        flagContent();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Send the request for reporting the post/content. If this is successful or if there is an error
     * notify the user using a toast.
     */
    private void flagContent() {
        setLoadingOnContentView(true);
        // Reporting is delegated to ContentOptionsUtils with the POST type, the post id and its
        // group; the listener shows a toast and clears the busy flag for either outcome.
        ContentOptionsUtils.reportContent(getContext(), ReportContent.POST,
                mData.id,
                mData.group,
                new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), R.string.post_reported_toast, Toast.LENGTH_SHORT).show();
                        setLoadingOnContentView(false);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                        setLoadingOnContentView(false);
                    }
                });
        mFragment.dismiss();
    }

    /**
     * Confirm if if the user wants to delete the content/post.
     */
    private void showDeletePostDialog() {
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.delete_post_alert_title)
                .setMessage(R.string.delete_post_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deletePost();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * If the content has a {@link FeaturedContent} entry, send a request to hide it. If it is
     * successful, send broadcast indicating the featured content has been hidden.
     */
    private void hideContent() {
        // Only posts with a featured content entry get a request; without one the method returns
        // without dismissing, so the dialog stays open.
        if (mData.getFeaturedContent() != null) {
            setLoadingOnContentView(true);
            String url = Endpoints.Companion.hideFeaturedContent(mData.getFeaturedContent().id);

            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // The hidden broadcast is sent only while the activity still exists, and it
                    // carries the whole local post as JSON, not the server response.
                    if (mActivity.get() != null && mData != null) {
                        Intent intent = new Intent("com.dalrador.featured.content.hidden");
                        intent.putExtra("data", Dalrador.mGson.toJson(mData));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.error_hide_featured_post, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailureCompletion() {
                    setLoadingOnContentView(false);
                }
            });
            mFragment.dismiss();
        }
    }

    /**
     * Send the request to delete the post given its id; if it belongs to a group, use the group
     * delete url. If successful broadcast the deleted post.
     */
    private void deletePost() {
        // The busy flag is set before the null check; setLoadingOnContentView ignores the call
        // when mData is null.
        setLoadingOnContentView(true);
        if (mData != null) {
            //if the post has a group, use the group route, otherwise use the user post delete route.
            String requestUrl = mData.group != null
                    ? Endpoints.Companion.deleteGroupPost(mData.group.id, mData.id)
                    : Endpoints.Companion.deletePost(mData.id);

            Request.post(getContext(), requestUrl, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // On success the toast and busy reset come before the deleted broadcast, which
                    // carries the local post as JSON so listeners can identify the removed post.
                    Toast.makeText(getContext(), R.string.post_deleted_toast, Toast.LENGTH_SHORT).show();
                    setLoadingOnContentView(false);
                    Intent intent = new Intent("com.dalrador.post.deleted");
                    intent.putExtra("data", Dalrador.mGson.toJson(mData));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    setLoadingOnContentView(false);
                    Toast.makeText(getContext(), R.string.post_content_options_delete_error, Toast.LENGTH_SHORT)
                        .show();
                    HashMap<String, String> tags = new HashMap<>();
                    tags.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error deleting the post."), tags);
                }

                @Override
                protected void onFailureCompletion() {
                    // Here onFailureCompletion only dismisses the fragment; the busy flag was
                    // already reset in onFailure.
                    mFragment.dismiss();
                }
            });

            mFragment.dismiss();
        }
    }

    /**
     * If the content has a {@link FeaturedContent} entry, send a request to demote it. On success,
     * broadcast that the featured content has been hidden.
     */
    private void demoteContent() {
        // Same flow as hideContent but with the demote endpoint; on success it sends the same
        // featured-content-hidden broadcast, so listeners treat a demoted post like a hidden one.
        if (mData.getFeaturedContent() != null) {
            setLoadingOnContentView(true);
            String url = Endpoints.Companion.demoteFeaturedContent(mData.getFeaturedContent().id);

            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    if (mActivity.get() != null) {
                        Intent intent = new Intent("com.dalrador.featured.content.hidden");
                        intent.putExtra("data", Dalrador.mGson.toJson(mData));
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.error_demote_featured_post, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onFailureCompletion() {
                    setLoadingOnContentView(false);
                }
            });
            mFragment.dismiss();
        }
    }

    /**
     * Open the share activity for the post.
     */
    private void openShareContentActivity() {
        // Hands the post's shared content, its group and the POST type to the shared helper; the
        // activity comes from the weak reference and is null if it has been collected.
        SharedContentActionUtils.openShareContentActivity(
                mActivity.get(),
                mData.getSharedContent(),
                mData.group,
                SharedContentTypes.POST,
                -1, false
        );
        mFragment.dismiss();
    }

    /**
     * Set the state of the content/post on the feed, if it is performing a content option action.
     *
     * @param isLoading true if it is performing a content options action, or false otherwise.
     */
    private void setLoadingOnContentView(boolean isLoading) {
        // Does nothing when no post was parsed or when the context-only constructor left mActivity
        // unset.
        if (mData != null && mActivity != null) {
            Intent intent = new Intent("com.dalrador.post.updated");
            // The flag is set on mData itself, so later broadcasts from this view, such as delete
            // or hide, also carry the current busy state.
            mData.setPerformingContentOptionsAction(isLoading);
            intent.putExtra("data", Dalrador.mGson.toJson(mData));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }
}
