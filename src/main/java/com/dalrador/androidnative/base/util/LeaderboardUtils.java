/*
 * Turns a leaderboard response JSON string into an ordered list of Leaderboard display objects.
 * getLeaderboards walks the fixed "contributors", "profiles" and "viewers" sections. For each
 * score category whose nested "data" object is present, it re-serializes that object and hands it
 * to getLeaderboard, with an enum value naming the category. getLeaderboard deserializes the data
 * into a Membership and pairs it with the icon, title, endpoint and score-text resource chosen for
 * that category. Missing categories are skipped silently, while a JSON error ends parsing and
 * keeps what was built so far; no state is shared.
 */
package com.dalrador.androidnative.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.classes.Leaderboard;
import com.dalrador.androidnative.base.enums.Leaderboards;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.util.DLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardUtils {

    /**
     * Throwing here, rather than only being private, also makes reflective construction fail with
     * an InstantiationError.
     */
    private LeaderboardUtils() {
        throw new InstantiationError("Creating instances of this class is not allowed.");
    }

    /**
     * Returns at most fourteen leaderboards in a fixed order: overall, logins, posts, shares
     * received and given, followers, comments received and given, longest stream, most streams,
     * likes received and given, profile opens, viewers. Each entry is added only when its full key
     * path exists, so an absent category just leaves a gap in that order. Never returns null;
     * after a parse failure the list holds only the entries added before the error.
     */
    public static ArrayList<Leaderboard> getLeaderboards(Context context, String leaderboardData) {
        ArrayList<Leaderboard> leaderboards = new ArrayList<>();

        try {
            // A malformed string throws JSONException here, which is caught below, so the result
            // is an empty list.
            JSONObject leaderboardResultsObject = new JSONObject(leaderboardData);

            // All three sections are required: getJSONObject throws if any of them is missing or
            // not an object. Because these reads come before any add, the result is then empty.
            // For example, a response with only "contributors" and "viewers" yields no
            // leaderboards at all, even if contributors holds data.
            JSONObject leaderboardContributors = leaderboardResultsObject.getJSONObject("contributors");
            JSONObject leaderboardProfiles = leaderboardResultsObject.getJSONObject("profiles");
            JSONObject leaderboardViewers = leaderboardResultsObject.getJSONObject("viewers");

            // Contribution score, if at least the top scorer is there.
            if (leaderboardContributors.has("overall")) {
                // has() only checks that the key exists. If "overall" holds a non-object value,
                // getJSONObject throws, and every later category is skipped too, because the whole
                // walk shares one try block.
                JSONObject scoreJsonObject = leaderboardContributors.getJSONObject("overall");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        // The "data" object is turned back into a string so getLeaderboard can
                        // deserialize it into a Membership.
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_overall,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Logins score, if at least the top scorer is there.
            if (leaderboardContributors.has("logins")) {
                JSONObject scoreJsonObject = leaderboardContributors.getJSONObject("logins");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_logins,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Posts score, if at least the top scorer is there.
            if (leaderboardContributors.has("posts")) {
                JSONObject scoreJsonObject = leaderboardContributors.getJSONObject("posts");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_posts,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Share score, if at least one top scorer is there.
            if (leaderboardContributors.has("shares")) {
                // Shares have one more level than the simple categories:
                // contributors.shares.received.top.data and contributors.shares.given.top.data.
                // Either side can be present without the other, and each adds its own leaderboard.
                JSONObject shareScoreJsonObject = leaderboardContributors.getJSONObject("shares");
                // Reused for the received branch and then the given branch.
                JSONObject shareScorersJsonObject;

                // Received shares, if at least the top scorer is there.
                if (shareScoreJsonObject.has("received")) {
                    shareScorersJsonObject = shareScoreJsonObject.getJSONObject("received");

                    // The && short-circuits, so getJSONObject("top") is only called once "top" is
                    // known to exist.
                    if (shareScorersJsonObject.has("top") && shareScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_shares_received,
                                shareScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }

                // Shares made, if at least the top scorer is there.
                if (shareScoreJsonObject.has("given")) {
                    shareScorersJsonObject = shareScoreJsonObject.getJSONObject("given");

                    if (shareScorersJsonObject.has("top") && shareScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_shares_given,
                                shareScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }
            }

            // Followers score, if at least the top scorer is there.
            if (leaderboardContributors.has("followers")) {
                // Same three-level path as the simple categories: contributors.followers.top.data.
                JSONObject scoreJsonObject = leaderboardContributors.getJSONObject("followers");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_followers,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Comment score, if at least one top scorer is there.
            if (leaderboardContributors.has("comments")) {
                // Same received/given split as shares, producing two separate leaderboards from
                // contributors.comments.
                JSONObject commentScoreJsonObject = leaderboardContributors.getJSONObject("comments");
                JSONObject commentScorersJsonObject;

                // Received comments, if at least the top scorer is there.
                if (commentScoreJsonObject.has("received")) {
                    commentScorersJsonObject = commentScoreJsonObject.getJSONObject("received");

                    if (commentScorersJsonObject.has("top") && commentScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_comments_received,
                                commentScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }

                // Given comments, if at least the top scorer is there.
                if (commentScoreJsonObject.has("given")) {
                    commentScorersJsonObject = commentScoreJsonObject.getJSONObject("given");

                    if (commentScorersJsonObject.has("top") && commentScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_comments_given,
                                commentScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }
            }

            // Stream score, if at least the longest or most streams object is there.
            if (leaderboardContributors.has("streams")) {
                JSONObject streamScoreJsonObject = leaderboardContributors.getJSONObject("streams");

                // Longest stream, if its data is there.
                if (streamScoreJsonObject.has("duration")) {
                    // The longest-stream entry sits directly under "duration" with no "top" level,
                    // giving the path contributors.streams.duration.data. The most-streams path
                    // below is contributors.streams.top.data.
                    JSONObject streamScorerJsonObject = streamScoreJsonObject.getJSONObject("duration");

                    if (streamScorerJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_streams_duration,
                                streamScorerJsonObject.getJSONObject("data").toString()));
                    }
                }

                // Most streams, if at least the top scorer is there.
                if (streamScoreJsonObject.has("top")) {
                    JSONObject streamScorerJsonObject = streamScoreJsonObject.getJSONObject("top");

                    if (streamScorerJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_streams,
                                streamScorerJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Likes score, if at least one top scorer is there.
            if (leaderboardContributors.has("likes")) {
                // Same received/given split as shares and comments, read from contributors.likes.
                JSONObject likeScoreJsonObject = leaderboardContributors.getJSONObject("likes");
                JSONObject likeScorersJsonObject;

                // Received likes, if at least the top scorer is there.
                if (likeScoreJsonObject.has("received")) {
                    likeScorersJsonObject = likeScoreJsonObject.getJSONObject("received");

                    if (likeScorersJsonObject.has("top") && likeScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_likes_received,
                                likeScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }

                // Given likes, if at least the top scorer is there.
                if (likeScoreJsonObject.has("given")) {
                    likeScorersJsonObject = likeScoreJsonObject.getJSONObject("given");

                    if (likeScorersJsonObject.has("top") && likeScorersJsonObject.getJSONObject("top").has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.contributors_likes_given,
                                likeScorersJsonObject.getJSONObject("top").getJSONObject("data").toString()));
                    }
                }
            }

            // Profile opens score, if at least the top scorer is there.
            if (leaderboardProfiles.has("opens")) {
                // Read from the "profiles" section rather than "contributors", along the path
                // profiles.opens.top.data.
                JSONObject scoreJsonObject = leaderboardProfiles.getJSONObject("opens");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.profiles_opens,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }

            // Viewers score, if at least the top scorer is there.
            if (leaderboardViewers.has("overall")) {
                // This "overall" key belongs to the viewers section and is separate from
                // contributors.overall; the path is viewers.overall.top.data.
                JSONObject scoreJsonObject = leaderboardViewers.getJSONObject("overall");

                if (scoreJsonObject.has("top")) {
                    JSONObject topScorersJsonObject = scoreJsonObject.getJSONObject("top");

                    if (topScorersJsonObject.has("data")) {
                        leaderboards.add(getLeaderboard(context,
                                Leaderboards.viewers_overall,
                                topScorersJsonObject.getJSONObject("data").toString()));
                    }
                }
            }
        }
        catch (JSONException e) {
            // The error is only printed, not rethrown, so a partial list comes back the same way
            // as a full one. For example, if contributors.posts is a string, the overall and
            // logins entries already added are kept, and nothing after posts is read.
            e.printStackTrace();
        }

        return leaderboards;
    }

    /**
     * Builds one Leaderboard for a category. ident picks the icon, title, endpoint and score-text
     * resource, and scoreData, a JSON object string, supplies the Membership shown. Returns null
     * only for an ident with no case below; every ident that getLeaderboards passes has a case.
     */
    private static Leaderboard getLeaderboard(Context context, Leaderboards ident, String scoreData) {
        Leaderboard leaderboard;
        // Parsed once before the switch; the Membership is the same whichever case is chosen, and
        // only the display resources differ.
        Membership membership = Dalrador.mGson.fromJson(scoreData, Membership.class);

        switch (ident) {
            case contributors_overall:
                // Each case passes the same five arguments: the drawable loaded with no theme, the
                // resolved title string, the membership, the category's endpoint, and the resource
                // ID used to word the score.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.posts_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_contributor),
                        membership,
                        Endpoints.Companion.getLeaderboardsContributors(),
                        R.plurals.leaderboard_detail_score_contributions);
                break;
            case contributors_logins:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.key_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_logins),
                        membership,
                        Endpoints.Companion.getLeaderboardsLogins(),
                        R.plurals.leaderboard_detail_score_logins);
                break;
            case contributors_posts:
                // Shares the posts icon with the overall case; only the title, endpoint and score
                // wording differ.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.posts_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_posts),
                        membership,
                        Endpoints.Companion.getLeaderboardsPosts(),
                        R.plurals.leaderboard_detail_score_posts);
                break;
            case contributors_shares_received:
                // Received and given shares use the same icon and plurals resource and are told
                // apart by title and endpoint.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_most_shared),
                        membership,
                        Endpoints.Companion.getLeaderboardsSharesReceived(),
                        R.plurals.leaderboard_detail_score_shares);
                break;
            case contributors_shares_given:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.share_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_most_shares),
                        membership,
                        Endpoints.Companion.getLeaderboardsSharesGiven(),
                        R.plurals.leaderboard_detail_score_shares);
                break;
            case contributors_followers:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.avatar_check_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_followers),
                        membership,
                        Endpoints.Companion.getLeaderboardsFollowers(),
                        R.plurals.leaderboard_detail_score_followers);
                break;
            case contributors_comments_received:
                // Received comments use getLeaderboardsComments, while given ones use
                // getLeaderboardsCommentsGiven; both share the comments plurals.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.comment_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_comments_received),
                        membership,
                        Endpoints.Companion.getLeaderboardsComments(),
                        R.plurals.leaderboard_detail_score_comments);
                break;
            case contributors_comments_given:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.comment_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_comments),
                        membership,
                        Endpoints.Companion.getLeaderboardsCommentsGiven(),
                        R.plurals.leaderboard_detail_score_comments);
                break;
            case contributors_streams_duration:
                // The last argument here is a string resource, where the other cases pass a
                // plurals resource.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.streams_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_longest_stream),
                        membership,
                        Endpoints.Companion.getLeaderboardsStreamDuration(),
                        R.string.leaderboard_detail_score_streams_duration);
                break;
            case contributors_streams:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.streams_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_streams),
                        membership,
                        Endpoints.Companion.getLeaderboardsStreamsStarted(),
                        R.plurals.leaderboard_detail_score_streams);
                break;
            case contributors_likes_received:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.thumbs_up_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_likes_received),
                        membership,
                        Endpoints.Companion.getLeaderboardsLikesReceived(),
                        R.plurals.leaderboard_detail_score_likes);
                break;
            case contributors_likes_given:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.thumbs_up_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_likes_given),
                        membership,
                        Endpoints.Companion.getLeaderboardsLikesGiven(),
                        R.plurals.leaderboard_detail_score_likes);
                break;
            case profiles_opens:
                // Profile opens and viewers both use the square avatar icon.
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.avatar_square_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_profile_views),
                        membership,
                        Endpoints.Companion.getLeaderboardsProfileOpens(),
                        R.plurals.leaderboard_detail_score_opens);
                break;
            case viewers_overall:
                leaderboard = new Leaderboard(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.avatar_square_o_24dp, null),
                        context.getResources().getString(R.string.leaderboard_title_viewers),
                        membership,
                        Endpoints.Companion.getLeaderboardsViewers(),
                        R.plurals.leaderboard_detail_score_viewers);
                break;
            default:
                // Only reached for an enum value without a case. getLeaderboards adds the result
                // without a null check, so such a value would put a null entry in its list.
                leaderboard = null;
                DLog.e("Attempting to create Leaderboard that hasn't been implemented.");
                break;
        }

        return leaderboard;
    }


}
