/*
 * Models a forum discussion that Gson reads from JSON, and drives the actions in its options
 * sheet. getContentOptions picks the actions allowed for the current state and permissions.
 * getBottomSheetOptions turns those into titled sheet entries. Their listeners open a confirmation
 * dialog, start the edit screen, or call the server directly. A server-backed action sets the
 * shared busy flag and broadcasts the discussion locally. It then posts to an endpoint built from
 * forum.id and id, and its response callbacks clear the flag and broadcast again, so listening
 * screens can redraw.
 */
package com.dalrador.androidnative.core.models;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ContentAction;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.interfaces.ContentOptionsContent;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Fulfils ContentOptionsContent; the busy-flag getter and setter further down are its overrides,
 * and everything else here is the model's own data and actions.
 */
public class ForumDiscussion implements ContentOptionsContent {
    public String title = "";
    public int id = 0;
    /**
     * Passed to the permission checks that decide whether CLOSE and DELETE are offered, so a null
     * author reaches those checks as null.
     */
    public Membership author = null;
    public Datetime datetime = null;
    /**
     * Its membershipFollows value picks the Follow or Unfollow title and action; when this is null
     * the FOLLOW entry gets a blank title and selecting it does nothing unless a role upgrade is
     * required.
     */
    public ForumFollowers followers = null;
    public ForumVotes votes = null;
    public Replies replies = null;

    /**
     * Primitive, so a JSON null keeps the default of not closed, as an absent key does.
     */
    @SerializedName("is_closed")
    public boolean isClosed = false;

    /**
     * Primitive and false by default; it decides the pin or unpin title and whether a closed
     * discussion still offers PIN.
     */
    @SerializedName("is_pinned")
    public boolean isPinned;

    /**
     * Read from the JSON key "topic"; its id is the parent id in every endpoint this class calls
     * and in the edit screen's extras.
     */
    @SerializedName("topic")
    public Forum forum = null;

    @SerializedName("latest_reply")
    public DiscussionReply latestReply = null;

    /**
     * Boxed, so it stays null when the server sends no value.
     */
    @SerializedName("last_read_reply_id")
    public Integer lastReadReplyId;

    /**
     * True while a server action started here is in flight; each action's callbacks set it back to
     * false, and other code reaches it only through the interface accessors.
     */
    private boolean isPerformingContentOptionsAction = false;

    /**
     * Declaration order is not display order; the sheet shows entries in the order
     * getContentOptions adds them.
     */
    public enum DiscussionsContentOptions {
        EDIT,
        REPORT,
        DELETE,
        FOLLOW,
        CLOSE,
        REMOVE_MENTION,
        PIN,
    }

    /**
     * Builds the allowed actions in a fixed order: FOLLOW, PIN, EDIT, CLOSE, DELETE,
     * REMOVE_MENTION, REPORT, each added at most once. A closed discussion keeps only PIN (when
     * pinned), DELETE, REMOVE_MENTION and REPORT.
     */
    public ArrayList<DiscussionsContentOptions>getContentOptions() {
        ArrayList<DiscussionsContentOptions> options = new ArrayList<>();
        if (!isClosed && PermissionUtils.canFollowForumDiscussion())
            options.add(DiscussionsContentOptions.FOLLOW);
        // The condition reduces to not closed or pinned: closed and pinned still offers PIN so it
        // can be unpinned, while closed and unpinned offers nothing to pin.
        if (PermissionUtils.canPinDiscussions() && (!isClosed || isClosed && isPinned))
            options.add(DiscussionsContentOptions.PIN);
        if (!isClosed && PermissionUtils.canEditDiscussion())
            options.add(DiscussionsContentOptions.EDIT);
        if (!isClosed && PermissionUtils.canCloseDiscussion(author))
            options.add(DiscussionsContentOptions.CLOSE);
        if (PermissionUtils.canDeleteDiscussion(author))
            options.add(DiscussionsContentOptions.DELETE);

        // Each link is null-checked before the text is scanned, so a discussion without an initial
        // reply or reply text never offers REMOVE_MENTION.
        boolean canRemoveMention = (replies != null &&
                replies.initialReply != null &&
                replies.initialReply.text != null &&
                StringUtils.isCurrentUserMentioned(replies.initialReply.text));

        if (canRemoveMention)
            options.add(DiscussionsContentOptions.REMOVE_MENTION);
        // Unlike most options, REPORT ignores isClosed and depends only on the flag permission.
        if (PermissionUtils.canFlagContent())
            options.add(DiscussionsContentOptions.REPORT);

        return options;
    }

    /**
     * Turns each allowed action into a sheet entry whose title comes from the given context's
     * resources and whose listener captures that context. Titles that depend on state, such as
     * follow and pin, are fixed when the list is built, so the list must be rebuilt after a change
     * to show the new title.
     */
    public ArrayList<CustomBottomSheetOption> getBottomSheetOptions(final Context context) {
        ArrayList<CustomBottomSheetOption> options = new ArrayList<>();

        for (DiscussionsContentOptions option : getContentOptions()) {
            switch (option) {
                case EDIT:
                    options.add(new CustomBottomSheetOption()
                            .setTitle(context.getResources().getString(R.string.forums__forum_discussion__edit_discussion_button_title))
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    editDiscussion(context);
                                }
                            }));
                    break;
                case REPORT:
                    options.add(new CustomBottomSheetOption()
                            .setTitle(context.getResources().getString(R.string.forums__forum_discussion__report_discussion_content_option))
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    showReportContentDialog(context);
                                }
                            }));
                    break;
                case DELETE:
                    options.add(new CustomBottomSheetOption()
                            .setTitle(context.getResources().getString(R.string.forums__forum_discussion__delete_discussion_confirmation_title))
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    showDeleteDiscussionDialog(context);
                                }
                            }));
                    break;
                case FOLLOW:
                    // Unfollow when the membership already follows, Follow otherwise, and empty
                    // when follower data is missing.
                    String title = "";
                    if (followers != null) {
                        if (followers.membershipFollows) {
                            title = context.getResources().getString(R.string.forums__forum_discussion__unfollow_discussion_button_title);
                        } else {
                            title = context.getResources().getString(R.string.forums__forum_discussion__follow_discussion_button_title);
                        }
                    } else {
                        title = "";
                    }
                    options.add(new CustomBottomSheetOption()
                            .setTitle(title)
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    // The role-upgrade check runs first, so an affected user is
                                    // sent to the subscription screen by class name instead of
                                    // following or unfollowing.
                                    if (Dalrador.isCommunityRoleUpgradeRequired()) {
                                        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
                                        activityIntent.setComponent(new ComponentName(context, "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));
                                        context.startActivity(activityIntent);
                                    } else if (followers != null) {
                                        if (followers.membershipFollows) {
                                            unfollowDiscussion(context);
                                        } else {
                                            followDiscussion(context);
                                        }
                                    }
                                }
                            }));
                    break;
                case CLOSE:
                    options.add(new CustomBottomSheetOption()
                            .setTitle(context.getResources().getString(R.string.forums__forum_discussion__close_discussion_confirmation_title))
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    closeDiscussion(context);
                                }
                            }));
                    break;
                case REMOVE_MENTION:
                    options.add(new CustomBottomSheetOption()
                            .setTitle(context.getResources().getString(R.string.remove_mention_option))
                            .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                @Override
                                public void onOptionSelected(Object item) {
                                    showRemoveMentionDialog(context);
                                }
                            }));
                    break;
                case PIN:
                    // Pinned discussions get an entry that asks for unpinned (false), and unpinned
                    // ones get an entry that asks for pinned (true).
                    if (isPinned) {
                        options.add(new CustomBottomSheetOption()
                                .setTitle(context.getResources().getString(R.string.forums__forum_discussion__unpin_discussion_button_title))
                                .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                    @Override
                                    public void onOptionSelected(Object item) {
                                        pinDiscussion(context, false);
                                    }
                                }));
                    } else {
                        options.add(new CustomBottomSheetOption()
                                .setTitle(context.getResources().getString(R.string.forums__forum_discussion__pin_discussion_button_title))
                                .setSelectedListener(new CustomBottomSheetOptionsSelectedListener() {
                                    @Override
                                    public void onOptionSelected(Object item) {
                                        pinDiscussion(context, true);
                                    }
                                }));
                    }
                    break;
            }
        }

        return options;
    }

    /**
     * Asks for confirmation and calls removeMention only on confirm; cancel just dismisses.
     */
    private void showRemoveMentionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.remove_mention_dialog_title)
                .setMessage(R.string.remove_mention_dialog_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        removeMention(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the create screen in edit mode with the forum id, this discussion serialized to JSON,
     * and ContentAction.EDIT. Without a forum, nothing happens.
     */
    private void editDiscussion(Context context) {
        if (forum != null) {
            Intent activityIntent = new Intent(Intent.ACTION_VIEW);
            activityIntent.setComponent(new ComponentName(context, "com.dalrador.androidnative.forums.activities.ForumDiscussionCreateActivity"));
            activityIntent.putExtra("parent_id", forum.id);
            activityIntent.putExtra("data", Dalrador.mGson.toJson(this));
            activityIntent.putExtra("action_type", ContentAction.EDIT);
            context.startActivity(activityIntent);
        }
    }

    /**
     * Posts the remove-mention request for the initial reply. The guard needs forum, replies and
     * initialReply, because the endpoint takes all three ids.
     */
    private void removeMention(final Context context) {
        if (forum != null && replies != null && replies.initialReply != null) {
            // The busy flag is set and broadcast before the request, so listeners can show
            // progress while it runs.
            setPerformingContentOptionsAction(true);
            handleDiscussionUpdated(context);
            String url = Endpoints.Companion.removeDiscussionReplyMention(forum.id, id, replies.initialReply.id);
            Request.post(context, url, null, new CustomHttpResponseHandler() {
                @Override
                protected void onFailure(int i, Headers headers, String s) {
                    DLog.e("There was an error removing the mention");
                    DLog.e(s);
                    Toast.makeText(context, R.string.error_remove_mention, Toast.LENGTH_LONG).show();
                    HashMap<String, String> errorExtras = new HashMap<>();
                    errorExtras.put("server_error", s);
                    RavenUtils.reportError(new Exception("There was an error removing the mention"), errorExtras);
                }

                @Override
                protected void onSuccess(int i, Headers headers, String s) {
                    // The initial reply is swapped for the server's copy, so the next
                    // getContentOptions rechecks the mention against the updated text.
                    replies.initialReply = Dalrador.mGson.fromJson(s, DiscussionReply.class);

                    setPerformingContentOptionsAction(false);
                    handleDiscussionUpdated(context);
                }

                @Override
                protected void onFailureCompletion() {
                    setPerformingContentOptionsAction(false);
                    handleDiscussionUpdated(context);
                }
            });
        }
    }

    /**
     * Posts the close request. Only success changes isClosed; on failure, onFailureCompletion just
     * clears the busy flag and broadcasts.
     */
    private void closeDiscussion(final Context context) {
        if (forum != null) {
            setPerformingContentOptionsAction(true);
            handleDiscussionUpdated(context);
            String endPoint = Endpoints.Companion.closeDiscussion(forum.id, id);
            Request.post(context, endPoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onFailure(int i, Headers headers, String s) {

                }

                @Override
                protected void onSuccess(int i, Headers headers, String s) {
                    // After this, getContentOptions drops FOLLOW, EDIT and CLOSE, and keeps PIN
                    // only while isPinned is true.
                    isClosed = true;
                    setPerformingContentOptionsAction(false);
                    handleDiscussionUpdated(context);
                }

                @Override
                protected void onFailureCompletion() {
                    setPerformingContentOptionsAction(false);
                    handleDiscussionUpdated(context);
                }
            });
        }
    }

    @Override
    public boolean isPerformingContentOptionsAction() {
        return isPerformingContentOptionsAction;
    }

    @Override
    public void setPerformingContentOptionsAction(boolean isPerformingContentOptionsAction) {
        this.isPerformingContentOptionsAction = isPerformingContentOptionsAction;
    }

    /**
     * Reports this discussion through ContentOptionsUtils, using the DISCUSSION type and this id.
     * Both listener paths clear the busy flag, broadcast and show a toast, so the flag is reset
     * whichever way the report ends.
     */
    private void reportDiscussion(final Context context) {
        setPerformingContentOptionsAction(true);
        handleDiscussionUpdated(context);

        ContentOptionsUtils.reportContent(context, ReportContent.DISCUSSION, id, null, new ReportContentListener() {
            @Override
            public void onSuccess() {
                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);
                Toast.makeText(context, R.string.common__flag_content__success_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure() {
                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);
                Toast.makeText(context, R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirmation step before reportDiscussion; cancel dismisses without sending anything.
     */
    private void showReportContentDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        reportDiscussion(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirmation step before deleteDiscussion; cancel dismisses without sending anything.
     */
    private void showDeleteDiscussionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.forums__forum_discussion__delete_confirmation_title)
                .setMessage(R.string.forums__forum_discussion__delete_discussion_confirmation_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteDiscussion(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the delete request for this discussion in its forum.
     */
    private void deleteDiscussion(final Context context) {
        setPerformingContentOptionsAction(true);
        handleDiscussionUpdated(context);

        if (forum != null) {
            String endPoint = Endpoints.Companion.deleteDiscussion(forum.id, id);
            Request.post(context, endPoint, null, new CustomHttpResponseHandler() {
                @Override
                protected void onFailure(int i, Headers headers, String s) {
                    DLog.e("There was an error deleting the discussion");
                    DLog.e(s);
                    Toast.makeText(context, R.string.forums__forum_discussion__deleting_discussion_error, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> errorExtras = new HashMap<>();
                    errorExtras.put("server_error", s);
                    RavenUtils.reportError(new Exception("There was an error deleting the discussion."), errorExtras);
                }

                @Override
                protected void onSuccess(int i, Headers headers, String s) {
                    setPerformingContentOptionsAction(false);
                    // The update broadcast, with the cleared flag, goes out before the deletion
                    // broadcast, so listeners see the finished state before they drop the
                    // discussion.
                    handleDiscussionUpdated(context);

                    Toast.makeText(context, R.string.forums__forum_discussion__delete_discussion_success__mobile, Toast.LENGTH_SHORT).show();

                    handleDiscussionDeleted(context);
                }

                @Override
                protected void onFailureCompletion() {
                    setPerformingContentOptionsAction(false);
                    handleDiscussionUpdated(context);
                }
            });
        }
    }

    /**
     * Posts the follow request. With no forum, it reports an error and returns before touching the
     * busy flag, so no broadcast is sent.
     */
    private void followDiscussion(final Context context) {
        if (forum == null) {
            RavenUtils.reportError(new Exception("Unable to follow Discussion because Forum was null"), null);
            return;
        }

        setPerformingContentOptionsAction(true);
        handleDiscussionUpdated(context);

        String endPoint = Endpoints.Companion.followDiscussion(forum.id, id);
        Request.post(context, endPoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onFailure(int i, Headers headers, String s) {
                DLog.e("OnError for followDiscussion: " + s);
                Toast.makeText(context, R.string.forums__forum_discussion__following_discussion_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> errorExtras = new HashMap<>();
                errorExtras.put("server_error", s);
                RavenUtils.reportError(new Exception("There was an error following the discussion"), errorExtras);
            }

            @Override
            protected void onSuccess(int i, Headers headers, String s) {
                // The flag is updated locally only when follower data exists; the next sheet build
                // then shows Unfollow.
                if (followers != null) {
                    followers.membershipFollows = true;
                }

                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);

                Toast.makeText(context, R.string.forums__forum_discussion__following_discussion_success_message__mobile, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);
            }
        });
    }

    /**
     * Mirror of followDiscussion: same null-forum guard and callback order, but it sets
     * membershipFollows to false on success.
     */
    private void unfollowDiscussion(final Context context) {
        if (forum == null) {
            RavenUtils.reportError(new Exception("Unable to unfollow Discussion because Forum was null"), null);
            return;
        }

        setPerformingContentOptionsAction(true);
        handleDiscussionUpdated(context);

        String endPoint = Endpoints.Companion.unfollowDiscussion(forum.id, id);
        Request.post(context, endPoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onFailure(int i, Headers headers, String s) {
                DLog.e("OnError for unfollowDiscussion: " + s);
                Toast.makeText(context, R.string.forums__forum_discussion__unfollowing_discussion_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> errorExtras = new HashMap<>();
                errorExtras.put("server_error", s);
                RavenUtils.reportError(new Exception("There was an error unfollowing the discussion"), errorExtras);
            }

            @Override
            protected void onSuccess(int i, Headers headers, String s) {
                if (followers != null) {
                    followers.membershipFollows = false;
                }

                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);

                Toast.makeText(context, R.string.forums__forum_discussion__unfollow_discussion_success_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailureCompletion() {
                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);
            }
        });
    }

    /**
     * Broadcasts this instance; every action uses it around its request so listeners get the
     * current busy flag and fields.
     */
    private void handleDiscussionUpdated(Context context) {
        handleDiscussionUpdated(this, context);
    }

    /**
     * Serializes the given discussion with the app's shared Gson and sends it through the
     * in-process LocalBroadcastManager under the "updated" action, with the JSON in the "data"
     * extra.
     */
    private void handleDiscussionUpdated(ForumDiscussion forumDiscussion, Context context) {
        // Notify the content to be updated.
        Intent intent = new Intent("com.dalrador.discussion.updated");
        intent.putExtra("data", Dalrador.mGson.toJson(forumDiscussion));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same mechanism as the update broadcast but under the "deleted" action, carrying this
     * discussion's JSON.
     */
    private void handleDiscussionDeleted(Context context) {
        // Notify that the discussion was deleted.
        Intent intent = new Intent("com.dalrador.discussion.deleted");
        intent.putExtra("data", Dalrador.mGson.toJson(this));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * The isPinned parameter is the requested target state and shadows the field. The field itself
     * is not changed here. With no forum, it returns before any flag change or request.
     */
    private void pinDiscussion(final Context context, boolean isPinned) {
        if (forum == null) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Pinning sends "on" for is_pinned; unpinning sends an empty value for the same key.
        if (isPinned) {
            params.put("is_pinned", "on");
        } else {
            params.put("is_pinned", "");
        }

        setPerformingContentOptionsAction(true);
        handleDiscussionUpdated(context);

        String url = Endpoints.Companion.pinDiscussion(forum.id, id);
        Request.post(context, url, params, new CustomHttpResponseHandler() {
            @Override
            protected void onFailure(int i, Headers headers, String s) {
                DLog.e("onFailure for pinDiscussion: " + s);
                Toast.makeText(context, R.string.forums__forum_discussion__pin_discussion_error, Toast.LENGTH_SHORT).show();

                HashMap<String, String> errorExtras = new HashMap<>();
                errorExtras.put("server_error", s);
                RavenUtils.reportError(new Exception("There was an error pinning the discussion"), errorExtras);
            }

            @Override
            protected void onSuccess(int i, Headers headers, String s) {
                // The discussion parsed from the response is what gets broadcast, not this
                // instance, so listeners receive the server's pin state. This object's fields,
                // including its busy flag, are left as they were.
                ForumDiscussion updatedDiscussion = Dalrador.mGson.fromJson(s, ForumDiscussion.class);
                handleDiscussionUpdated(updatedDiscussion, context);
            }

            @Override
            protected void onFailureCompletion() {
                setPerformingContentOptionsAction(false);
                handleDiscussionUpdated(context);
            }
        });
    }

    /**
     * Created, updated and last-reply times; each stays null when the JSON lacks it.
     */
    public class Datetime {
        public UtcDatetime created = null;
        public UtcDatetime updated = null;

        @SerializedName("last_reply")
        public UtcDatetime lastReply = null;
    }

    /**
     * Reply data: a count (0 by default), vote totals, and the initial reply that the
     * remove-mention logic reads.
     */
    public class Replies {
        public Integer count = 0;
        public Totals totals = null;

        @SerializedName("initial_reply")
        public DiscussionReply initialReply = null;

        /**
         * Upvote and downvote totals, both 0 by default.
         */
        class Totals {
            public Integer upvotes = 0;
            public Integer downvotes = 0;
        }
    }

    /**
     * Follows votes, then upvotes, then membershipUpvoted, and returns false as soon as any link
     * is null. For example, votes present with upvotes null gives false, and a stored true gives
     * true.
     */
    public boolean getMembershipUpvoted() {

        if (votes != null
                && votes.upvotes != null
                && votes.upvotes.membershipUpvoted != null) {
            return votes.upvotes.membershipUpvoted;
        }

        return false;
    }

    /**
     * Same null-safe walk as getMembershipUpvoted, along the downvotes branch.
     */
    public boolean getMembershipDownvoted() {
        if (votes != null
                && votes.downvotes != null
                && votes.downvotes.membershipDownvoted != null) {
            return votes.downvotes.membershipDownvoted;
        }

        return false;
    }
}
