/*
 * Turns one profile Membership into ready-to-bind display state for a profile info screen: header
 * name, info rows, statistics, up to four hashtags and a list of groups. The fragment must call
 * init with a repository, setCallback with a string-resource provider and setData with the
 * membership, and only then initialize. initialize fills the header, info and stats sections at
 * once from the membership and starts two repository requests, for tags and for groups, whose
 * handlers later post their results. Everything the fragment needs to know is exposed as LiveData:
 * Integer values carry View.VISIBLE or View.GONE, Boolean values switch loader overlays and String
 * values carry finished text.
 */
package com.dalrador.androidnative.profile.viewmodels;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dalrador.androidnative.base.models.responses.TagsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.models.responses.GroupsResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.HiddenProfileFieldsUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.util.TimestampUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.repositories.ProfileInfoFragmentRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Holds all profile-info display state in LiveData so the fragment only observes values and
 * applies them to views.
 */
public class ProfileInfoFragmentViewModel extends ViewModel {
    /**
     * Sent as the "limit" request parameter when fetching the member's groups.
     */
    private static final int GROUPS_LOAD_LIMIT = 20;
    /**
     * Sent as the "limit" parameter for tags; four also matches the four hashtag slots that
     * renderProfileHashtags can fill.
     */
    private static final int TAGS_LOAD_LIMIT = 4;

    /**
     * Set once by init and used by getProfileGroups and getProfileHashtags, so init must run
     * before initialize starts a request.
     */
    private ProfileInfoFragmentRepository mRepo;
    /**
     * Resolves strings, plurals and dates for setBaseData, renderProfileInfo and
     * renderProfileStats, so it must be set before initialize runs.
     */
    private ProfileInfoFragmentCallback mViewCallback;

    /**
     * The membership every render step reads through getValue; each step checks it for null before
     * use.
     */
    private MutableLiveData<Membership> mData = new MutableLiveData<>();
    /**
     * Cleared to null when a groups request starts and set to the fetched list only when that list
     * is non-empty.
     */
    private MutableLiveData<ArrayList<Group>> mGroups = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Tag>> mHashtags = new MutableLiveData<>();

    //region - LiveData
    //region - Observable in Fragment view
    private MutableLiveData<Boolean> mGroupsOverlayLoaderVisibility = new MutableLiveData<>();
    /**
     * Integer fields in this block hold View.VISIBLE or View.GONE for the fragment to apply
     * directly to the matching view.
     */
    private MutableLiveData<Integer> mGroupsVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mHashtagsOverlayLoaderVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mInfoOverlayLoaderVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoViewVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoJoinedDateVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoLocationVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoUrlVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoContactVisibility = new MutableLiveData<>();
    private MutableLiveData<Boolean> mStatsOverlayLoaderVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsRankInformationVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsFollowersVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsFollowingVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsLikesVisibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsHashtag1Visibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsHashtag2Visibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsHashtag3Visibility = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsHashtag4Visibility = new MutableLiveData<>();
    /**
     * Text for the profile header: a page label for page-type memberships, otherwise the member's
     * first name.
     */
    private MutableLiveData<String> mHeaderTextsName = new MutableLiveData<>();
    private MutableLiveData<Integer> mInfoHeaderText = new MutableLiveData<>();
    private MutableLiveData<Integer> mGroupsHeaderText = new MutableLiveData<>();
    private MutableLiveData<Integer> mStatsHeaderText = new MutableLiveData<>();
    private MutableLiveData<Integer> mHashtagsHeaderText = new MutableLiveData<>();

    /**
     * Info-row texts, each posted only when its row is shown.
     */
    private MutableLiveData<String> mInfoJoinedDateText = new MutableLiveData<>();
    private MutableLiveData<String> mInfoLocationText = new MutableLiveData<>();
    private MutableLiveData<String> mInfoUrlText = new MutableLiveData<>();
    private MutableLiveData<String> mInfoContactText = new MutableLiveData<>();
    private MutableLiveData<String> mHashtagsHashtag1Text = new MutableLiveData<>();
    private MutableLiveData<String> mHashtagsHashtag2Text = new MutableLiveData<>();
    private MutableLiveData<String> mHashtagsHashtag3Text = new MutableLiveData<>();
    private MutableLiveData<String> mHashtagsHashtag4Text = new MutableLiveData<>();

    /**
     * Statistics texts; the followers text carries a trailing ", " so it reads naturally in front
     * of the following text.
     */
    private MutableLiveData<String> mStatsFollowersText = new MutableLiveData<>();
    private MutableLiveData<String> mStatsFollowingText = new MutableLiveData<>();
    private MutableLiveData<String> mStatsLikesGivenText = new MutableLiveData<>();
    private MutableLiveData<String> mStatsLikesReceivedText = new MutableLiveData<>();
    //endregion

    public LiveData<Membership> getData() {
        return mData;
    }

    /**
     * Uses setValue rather than postValue, so the membership is readable at once by an initialize
     * call made right after on the same thread.
     */
    public void setData(Membership data) {
        mData.setValue(data);
    }

    public LiveData<ArrayList<Group>> getGroups() {
        return mGroups;
    }

    public LiveData<ArrayList<Tag>> getHashtags() {
        return mHashtags;
    }

    public LiveData<Boolean> getGroupsOverlayLoaderVisibility() {
        return mGroupsOverlayLoaderVisibility;
    }

    public LiveData<Boolean> getHashtagsOverlayLoaderVisibility() {
        return mHashtagsOverlayLoaderVisibility;
    }

    public LiveData<Integer> getGroupsVisibility() {
        return mGroupsVisibility;
    }

    public LiveData<Integer> getHashtagsVisibilty() {
        return mHashtagsVisibility;
    }

    public LiveData<Boolean> getInfoOverlayLoaderVisibility() {
        return mInfoOverlayLoaderVisibility;
    }

    public LiveData<Integer> getInfoViewVisibility() {
        return mInfoViewVisibility;
    }

    public LiveData<Integer> getInfoJoinedDateVisibility() {
        return mInfoJoinedDateVisibility;
    }

    public LiveData<Integer> getInfoLocationVisibility() {
        return mInfoLocationVisibility;
    }

    public LiveData<Integer> getInfoUrlVisibility() {
        return mInfoUrlVisibility;
    }

    public LiveData<Integer> getInfoContactVisibility() {
        return mInfoContactVisibility;
    }

    public LiveData<Boolean> getStatsOverlayLoaderVisibility() {
        return mStatsOverlayLoaderVisibility;
    }

    public LiveData<Integer> getStatsVisibility() {
        return mStatsVisibility;
    }

    public LiveData<String> getInfoLocationText() {
        return mInfoLocationText;
    }

    public LiveData<String> getInfoUrlText() {
        return mInfoUrlText;
    }

    public LiveData<String> getInfoContactText() {
        return mInfoContactText;
    }

    public LiveData<String> getHeaderTextsName() {
        return mHeaderTextsName;
    }

    public LiveData<Integer> getInfoHeaderText() {
        return mInfoHeaderText;
    }

    public LiveData<Integer> getGroupsHeaderText() {
        return mGroupsHeaderText;
    }

    public LiveData<Integer> getStatsHeaderText() {
        return mStatsHeaderText;
    }

    public LiveData<Integer> getHashtagsHeaderText() {
        return mHashtagsHeaderText;
    }

    public LiveData<String> getInfoJoinedDateText() {
        return mInfoJoinedDateText;
    }

    public LiveData<Integer> getHashtagsHashtag1Visibility() {
        return mHashtagsHashtag1Visibility;
    }

    public LiveData<Integer> getHashtagsHashtag2Visibility() {
        return mHashtagsHashtag2Visibility;
    }

    public LiveData<Integer> getHashtagsHashtag3Visibility() {
        return mHashtagsHashtag3Visibility;
    }

    public LiveData<Integer> getHashtagsHashtag4Visibility() {
        return mHashtagsHashtag4Visibility;
    }

    public LiveData<String> getHashtagsHashtag1Text() {
        return mHashtagsHashtag1Text;
    }

    public LiveData<String> getHashtagsHashtag2Text() {
        return mHashtagsHashtag2Text;
    }

    public LiveData<String> getHashtagsHashtag3Text() {
        return mHashtagsHashtag3Text;
    }

    public LiveData<String> getHashtagsHashtag4Text() {
        return mHashtagsHashtag4Text;
    }

    public LiveData<Integer> getStatsRankInformationVisibility() {
        return mStatsRankInformationVisibility;
    }

    public LiveData<Integer> getStatsFollowersVisibility() {
        return mStatsFollowersVisibility;
    }

    public LiveData<Integer> getStatsFollowingVisibility() {
        return mStatsFollowingVisibility;
    }

    public LiveData<Integer> getStatsLikesVisibility() {
        return mStatsLikesVisibility;
    }

    public LiveData<String> getStatsFollowersText() {
        return mStatsFollowersText;
    }

    public LiveData<String> getStatsFollowingText() {
        return mStatsFollowingText;
    }

    public LiveData<String> getStatsLikesGivenText() {
        return mStatsLikesGivenText;
    }

    public LiveData<String> getStatsLikesRecievedText() {
        return mStatsLikesReceivedText;
    }
    //endregion

    //region - Public Interface Methods
    public void init(ProfileInfoFragmentRepository repo) {
        // Keeps only the first repository; repeated calls, for example from a new fragment view
        // bound to the same ViewModel, leave it unchanged.
        if (mRepo != null) {
            return;
        }

        mRepo = repo;
    }

    /**
     * Replaces any earlier callback; the latest one is used by all later render steps.
     */
    public void setCallback(ProfileInfoFragmentCallback callback) {
        mViewCallback = callback;
    }

    /**
     * Posts the header name: type "P" gets the page string resource, any other type gets
     * firstName; with no membership nothing is posted.
     */
    private void setBaseData() {
        if (mData.getValue() != null){
            if (mData.getValue().type.equals("P")){
                mHeaderTextsName.postValue(mViewCallback.getStringResource(R.string.page));
            } else {
                mHeaderTextsName.postValue(mData.getValue().firstName);
            }
        }
    }

    public void initialize() {
        // Precondition: without a membership no section state is produced and the call only logs.
        if (mData.getValue() == null) {
            DLog.e("A membership must be set before initializing this fragment. Try calling `setData` first.");
            return;
        }

        // Header name comes first; it depends only on the membership and the callback.
        setBaseData();

        // Runs synchronously from the membership already held, with no request.
        renderProfileInfo();

        // The tags request is made only when the tags field is enabled; otherwise the section is
        // hidden without any network call.
        if (HiddenProfileFieldsUtils.isProfileTagsShown()) {
            getProfileHashtags();
        } else {
            mHashtagsVisibility.setValue(View.GONE);
        }

        // Stats and groups both depend on the statistics block; when it is missing, both sections
        // are hidden.
        if (mData.getValue() != null && mData.getValue().statistics != null) {
            // Whether stats are shown is decided on its own and does not affect the groups
            // decision below.
            if (HiddenProfileFieldsUtils.isProfileStatsShown()) {
                renderProfileStats();
            } else {
                mStatsVisibility.setValue(View.GONE);
            }

            // Groups are requested only when the membership reports at least one group; for
            // example, a count of 0 hides the section and skips the request.
            if (mData.getValue().statistics.groups != null && mData.getValue().statistics.groups.count > 0) {
                getProfileGroups();
            } else {
                mGroupsVisibility.postValue(View.GONE);
            }
        } else {
            mStatsVisibility.postValue(View.GONE);
            mGroupsVisibility.postValue(View.GONE);
        }
    }
    //endregion

    //region - Private Methods
    private void getProfileGroups() {
        // The loader is shown before the membership check, so the overlay is raised even when no
        // request follows.
        mGroupsOverlayLoaderVisibility.postValue(true);

        if (mData.getValue() != null) {
            // Drops any previously shown list so observers don't display stale groups while the
            // new request runs.
            mGroups.postValue(null);

            final HashMap<String, Object> params = new HashMap<>();
            params.put("limit", GROUPS_LOAD_LIMIT);

            DLog.d("Endpoint:" + Endpoints.Companion.getMemberGroups(mData.getValue().id));

            // The endpoint is built from the member id; the anonymous handler below receives the
            // outcome.
            mRepo.getGroups(Endpoints.Companion.getMemberGroups(mData.getValue().id), params, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // Parses the raw body with the shared Gson instance into a GroupsResponse.
                    GroupsResponse groupsResponse = Dalrador.mGson.fromJson(response, GroupsResponse.class);

                    // A missing or empty data array is passed on as null, which makes
                    // renderProfileGroups hide the section.
                    if (groupsResponse.data != null && groupsResponse.data.length > 0) {
                        ArrayList<Group> groups = new ArrayList<>(Arrays.asList(groupsResponse.data));
                        renderProfileGroups(groups);
                    } else {
                        renderProfileGroups(null);
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String throwable) {
                    // On failure the error is logged and reported with the server message under
                    // the "server_error" tag; section visibility is left as it was.
                    DLog.e("There was an error getting the profile groups: " + throwable);

                    final HashMap<String, String> tags = new HashMap<>();
                    tags.put("server_error", throwable);
                    RavenUtils.reportError(new Exception("There was an error getting the profile groups"), tags);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the groups loader once the failure handling is done; on success the
                    // loader is cleared by renderProfileGroups.
                    mGroupsOverlayLoaderVisibility.postValue(false);
                }
            });
        } else {
            mHashtags.postValue(null);
            DLog.d("getProfileGroups cancelled. Membership is null");
        }
    }

    private void getProfileHashtags() {
        // Raised before the request; cleared by renderProfileHashtags on success or by
        // onFailureCompletion.
        mHashtagsOverlayLoaderVisibility.postValue(true);

        if (mData.getValue() != null) {
            final HashMap<String, Object> params = new HashMap<>();
            // Asks for at most four tags, one for each display slot.
            params.put("limit", TAGS_LOAD_LIMIT);

            mRepo.getHashtags(Endpoints.Companion.getMemberTags(mData.getValue().id), params, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    // Parses the body with the shared Gson instance into a TagsResponse.
                    TagsResponse tagsResponse = Dalrador.mGson.fromJson(response, TagsResponse.class);
                    // A null data array becomes an empty list, so renderProfileHashtags takes its
                    // hidden-section branch rather than receiving null.
                    ArrayList<Tag> tags = tagsResponse.data != null ? new ArrayList<>(Arrays.asList(tagsResponse.data)) : new ArrayList<Tag>();
                    renderProfileHashtags(tags);
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String throwable) {
                    // Logs and reports the failure with the server message tagged "server_error";
                    // hashtag slots keep their earlier values.
                    DLog.e("There was an error getting the profile tags: " + throwable);

                    final HashMap<String, String> tags = new HashMap<>();
                    tags.put("server_error", throwable);
                    RavenUtils.reportError(new Exception("There was an error getting the profile tags"), tags);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the hashtag loader after failure handling.
                    mHashtagsOverlayLoaderVisibility.postValue(false);
                }
            });
        } else {
            mHashtags.postValue(null);
            DLog.d("getProfileHashtags cancelled. Membership is null");
        }
    }

    /**
     * Fills the four info rows (joined date, location, URL, contact) from the membership. Each row
     * is shown only when its data is present and, for location, URL and contact, when its
     * HiddenProfileFieldsUtils flag allows it. The whole card is hidden when no row was shown.
     */
    private void renderProfileInfo() {
        mInfoOverlayLoaderVisibility.postValue(true);

        if (mData.getValue() != null) {
            mInfoViewVisibility.postValue(View.VISIBLE);
            // Becomes true as soon as any row is made visible; if it stays false, the card is
            // hidden at the end.
            boolean showInfo = false;

            if (mData.getValue().dateJoined != null) {
                // Page-type memberships get the "date created" prefix and others get "date
                // joined"; the timestamp is parsed from utcFormatted to epoch time and formatted
                // by the callback.
                if (mData.getValue().type.equals("P")){
                    mInfoJoinedDateText.postValue(mViewCallback.getCalendarString(new Date(TimestampUtils.getEpochTime(mData.getValue().dateJoined.utcFormatted)),
                            R.string.profile__profile_info__date_created));
                } else {
                    mInfoJoinedDateText.postValue(mViewCallback.getCalendarString(new Date(TimestampUtils.getEpochTime(mData.getValue().dateJoined.utcFormatted)),
                            R.string.profile__profile_info__date_joined));
                }

                mInfoJoinedDateVisibility.postValue(View.VISIBLE);
                showInfo = true;
            } else {
                mInfoJoinedDateVisibility.postValue(View.GONE);
            }

            // getFormattedAddress is called without a null check, so it must return a string,
            // possibly empty; an empty address hides the row.
            if (!mData.getValue().getFormattedAddress().isEmpty() && HiddenProfileFieldsUtils.isProfileAddressShown()) {
                mInfoLocationText.postValue(mData.getValue().getFormattedAddress());

                mInfoLocationVisibility.postValue(View.VISIBLE);
                showInfo = true;
            } else {
                mInfoLocationVisibility.postValue(View.GONE);
            }

            // The URL row needs a non-null, non-empty url and the URL flag to be enabled.
            if (mData.getValue().url != null && !mData.getValue().url.isEmpty() && HiddenProfileFieldsUtils.isProfileUrlShown()) {
                mInfoUrlText.setValue(mData.getValue().url);
                mInfoUrlVisibility.postValue(View.VISIBLE);
                showInfo = true;
            } else {
                mInfoUrlVisibility.postValue(View.GONE);
            }

            // The contact row shows the email address under the same three conditions: not null,
            // not empty and its flag enabled.
            if (mData.getValue().emailAddress != null && !mData.getValue().emailAddress.isEmpty() && HiddenProfileFieldsUtils.isProfileEmailAddressShown()) {
                mInfoContactText.postValue(mData.getValue().emailAddress);
                mInfoContactVisibility.postValue(View.VISIBLE);
                showInfo = true;
            } else {
                mInfoContactVisibility.postValue(View.GONE);
            }

            // The loader is cleared before the possible hide of the card, so both values are
            // queued in that order.
            mInfoOverlayLoaderVisibility.postValue(false);
            if (!showInfo) {
                mInfoViewVisibility.postValue(View.GONE);
            }
        } else {
            mInfoViewVisibility.postValue(View.GONE);
        }
    }

    /**
     * Shows the groups section only when a membership exists and the list has at least one group.
     * Only that branch posts the list and clears the loader; null or empty input just hides the
     * section.
     */
    private void renderProfileGroups(ArrayList<Group> groups) {
        if (mData.getValue() == null || groups == null || groups.size() <= 0) {
            mGroupsVisibility.postValue(View.GONE);
        } else {
            mGroupsVisibility.postValue(View.VISIBLE);

            mGroups.postValue(groups);
            mGroupsOverlayLoaderVisibility.postValue(false);
        }
    }

    /**
     * Builds follower, following and like texts from the statistics block using plural resources
     * from the callback.
     */
    private void renderProfileStats() {
        mStatsOverlayLoaderVisibility.postValue(true);

        if (mData.getValue() != null) {
            mStatsVisibility.postValue(View.VISIBLE);
            // The rank row is always hidden here; no rank text is produced.
            mStatsRankInformationVisibility.postValue(View.GONE);
            boolean showStatistics = false;

            if (mData.getValue().statistics != null) {
                // A missing followers or following entry counts as 0, so for example a null
                // followers block still yields the zero form of the plural.
                final int followerCount = mData.getValue().statistics.followers != null ? mData.getValue().statistics.followers.count : 0;
                final int followingCount = mData.getValue().statistics.following != null ? mData.getValue().statistics.following.count : 0;
                // These two plurals come from the base module's resources, while the likes plurals
                // below come from this module's R.
                final String followers = mViewCallback.getQuantityString(com.dalrador.androidnative.base.R.plurals.profile_followers_count, followerCount, followerCount);
                final String following = mViewCallback.getQuantityString(com.dalrador.androidnative.base.R.plurals.profile_following_count, followingCount, followingCount);

                // With 12 followers this posts the plural text followed by ", ", ready to be shown
                // just before the following text.
                mStatsFollowersText.postValue(String.format("%1$s, ", followers));
                mStatsFollowersVisibility.postValue(View.VISIBLE);
                // Followers and following are always shown when statistics exist, so
                // showStatistics is true whenever this block runs.
                showStatistics = true;

                mStatsFollowingText.postValue(String.format("%1$s", following));
                mStatsFollowingVisibility.postValue(View.VISIBLE);
                showStatistics = true;

                // Likes get their own row; when the likes block is missing, only that row is
                // hidden and the rest of the card stays.
                if (mData.getValue().statistics.likes != null) {
                    mStatsLikesVisibility.postValue(View.VISIBLE);
                    showStatistics = true;
                    // Missing given or received entries count as 0, the same way as followers and
                    // following.
                    final int givenCount = mData.getValue().statistics.likes.given != null ? mData.getValue().statistics.likes.given.count : 0;
                    final int receivedCount = mData.getValue().statistics.likes.received != null ? mData.getValue().statistics.likes.received.count : 0;

                    mStatsLikesGivenText.postValue(mViewCallback.getQuantityString(
                            R.plurals.profile_likes_given_count,
                            givenCount, givenCount));

                    mStatsLikesReceivedText.postValue(mViewCallback.getQuantityString(
                            R.plurals.profile_likes_received_count,
                            receivedCount, receivedCount));
                } else {
                    mStatsLikesVisibility.postValue(View.GONE);
                }
            }

            // Reached as false only when statistics is null, since every non-null statistics block
            // sets the flag above.
            if (!showStatistics) {
                mStatsVisibility.postValue(View.GONE);
            }

            // Clears the stats loader after all stats values have been queued.
            mStatsOverlayLoaderVisibility.postValue(false);
        } else {
            mStatsVisibility.postValue(View.GONE);
        }
    }

    /**
     * Spreads up to four tags over four fixed slots, adding a leading "#" when one is missing; any
     * tags beyond the fourth are not shown.
     */
    private void renderProfileHashtags(ArrayList<Tag> hashtags) {
        DLog.d("Hashtags: " + hashtags.toString());

        // An empty list hides the whole hashtag section and leaves slot texts as they were.
        if (hashtags == null || hashtags.size() <= 0) {
            mHashtagsVisibility.postValue(View.GONE);
            DLog.d("No hashtags");
        } else {

            mHashtagsOverlayLoaderVisibility.postValue(true);

            // setValue applies GONE at once, while the postValue calls below are delivered
            // afterwards, so a slot ends VISIBLE only when a tag fills it and slots left over from
            // an earlier render are cleared.
            mHashtagsHashtag1Visibility.setValue(View.GONE);
            mHashtagsHashtag2Visibility.setValue(View.GONE);
            mHashtagsHashtag3Visibility.setValue(View.GONE);
            mHashtagsHashtag4Visibility.setValue(View.GONE);

            // Each check adds one slot; for example, with two tags only slots 1 and 2 become
            // visible and slots 3 and 4 stay GONE.
            if (hashtags.size() > 0) {
                // "travel" becomes "#travel", while "#travel" is kept as it is, so the text never
                // gets a double prefix.
                final String hashtag = !hashtags.get(0).text.startsWith("#") ? "#" + hashtags.get(0).text : hashtags.get(0).text;
                mHashtagsHashtag1Text.postValue(hashtag);
                mHashtagsHashtag1Visibility.postValue(View.VISIBLE);
            }

            if (hashtags.size() > 1) {

                final String hashtag = !hashtags.get(1).text.startsWith("#") ? "#" + hashtags.get(1).text : hashtags.get(1).text;

                mHashtagsHashtag2Text.postValue(hashtag);
                mHashtagsHashtag2Visibility.postValue(View.VISIBLE);
            }

            if (hashtags.size() > 2) {
                final String hashtag = !hashtags.get(2).text.startsWith("#") ? "#" + hashtags.get(2).text : hashtags.get(2).text;

                mHashtagsHashtag3Text.postValue(hashtag);
                mHashtagsHashtag3Visibility.postValue(View.VISIBLE);
            }

            if (hashtags.size() > 3) {
                final String hashtag = !hashtags.get(3).text.startsWith("#") ? "#" + hashtags.get(3).text : hashtags.get(3).text;

                mHashtagsHashtag4Text.postValue(hashtag);
                mHashtagsHashtag4Visibility.postValue(View.VISIBLE);
            }

            // Clears the loader after every slot value has been queued.
            mHashtagsOverlayLoaderVisibility.postValue(false);
        }
    }
    //endregion

    //region - Interfaces
    public interface ProfileInfoFragmentCallback {
        /**
         * Returns display text for a date, combined with the string identified by
         * prefixResourceId.
         */
        String getCalendarString(Date date, int prefixResourceId);

        /**
         * quantity picks the plural form and amount is the value formatted into it; callers here
         * pass the same count for both.
         */
        String getQuantityString(int resourceId, int quantity, int amount);

        /**
         * Looks up a plain string resource; used for the page header label.
         */
        String getStringResource(int resId);
    }
    //endregion
}
