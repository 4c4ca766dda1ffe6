package com.dalrador.androidnative.forums.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.DiscussionReply;
import com.dalrador.androidnative.core.models.ForumDiscussion;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.LoginUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.forums.R;
import com.dalrador.androidnative.forums.activities.DiscussionRepliesActivity;
import com.dalrador.androidnative.forums.activities.DiscussionReplyCreateActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * Action bar view for DiscussionReply
 */
public class DiscussionReplyActionBar extends ForumViewsActionBar {

    /**
     * *********** Private Instance Variables
     */
    private DiscussionReply mReply;
    private boolean mOppositeVoteCleared;

    /**
     * *********** Constructors
     */
    public DiscussionReplyActionBar(Context context) {
        super(context);
        initView();
    }

    public DiscussionReplyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscussionReplyActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * *********** Private Instance Methods
     */
    private void initView() {
        // Hide the replies view. We don't show this for discussion replies.
        mActionBarRepliesView.setVisibility(GONE);

        mActionBarUpvoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users are sent to registration and the vote state is left untouched.
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(
                            DiscussionReplyActionBar.this.getContext(),
                            getResources().getString(R.string.forums__forum_discussion_reply_vote___anonymous_user_error));
                } else {
                    // Voting is refused on a closed discussion before the model is touched, so the
                    // UI never flips and has to be reverted.
                    if (mReply != null
                            && mReply.getDiscussion() != null
                            && mReply.getDiscussion().isClosed) {
                        Toast.makeText(getContext(), R.string.forums__forum_discussion__discussion_closed_voting_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // mVotingEnabled allows only one vote request in flight. It is set back to
                    // true on success, on failure, and on the early revert paths.
                    if (!mVotingEnabled) {
                        return;
                    }
                    mVotingEnabled = false;
                    // The model is toggled optimistically before the request is sent. After the
                    // toggle, membershipUpvoted says which request to send: true means create,
                    // false means delete.
                    mOppositeVoteCleared = mReply != null && mReply.getMembershipDownvoted();
                    updateModelForUpvote();
                    // If mReply is null, updateModelForUpvote does nothing and this line throws.
                    if (mReply.getMembershipUpvoted()) {
                        createUpvote();
                    } else {
                        deleteUpvote();
                    }
                }
            }
        });

        mActionBarDownvoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Dalrador.isUserAnonymous()) {
                    LoginUtils.showRegistrationAlert(
                            DiscussionReplyActionBar.this.getContext(),
                            getResources().getString(R.string.forums__forum_discussion_reply_vote___anonymous_user_error));
                } else {
                    if (mReply != null
                            && mReply.getDiscussion() != null
                            && mReply.getDiscussion().isClosed) {
                        Toast.makeText(getContext(), R.string.forums__forum_discussion__discussion_closed_voting_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!mVotingEnabled) {
                        return;
                    }
                    mVotingEnabled = false;
                    // The downvote mirrors the upvote: toggle first, then send a create or delete
                    // request based on the new state.
                    mOppositeVoteCleared = mReply != null && mReply.getMembershipUpvoted();
                    updateModelForDownvote();
                    if (mReply.getMembershipDownvoted()) {
                        createDownvote();
                    } else {
                        deleteDownvote();
                    }
                }
            }
        });

        mActionBarQuoteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReply != null
                        && mReply.getDiscussion() != null
                        && mReply.getDiscussion().forum != null) {
                    // The quote action only works when hosted directly in
                    // DiscussionRepliesActivity; in any other context the click does nothing.
                    if (getContext() instanceof DiscussionRepliesActivity) {
                        DiscussionRepliesActivity activity = (DiscussionRepliesActivity) getContext();
                        Intent createDiscussionReplyIntent = DiscussionReplyCreateActivity.newIntent(
                                getContext(),
                                mReply.getDiscussion().forum.id,
                                mReply.getDiscussion().id,
                                mReply
                        );
                        activity.startActivity(createDiscussionReplyIntent);
                    }
                } else {
                    // A reply without its discussion or forum cannot build the create intent, so
                    // the reply is reported instead.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("reply", Dalrador.mGson.toJson(mReply));
                    RavenUtils.reportError(new Exception("DiscussionReply Quote view was clicked but data was invalid"), data);
                }
            }
        });
    }

    /**
     * Update the DiscussionReply model to include updated up vote values,
     * so we don't need to re-pull the entire DiscussionReply from the api
     * if the up vote is deleted or created.
     *
     * This method modifies the models's upvotes.membershipUpvoted.
     * The text for the upvote counter is also updated.
     */
    public void updateModelForUpvote() {
        if (mReply != null
                && mReply.votes != null
                && mReply.votes.upvotes != null) {
            // Toggles the upvote. Calling this a second time undoes the first call, which is how
            // the failure paths roll back; a failed create also restores a cleared downvote.
            if (mReply.getMembershipUpvoted()) {
                // The upvote is being deleted, since the user had previously upvoted this model.
                // So we simply invert membershipUpvoted and decrease the count by 1.
                mReply.votes.upvotes.membershipUpvoted = false;
                mReply.votes.upvotes.count--;
            } else {
                // We need to create the upvote, since the user did NOT upvote this model,
                // then we toggle both membershipUpvoted and increase the count by 1.
                mReply.votes.upvotes.membershipUpvoted = true;
                mReply.votes.upvotes.count++;

                // If the user had previously downvoted the model, and there are downvotes associated with
                // the model, then we need to invert the downvoted state.
                if (mReply.votes.downvotes != null && mReply.getMembershipDownvoted()) {
                    mReply.votes.downvotes.count--;
                    mReply.votes.downvotes.membershipDownvoted = false;
                }
            }
            // Update the view's text counters
            setData(mReply);
        }
    }

    /**
     * Update the DiscussionReply model to include updated down vote values,
     * so we don't need to re-pull the entire DiscussionReply from the api
     * if the down vote is deleted or created.
     *
     * This method modifies the models's downvotes.membershipDownvoted.
     * The text for the downvote counter is also updated.
     */
    public void updateModelForDownvote() {
        if (mReply != null
                && mReply.votes != null
                && mReply.votes.downvotes != null) {
            // This is the downvote mirror of updateModelForUpvote. Adding a downvote clears an
            // existing upvote, which a failed create restores after the reverting call.
            if (mReply.getMembershipDownvoted()) {
                // The downvote is being deleted, since the user had previously downvoted this model.
                // So we simply invert membershipDownvoted and decrease the count by 1.
                mReply.votes.downvotes.membershipDownvoted = false;
                mReply.votes.downvotes.count--;
            } else {
                // We need to create the downvote, since the user did NOT downvote this model,
                // then we toggle both membershipDownvoted and increase the count by 1.
                mReply.votes.downvotes.membershipDownvoted = true;
                mReply.votes.downvotes.count++;

                // If the user had previously upvoted the model, and there are upvotes associated with
                // the model, then we need to invert the upvoted state.
                if (mReply.votes.upvotes != null && mReply.getMembershipUpvoted()) {
                    mReply.votes.upvotes.count--;
                    mReply.votes.upvotes.membershipUpvoted = false;
                }
            }
            // Update the view's text counters
            setData(mReply);
        }
    }

    /**
     * Call the API and create an upvote for the current user.
     * The response from createDiscussionReplyVote is not used... just means it was successful.
     * If there's an error (onFailure()), then the UI should revert to its previous state before
     * the vote button was clicked.
     */
    private void createUpvote() {
        ForumDiscussion discussion = mReply.getDiscussion();
        // If the discussion is null, this returns without re-enabling voting, so mVotingEnabled
        // stays false for this view.
        if (discussion == null) {
            return;
        }
        if (discussion.forum == null) {
            // Without a forum the endpoint can't be built,
            // so revert back to the original state without calling the API.
            updateModelForUpvote();
            mVotingEnabled = true;
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("vote_type", VoteTypes.UP);

        String url = Endpoints.Companion.createDiscussionReplyVote(
                discussion.forum.id,
                discussion.id,
                mReply.id
        );

        // On success the optimistic model is kept as is; the response body is ignored.
        Request.post(getContext(), url, data, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                mVotingEnabled = true;
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was a problem upvoting the reply");
                DLog.e(response);
                Toast.makeText(DiscussionReplyActionBar.this.getContext(), DiscussionReplyActionBar.this.getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                HashMap<String, String> data = new HashMap<>();
                data.put("server_error", response);
                RavenUtils.reportError(new Exception("there was an error upvoting the reply"), data);
            }

            @Override
            protected void onFailureCompletion() {
                // Calling the update again undoes the optimistic toggle when the request fails,
                // then voting is enabled again.
                updateModelForUpvote();
                if (mOppositeVoteCleared) {
                    updateModelForDownvote();
                }
                mVotingEnabled = true;
            }
        });
    }

    /**
     * Call the API and create a downvote for the current user.
     * The response from createDiscussionReplyVote is not used... just means it was successful.
     * If there's an error (onFailure()), then the UI should revert to its previous state before
     * the vote button was clicked.
     */
    private void createDownvote() {
        ForumDiscussion discussion = mReply.getDiscussion();
        // As with createUpvote, a null discussion leaves voting disabled.
        if (discussion == null) {
            return;
        }
        if (discussion.forum == null) {
            // Without a forum the endpoint can't be built,
            // so revert back to the original state without calling the API.
            updateModelForDownvote();
            mVotingEnabled = true;
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("vote_type", VoteTypes.DOWN);

        String url = Endpoints.Companion.createDiscussionReplyVote(
                discussion.forum.id,
                discussion.id,
                mReply.id
        );

        Request.post(getContext(), url, data, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                mVotingEnabled = true;
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was a problem downvoting the reply");
                DLog.e(response);
                Toast.makeText(DiscussionReplyActionBar.this.getContext(), DiscussionReplyActionBar.this.getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                HashMap<String, String> data = new HashMap<>();
                data.put("server_error", response);
                RavenUtils.reportError(new Exception("there was an error downvoting the reply"), data);
            }

            @Override
            protected void onFailureCompletion() {
                updateModelForDownvote();
                if (mOppositeVoteCleared) {
                    updateModelForUpvote();
                }
                mVotingEnabled = true;
            }
        });
    }

    /**
     * Call the API and delete the upvote for the current user
     * The response from deleteDiscussionReplyVote is not used... just means it was successful.
     * If there's an error (onFailure()), then the UI should revert to its previous state before
     * the vote button was clicked.
     */
    private void deleteUpvote() {
        ForumDiscussion discussion = mReply.getDiscussion();
        // As with createUpvote, a null discussion leaves voting disabled.
        if (discussion == null) {
            return;
        }
        if (discussion.forum == null) {
            // Without a forum the endpoint can't be built,
            // so revert back to the original state without calling the API.
            updateModelForUpvote();
            mVotingEnabled = true;
            return;
        }

        String url = Endpoints.Companion.deleteDiscussionReplyVote(
                discussion.forum.id,
                discussion.id,
                mReply.id
        );

        // The delete request is a POST with no body.
        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                mVotingEnabled = true;
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was a problem deleting the upvote");
                DLog.e(response);
                Toast.makeText(DiscussionReplyActionBar.this.getContext(), DiscussionReplyActionBar.this.getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                HashMap<String, String> data = new HashMap<>();
                data.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error deleting the upvote"), data);
            }

            @Override
            protected void onFailureCompletion() {
                updateModelForUpvote();
                mVotingEnabled = true;
            }
        });
    }

    /**
     * Call the API and delete the downvote for the current user
     * The response from deleteDiscussionReplyVote is not used... just means it was successful.
     * If there's an error (onFailure()), then the UI should revert to its previous state before
     * the vote button was clicked.
     */
    private void deleteDownvote() {
        ForumDiscussion discussion = mReply.getDiscussion();
        // As with createUpvote, a null discussion leaves voting disabled.
        if (discussion == null) {
            return;
        }
        if (discussion.forum == null) {
            // Without a forum the endpoint can't be built,
            // so revert back to the original state without calling the API.
            updateModelForDownvote();
            mVotingEnabled = true;
            return;
        }

        String url = Endpoints.Companion.deleteDiscussionReplyVote(
                discussion.forum.id,
                discussion.id,
                mReply.id
        );

        Request.post(getContext(), url, null, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                mVotingEnabled = true;
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was a problem deleting the downvote");
                DLog.e(response);
                Toast.makeText(DiscussionReplyActionBar.this.getContext(), DiscussionReplyActionBar.this.getContext().getString(R.string.forums__forum__voting_error), Toast.LENGTH_SHORT).show();

                HashMap<String, String> data = new HashMap<>();
                data.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error deleting the downvote"), data);
            }

            @Override
            protected void onFailureCompletion() {
                updateModelForDownvote();
                mVotingEnabled = true;
            }
        });
    }

    /**
     * ******************** Public Instance Methods
     */

    /**
     * The main purpose of this method is to update the UI with the values of the DiscussionReply.
     *
     * @param reply DiscussionReply model to be modelled
     */
    public void setData(DiscussionReply reply) {
        // A null reply keeps the previous reply and the display unchanged.
        if (reply == null) {
            return;
        }
        mReply = reply;

        // Counts and icon tints are refreshed only for the vote types that are present; a missing
        // type keeps its old display.
        if (reply.votes != null) {
            if (reply.votes.upvotes != null) {
                // Set the TextView that shows how many upvotes the DiscussionReply has
                mActionBarUpvoteCountText.setText(
                        String.format(
                                getResources().getString(R.string.forum_upvote_format),
                                reply.votes.upvotes.count
                        )
                );
                // Filter the upvote icon to let the user know if the logged in user
                // has upvoted this particular reply.
                if (reply.getMembershipUpvoted()) {
                    // The icon is tinted primary when the current member has voted this way and
                    // neutral otherwise.
                    mActionBarUpvoteIcon.setColorFilter(
                            ResourcesCompat.getColor(
                                    getResources(),
                                    R.color.primary_500,
                                    null
                            ),
                            PorterDuff.Mode.SRC_IN
                    );
                } else {
                    mActionBarUpvoteIcon.setColorFilter(
                            ResourcesCompat.getColor(
                                    getResources(),
                                    R.color.neutral_500,
                                    null
                            ),
                            PorterDuff.Mode.SRC_IN
                    );
                }
            }
            if (reply.votes.downvotes != null) {
                // Set the TextView that shows how many downvotes the DiscussionReply has
                mActionBarDownvoteCountText.setText(
                        String.format(
                                getResources().getString(R.string.forum_downvote_format),
                                reply.votes.downvotes.count
                        )
                );
                // Filter the downvote icon to let the user know if the logged in user
                // has downvoted this particular reply.
                if (reply.getMembershipDownvoted()) {
                    mActionBarDownvoteIcon.setColorFilter(
                            ResourcesCompat.getColor(
                                    getResources(),
                                    R.color.primary_500,
                                    null
                            ),
                            PorterDuff.Mode.SRC_IN
                    );
                } else {
                    mActionBarDownvoteIcon.setColorFilter(
                            ResourcesCompat.getColor(
                                    getResources(),
                                    R.color.neutral_500,
                                    null
                            ),
                            PorterDuff.Mode.SRC_IN
                    );
                }
            }
        }

        // The quote view is shown or hidden on every bind, so a recycled view follows the current
        // permission.
        if (PermissionUtils.canCreateDiscussionReplies()) {
            mActionBarQuoteView.setVisibility(VISIBLE);
        } else {
            mActionBarQuoteView.setVisibility(GONE);
        }

        // Hide the pinnedIcon view. We don't pin replies.
        mPinnedIcon.setVisibility(GONE);
    }
}
