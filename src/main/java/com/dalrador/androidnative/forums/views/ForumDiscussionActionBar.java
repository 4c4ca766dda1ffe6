/*
 * Renders a forum discussion's upvote and downvote counts, reply count and pinned marker, and lets
 * the member toggle their vote. A vote click passes four checks: role upgrade, discussion closed,
 * anonymous user, and voting enabled. It then changes the model at once through
 * updateModelForUpvote or updateModelForDownvote, which redraw through setData. Next it sends a
 * create or delete request. mVotingEnabled blocks further clicks until the request finishes. When
 * a request fails, the same toggles run again to undo the change. Every setData call, including
 * these optimistic updates and undos, notifies the registered listener.
 */
package com.dalrador.androidnative.forums.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.ForumDiscussionActionBarUpdatedListener;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.models.ForumVotes;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class ForumDiscussionActionBar extends ForumViewsActionBar {

    /**
     * Current discussion shown by the bar and edited in place by the vote toggles. It must be set
     * through setData before a click reaches the isClosed check, or that check dereferences null.
     */
    private ForumDiscussion mDiscussion;
    private ForumDiscussionActionBarUpdatedListener mUpdatedListener;
    /**
     * Records whether the current click will clear the member's opposite vote, so a failed create
     * can restore it. One field is enough because mVotingEnabled holds off a second click until
     * the pending request completes.
     */
    private boolean mOppositeVoteCleared;


    public ForumDiscussionActionBar(Context context) {
        super(context);

        // The one-argument constructor calls initView directly, while the attribute constructors
        // reach it through initAttrs; each path wires the click listeners exactly once.
        initView();
    }

    public ForumDiscussionActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(attrs);
    }

    public ForumDiscussionActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    /**
     * The attribute set is not read; this only forwards to initView.
     */
    private void initAttrs(AttributeSet set) {
        initView();
    }

    private void initView() {
        // The quote action is always hidden on this bar.
        mActionBarQuoteView.setVisibility(GONE);

        mActionBarUpvoteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The subscription screen takes priority over every other check and is started by
                // explicit class name. No vote is changed in that case.
                if (Dalrador.isCommunityRoleUpgradeRequired()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));

                    getContext().startActivity(intent);
                } else if (mDiscussion.isClosed) {
                    Toast.makeText(getContext(), R.string.forums__forum_discussion__discussion_closed_voting_error, Toast.LENGTH_SHORT).show();
                } else if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.forums__forum_discussion_vote___anonymous_user_error));
                } else if (mVotingEnabled) {
                    mVotingEnabled = false;

                    // Read before the model toggle, because updateModelForUpvote clears the
                    // downvote flag when it adds an upvote.
                    mOppositeVoteCleared = mDiscussion.getMembershipDownvoted();
                    updateModelForUpvote();

                    // The toggle has already run, so the flag now holds the new state: set means a
                    // vote was just added and must be created, clear means it was removed and must
                    // be deleted.
                    if (mDiscussion.getMembershipUpvoted()) {
                        createUpvote();
                    } else {
                        deleteUpvote();
                    }
                }
            }
        });


        mActionBarDownvoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Dalrador.isCommunityRoleUpgradeRequired()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.base.activities.SubscriptionRequiredActivity"));

                    getContext().startActivity(intent);
                } else if (mDiscussion.isClosed) {
                    Toast.makeText(getContext(), R.string.forums__forum_discussion__discussion_closed_voting_error, Toast.LENGTH_SHORT).show();
                } else if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(getContext(), getResources().getString(R.string.forums__forum_discussion_vote___anonymous_user_error));
                }else if (mVotingEnabled) {
                    mVotingEnabled = false;

                    // Mirrors the upvote handler: this captures whether an existing upvote is
                    // about to be cleared by the downvote.
                    mOppositeVoteCleared = mDiscussion.getMembershipUpvoted();
                    updateModelForDownvote();

                    if (mDiscussion.getMembershipDownvoted()) {
                        createDownvote();
                    } else {
                        deleteDownvote();
                    }
                }
            }
        });
    }


    /**
     * Flips the member's upvote and keeps the two flags exclusive, then redraws. For example, with
     * 10 upvotes and 3 downvotes and the member having downvoted, one call gives 11 upvotes
     * flagged and 2 downvotes unflagged. If votes or upvotes is null, nothing changes and nothing
     * is redrawn.
     */
    private void updateModelForUpvote() {
        if (mDiscussion != null && mDiscussion.votes != null && mDiscussion.votes.upvotes != null) {
            if (mDiscussion.getMembershipUpvoted()) {
                mDiscussion.votes.upvotes.membershipUpvoted = false;
                // Removing an upvote never touches the downvotes, so rollback of a delete needs no
                // second toggle.
                mDiscussion.votes.upvotes.count--;
            } else {
                mDiscussion.votes.upvotes.membershipUpvoted = true;
                mDiscussion.votes.upvotes.count++;

                if (mDiscussion.votes.downvotes != null && mDiscussion.getMembershipDownvoted()) {
                    mDiscussion.votes.downvotes.count--;
                    mDiscussion.votes.downvotes.membershipDownvoted = false;
                }
            }

            setData(mDiscussion);
        }
    }

    /**
     * Same toggle as updateModelForUpvote with the roles swapped: adding a downvote also drops an
     * existing upvote.
     */
    private void updateModelForDownvote() {
        if (mDiscussion != null && mDiscussion.votes != null && mDiscussion.votes.downvotes != null) {
            if (mDiscussion.getMembershipDownvoted()) {
                mDiscussion.votes.downvotes.membershipDownvoted = false;
                mDiscussion.votes.downvotes.count--;
            } else {
                mDiscussion.votes.downvotes.membershipDownvoted = true;
                mDiscussion.votes.downvotes.count++;

                if (mDiscussion.votes.upvotes != null && mDiscussion.getMembershipUpvoted()) {
                    mDiscussion.votes.upvotes.count--;
                    mDiscussion.votes.upvotes.membershipUpvoted = false;
                }
            }

            setData(mDiscussion);
        }
    }

    private void createUpvote() {
        // With no forum there is no endpoint to call. The second toggle undoes the optimistic
        // change, leaving the model as it was, and voting is re-enabled without a request.
        if (mDiscussion.forum == null) {
            updateModelForUpvote();

            mVotingEnabled = true;
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("vote_type", VoteTypes.UP);

        // The vote URL is built from both the forum id and the discussion id.
        String endpoint = Endpoints.Companion.createForumDiscussionVote(mDiscussion.forum.id, mDiscussion.id);

        Request.post(getContext(), endpoint, params,
            new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Headers headers, String response) {
                    // The server accepted the vote. The optimistic model is kept and only the
                    // click gate reopens.
                    mVotingEnabled = true;
                }

                @Override
                public void onFailure(int i, Headers headers, String response) {
                    DLog.e("There was a problem upvoting the discussion");
                    DLog.e(response);

                    // The member sees a short error toast. The server response is logged and
                    // reported with the exception for diagnosis.
                    Toast.makeText(getContext(), getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error upvoting the discussion"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    // Undoes the optimistic change by toggling again. Continuing the example, the
                    // upvote toggle takes 11 back to 10, then, because a downvote was cleared, the
                    // downvote toggle takes 2 back to 3 and re-flags it. The voting gate is
                    // reopened last.
                    updateModelForUpvote();
                    if (mOppositeVoteCleared) {
                        updateModelForDownvote();
                    }
                    mVotingEnabled = true;
                }
            }
        );
    }

    private void createDownvote() {
        // Same no-forum shortcut as createUpvote, undoing the downvote toggle.
        if (mDiscussion.forum == null) {
            updateModelForDownvote();

            mVotingEnabled = true;
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("vote_type", VoteTypes.DOWN);

        String endpoint = Endpoints.Companion.createForumDiscussionVote(mDiscussion.forum.id, mDiscussion.id);

        Request.post(getContext(), endpoint, params,
            new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Headers headers, String response) {
                    mVotingEnabled = true;
                }

                @Override
                public void onFailure(int i, Headers headers, String response) {
                    DLog.e("There was a problem downvoting the discussion");
                    DLog.e(response);

                    Toast.makeText(getContext(), getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error downvoting the discussion"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    // Undoes the downvote, and restores the upvote when the click had cleared it.
                    updateModelForDownvote();
                    if (mOppositeVoteCleared) {
                        updateModelForUpvote();
                    }
                    mVotingEnabled = true;
                }
            }
        );
    }

    private void deleteUpvote() {
        if (mDiscussion.forum == null) {
            updateModelForUpvote();

            mVotingEnabled = true;
            return;
        }

        // A delete is also sent as a POST, to the delete endpoint with no body parameters.
        String endpoint = Endpoints.Companion.deleteForumDiscussionVote(mDiscussion.forum.id, mDiscussion.id);

        Request.post(getContext(), endpoint, null,
            new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Headers headers, String response) {
                    mVotingEnabled = true;
                }

                @Override
                public void onFailure(int i, Headers headers, String response) {
                    DLog.e("There was a problem deleting the upvote");
                    DLog.e(response);

                    Toast.makeText(getContext(), getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error deleting the upvote"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    // Only the upvote is re-toggled here. A removal never cleared a downvote, so
                    // mOppositeVoteCleared is not consulted.
                    updateModelForUpvote();
                    mVotingEnabled = true;
                }
            }
        );
    }

    private void deleteDownvote() {
        if (mDiscussion.forum == null) {
            updateModelForDownvote();

            mVotingEnabled = true;
            return;
        }

        String endpoint = Endpoints.Companion.deleteForumDiscussionVote(mDiscussion.forum.id, mDiscussion.id);

        Request.post(getContext(), endpoint, null,
            new CustomHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Headers headers, String response) {
                    mVotingEnabled = true;
                }

                @Override
                public void onFailure(int i, Headers headers, String response) {
                    DLog.e("There was a problem deleting the downvote");
                    DLog.e(response);

                    Toast.makeText(getContext(), getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                    HashMap<String, String> extras = new HashMap<>();
                    extras.put("server_error", response);
                    RavenUtils.reportError(new Exception("There was an error deleting the downvote"), extras);
                }

                @Override
                protected void onFailureCompletion() {
                    // Re-adds the removed downvote. The upvote side was untouched by the removal.
                    updateModelForDownvote();
                    mVotingEnabled = true;
                }
            }
        );
    }

    /**
     * A null discussion is ignored entirely, leaving the previous data and views in place. The
     * listener hears of the discussion before it is stored, including when the vote toggles pass
     * the same object back in.
     */
    public void setData(ForumDiscussion discussion) {
        if (discussion != null) {
            if (mUpdatedListener != null) {
                mUpdatedListener.onUpdate(discussion);
            }

            mDiscussion = discussion;

            if (discussion.votes != null) {
                if (discussion.votes.upvotes != null) {

                    // The count is inserted into a format string resource; the icon is tinted
                    // primary when the member holds that vote and neutral otherwise, with SRC_IN
                    // recolouring the icon.
                    mActionBarUpvoteCountText.setText(String.format(getResources().getString(R.string.forum_upvote_format), discussion.votes.upvotes.count));
                    if (discussion.getMembershipUpvoted()) {
                        mActionBarUpvoteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
                    } else {
                        mActionBarUpvoteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_500, null), PorterDuff.Mode.SRC_IN);
                    }
                }

                if (discussion.votes.downvotes != null) {
                    mActionBarDownvoteCountText.setText(String.format(getResources().getString(R.string.forum_downvote_format), discussion.votes.downvotes.count));
                    if (discussion.getMembershipDownvoted()) {
                        mActionBarDownvoteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);
                    } else {
                        mActionBarDownvoteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.neutral_500, null), PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            if (discussion.replies != null) {
                mActionBarRepliesView.setVisibility(View.VISIBLE);
                // The plural form is chosen by the reply count, and the same count is also the
                // format argument. With 1 reply the singular form is used.
                mActionBarRepliesCountText.setText(getResources().getQuantityString(R.plurals.discussion_replies_count, discussion.replies.count, discussion.replies.count));
            } else {
                mActionBarRepliesView.setVisibility(View.GONE);
            }

            // Each setData resets the pinned icon, so a hidePinnedStatus call lasts only until the
            // next setData on a pinned discussion.
            if (discussion.isPinned) {
                mPinnedIcon.setVisibility(View.VISIBLE);
            } else {
                mPinnedIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the marker without changing the model. Because the vote toggles redraw through
     * setData, voting can show the icon again.
     */
    public void hidePinnedStatus() {
        mPinnedIcon.setVisibility(GONE);
    }

    /**
     * Only later setData calls reach the new listener; the current discussion is not replayed to
     * it.
     */
    public void setListener(ForumDiscussionActionBarUpdatedListener listener) {
        mUpdatedListener = listener;
    }

}
