/*
 * Fetches and caches the option lists for the rankings screens, and builds the two confirm dialogs
 * those screens show. The lists are travel-team ranking ids, player ranking versions grouped by
 * year, draft-class ids and class-by-class versions. Each public get method first checks its
 * static cache, and if that cache is filled it hands it to the callback at once. Otherwise it
 * sends a GET with no parameters whose success handler parses the body with Dalrador.mGson. The
 * handler then either calls onFiltersUpdate with the result, or reports the response through
 * RavenUtils and calls onFailure. The caches are static, so every instance shares them, and the
 * three clear methods empty their caches so the next get fetches again.
 */
package com.dalrador.androidnative.profile.repositories;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import androidx.appcompat.app.AlertDialog;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.repositories.BaseRepository;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.CustomAlertDialogBuilder;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerCollegePositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerCollegeStatesFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassPositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassStatesFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerDraftClassTypeFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolCommitmentFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolPositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolStatesFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerPositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelRegionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelStateOrRegionFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingTeamTravelStatesFilterUtil;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersVersions;
import com.dalrador.androidnative.profile.models.PGRankingsTeamsRankingIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PGRankingsRepo extends BaseRepository {
    public static final String TAG = PGRankingsRepo.class.getSimpleName();

    /**
     * Parsed team ranking ids. Null means they were never fetched, were cleared, or the last parse
     * had no division choices; in each of those cases getTeamsRankingIds sends a new request.
     */
    protected static PGRankingsTeamsRankingIds mPGRankingTeamsRankingIds;
    protected static final List<Filter> mPGRankingPlayerVersionOptions = new ArrayList<>(); // year headers followed by dateString to rankId entries
    /**
     * Class-by-class versions. getRankingsPlayersRankingClassesRankIds answers from this list only
     * when it is non-empty, and an empty list makes it send a request.
     */
    protected static final List<PGRankingsPlayersVersions> mPGRankingPlayerClassByClassOptions = new ArrayList<>();
    /**
     * Draft-class options, one Filter per version, built from the version's name and id by
     * onRankingsPlayersRankingClassesRankIdsSuccess.
     */
    protected static final List<Filter> mPGRankingPlayerDraftClassRankingsIdOptions = new ArrayList<>();

    /* singleton */
    private static volatile PGRankingsRepo instance;
    /**
     * Lock for the double-checked creation below. Because instance is volatile, a thread that
     * skips the lock still sees a fully built object.
     */
    private static final Object mutex = new Object();


    /**
     * Lazily builds the singleton with the application context. The second null check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static PGRankingsRepo getInstance() {
        PGRankingsRepo r = instance;
        if (r == null) {
            synchronized (mutex) {
                r = instance;
                if (r == null) instance = r = new PGRankingsRepo(Dalrador.getAppContext());
            }
        }
        return r;
    }

    /**
     * Same creation as getInstance but with a caller-supplied context. Once any instance exists
     * the context argument is ignored, so this must run before getInstance for its context to be
     * used.
     */
    public static PGRankingsRepo getTestingOnlyInstance(Context context) {
        PGRankingsRepo r = instance;
        if (r == null) {
            synchronized (mutex) {
                r = instance;
                if (r == null) instance = r = new PGRankingsRepo(context);
            }
        }
        return r;
    }

    /**
     * mContext comes from BaseRepository. It is later used for Request.get and for resolving the
     * span colors in createPremiumOnlyAlertDialog.
     */
    private PGRankingsRepo(Context context) {
        mContext = context;
    }

    /**
     * Shared base for both dialogs: positive confirm button, no cancel button, close icon shown.
     * Callers chain further setters on the returned builder.
     */
    protected static CustomAlertDialogBuilder makePositiveConfirmAlertDialog(Context context) {
        return new CustomAlertDialogBuilder(context)
                .setConfirmButtonType(CustomAlertDialogBuilder.ButtonTypes.POSITIVE_CONFIRM)
                .setCancelButtonShown(false)
                .setTitleTextColor(R.color.neutral_800)
                .setConfirmButtonBackgroundColor(R.color.deprecated_green_500)
                .displayCloseIcon(true);
    }

    /**
     * Fills the message format with the subscription name, the premium plan name and the scout
     * plan name, in that order, then colors and underlines the two plan names. Strings come from
     * the passed context, while the span colors are resolved from mContext.
     */
    public AlertDialog createPremiumOnlyAlertDialog(Context context, CustomAlertDialogBuilder.ConfirmCallback cb, String userHighestSubscriptionName) {
        final String messageFormat = context.getString(com.dalrador.androidnative.profile.R.string.pg__rankings__premium_info_dialog_message);
        final String premiumPlanTagName = context.getString(com.dalrador.androidnative.profile.R.string.pg__rankings__premium_info_dialog_message_premium);
        final String scoutPlanTagName = context.getString(com.dalrador.androidnative.profile.R.string.pg__rankings__premium_info_dialog_message_scout);
        final String noSubscriptionText = userHighestSubscriptionName;
        final String message = String.format(messageFormat, noSubscriptionText, premiumPlanTagName, scoutPlanTagName);

        ForegroundColorSpan linkColor = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.link_300, null));
        ForegroundColorSpan scoutColor = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.deprecated_red_700, null));
        SpannableStringBuilder messageColored = new SpannableStringBuilder().append(message);
        // color and underline the premium plan name and the scout plan name in the message body
        int premiumStartIndex = message.indexOf(premiumPlanTagName);
        // The end index is start plus length. For example, a 7-character plan name found at index
        // 20 gives the span 20 to 27. indexOf finds only the first occurrence, so an earlier match
        // inside the subscription name would be styled instead. If the name is absent, indexOf
        // gives -1 and setSpan throws IndexOutOfBoundsException.
        int premiumEndIndex = message.indexOf(premiumPlanTagName) + premiumPlanTagName.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge
        // of the span.
        messageColored.setSpan(linkColor, premiumStartIndex, premiumEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageColored.setSpan(new UnderlineSpan(), premiumStartIndex, premiumEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The scout plan name gets the red color instead of the link color, with the same
        // underline and the same first-match rule.
        int scoutStartIndex = message.indexOf(scoutPlanTagName);
        int scoutEndIndex = message.indexOf(scoutPlanTagName) + scoutPlanTagName.length();

        messageColored.setSpan(scoutColor, scoutStartIndex, scoutEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageColored.setSpan(new UnderlineSpan(), scoutStartIndex, scoutEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomAlertDialogBuilder ad = makePositiveConfirmAlertDialog(context)
                .setTitleText(com.dalrador.androidnative.profile.R.string.pg__rankings__premium_info_dialog_title)
                .setMessageText(messageColored)
                .setConfirmText(com.dalrador.androidnative.profile.R.string.account_information__personal_info_dialog_confirm_label)
                .setConfirmCallback(cb);
        return ad.create();
    }

    /**
     * Uses fixed strings from the passed context. It sets the confirm background again, to
     * primary_500 with white text, after the base builder set green.
     */
    public AlertDialog createPaywallUpgradeAlertDialog(Context context, CustomAlertDialogBuilder.ConfirmCallback cb) {
        final String title = context.getString(com.dalrador.androidnative.profile.R.string.paywall__upgrade_alert_dialog__title);
        final String message = context.getString(com.dalrador.androidnative.profile.R.string.paywall__upgrade_alert_dialog__message);
        final String buttonText = context.getString(com.dalrador.androidnative.profile.R.string.paywall__upgrade_alert_dialog__button_text);
        CustomAlertDialogBuilder ad = makePositiveConfirmAlertDialog(context)
                .setConfirmButtonBackgroundColor(com.dalrador.androidnative.profile.R.color.primary_500)
                .setConfirmButtonTextColor(com.dalrador.androidnative.profile.R.color.white_a1000)
                .setTitleText(title)
                .setMessageText(message)
                .setConfirmText(buttonText)
                .setConfirmCallback(cb);
        return ad.create();
    }

    /**
     * Empties the version cache so the next getPlayerRankingVersions call fetches again.
     */
    public synchronized void clearPlayerRankingsVersion() {
        DLog.d(TAG, "clearPlayerRankingsVersion: ");
        PGRankingsRepo.mPGRankingPlayerVersionOptions.clear();
    }

    /**
     * Nulls the team ids so the next getTeamsRankingIds call fetches again.
     */
    public synchronized void clearTeamsRankingIds() {
        DLog.d(TAG, "clearTeamsRankingIds: ");
        PGRankingsRepo.mPGRankingTeamsRankingIds = null;
    }

    /**
     * Empties the class-by-class list checked by getRankingsPlayersRankingClassesRankIds.
     */
    public synchronized void clearRankingsPlayersRankingClassesRankIds() {
        DLog.v(TAG, "clearRankingsPlayersRankingClassesRankIds: ");
        PGRankingsRepo.mPGRankingPlayerClassByClassOptions.clear();
    }

    /**
     * Answers from the cache without a request when an earlier parse stored a usable object.
     * Otherwise it sends the request.
     */
    public synchronized void getTeamsRankingIds(PGRankingsTeamsTravelIdsCallback callback) {
        DLog.d(TAG, "getPlayerRankingVersions: ");
        if (PGRankingsRepo.mPGRankingTeamsRankingIds != null) {
            if (callback != null) {
                DLog.d(TAG, "getPlayerRankingVersions: existing playerVersionOptions");
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingTeamsRankingIds);
            }
            return;
        }
        final String url = Endpoints.PerfectGame.Companion.getPGRankingTeamRankingIds();
        final Map<String, Object> requestParams = new HashMap<>();
        // Success goes to the overridable onTeamsRankingIdsSuccess for parsing. Both failure hooks
        // are forwarded to the callback unchanged, and each is skipped when callback is null.
        CustomHttpResponseHandler jsonHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onTeamsRankingIdsSuccess(statusCode, headers, response, callback, url, requestParams);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                if (callback != null) {
                    callback.onFailure(statusCode, headers, errorResponse);
                }
            }

            @Override
            protected void onFailureCompletion() {
                if (callback != null) {
                    callback.onFailureCompletion();
                }
            }
        };
        DLog.d(TAG, "getBaseData: endpoint: " + url);
        DLog.flattenMap(requestParams, TAG);
        Request.get(mContext, url, requestParams, jsonHandler);
    }

    /**
     * The body string is the success payload. A
     * parse that yields null or no divisionChoices is reported and turned into callback.onFailure
     * with the original status and headers.
     */
    protected void onTeamsRankingIdsSuccess(int statusCode, Headers headers, String response, PGRankingsTeamsTravelIdsCallback callback, String url, Map<String, Object> requestParams) {
        DLog.v(TAG, "onTeamsRankingIdsSuccess: " + url);
        DLog.logLongResponse(response, TAG);
        // The parsed value is stored before it is checked. An object without division choices
        // is reset to null below, so later calls fetch again.
        PGRankingsRepo.mPGRankingTeamsRankingIds = Dalrador.mGson.fromJson(response, PGRankingsTeamsRankingIds.class);
        // The result is accepted only when the parse gives an object whose divisionChoices array
        // has at least one entry.
        if (PGRankingsRepo.mPGRankingTeamsRankingIds != null && PGRankingsRepo.mPGRankingTeamsRankingIds.divisionChoices != null && PGRankingsRepo.mPGRankingTeamsRankingIds.divisionChoices.length > 0) {
            if (callback != null) {
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingTeamsRankingIds);
            }
        } else {
            DLog.e(TAG, "onTeamsRankingIdsSuccess: but gson was null");
            PGRankingsRepo.mPGRankingTeamsRankingIds = null;
            // extraData carries the raw response, status, endpoint and params to the error report.
            // Headers may be null, so they are turned into a string only when present.
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("headers", (headers == null) ? null : headers.toString());
            extraData.put("statusCode", String.valueOf(statusCode));
            extraData.put("errorResponse", response);
            extraData.put("endpoint", url);
            extraData.put("requestParams", requestParams.toString());
            RavenUtils.reportError(new Exception("gson parsed as null"), extraData);
            if (callback != null) {
                // The failure callback receives the success status code, with the unparsable body
                // passed as the error response.
                callback.onFailure(statusCode, headers, response);
            }
        }
    }

    /**
     * Same cache-or-fetch flow for the class-by-class list. On a cache hit the callback receives
     * that same list object, not a copy.
     */
    public synchronized void getRankingsPlayersRankingClassesRankIds(PGRankingsPlayersCollegeFiltersCallback callback) {
        DLog.v(TAG, "getRankingsPlayersRankingClassesRankIds: ");
        if (PGRankingsRepo.mPGRankingPlayerClassByClassOptions.size() > 0) {
            if (callback != null) {
                DLog.d(TAG, "getRankingsPlayersRankingClassesRankIds: existing playerClassByClassOptions");
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingPlayerClassByClassOptions);
            }
            return;
        }
        final String url = Endpoints.PerfectGame.Companion.getPGRankingsPlayersRankingClassesRankIds();
        final Map<String, Object> requestParams = new HashMap<>();
        CustomHttpResponseHandler jsonHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onRankingsPlayersRankingClassByClassRankIdsSuccess(statusCode, headers, response, callback, url, requestParams);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                if (callback != null) {
                    callback.onFailure(statusCode, headers, errorResponse);
                }
            }

            @Override
            protected void onFailureCompletion() {
                if (callback != null) {
                    callback.onFailureCompletion();
                }
            }
        };
        DLog.v(TAG, "getBaseData: endpoint: " + url);
        DLog.flattenMap(requestParams, TAG);
        Request.get(mContext, url, requestParams, jsonHandler);
    }

    /**
     * Passes the parsed array to the callback as a fixed-size list from Arrays.asList. An empty
     * array counts as a failure, just like null.
     */
    protected void onRankingsPlayersRankingClassByClassRankIdsSuccess(int statusCode, Headers headers, String response, PGRankingsPlayersCollegeFiltersCallback callback, String url, Map<String, Object> requestParams) {
        DLog.v(TAG, "onRankingsPlayersRankingClassByClassRankIdsSuccess: " + url);
        DLog.logLongResponse(response, TAG);

        PGRankingsRepo.mPGRankingPlayerClassByClassOptions.clear();

        PGRankingsPlayersVersions[] gson = Dalrador.mGson.fromJson(response, PGRankingsPlayersVersions[].class);
        if (gson != null && gson.length > 0) {
            if (callback != null) {
                callback.onFiltersUpdate(Arrays.asList(gson));
            }
        } else {
            DLog.e(TAG, "onRankingsPlayersRankingClassByClassRankIdsSuccess: but gson was null");
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("headers", (headers == null) ? null : headers.toString());
            extraData.put("statusCode", String.valueOf(statusCode));
            extraData.put("errorResponse", response);
            extraData.put("endpoint", url);
            extraData.put("requestParams", requestParams.toString());
            RavenUtils.reportError(new Exception("gson parsed as null"), extraData);
            if (callback != null) {
                callback.onFailure(statusCode, headers, response);
            }
        }
    }

    /**
     * Same cache-or-fetch flow for draft-class ids. On a cache hit the callback receives the
     * cached list object itself.
     */
    public synchronized void getRankingsPlayersDraftClassIds(final PGRankingsFiltersCallback callback) {
        DLog.v(TAG, "getRankingsPlayersDraftClassIds: ");
        if (PGRankingsRepo.mPGRankingPlayerDraftClassRankingsIdOptions.size() > 0) {
            if (callback != null) {
                DLog.d(TAG, "getRankingsPlayersRankingClassesRankIds: existing playerClassByClassOptions");
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingPlayerDraftClassRankingsIdOptions);
            }
            return;
        }

        final String url = Endpoints.PerfectGame.Companion.getPGRankingsPlayersDraftClassRankIds();
        final Map<String, Object> requestParams = new HashMap<>();
        CustomHttpResponseHandler jsonHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onRankingsPlayersRankingClassesRankIdsSuccess(statusCode, headers, response, callback, url, requestParams);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                if (callback != null) {
                    callback.onFailure(statusCode, headers, errorResponse);
                }
            }

            @Override
            protected void onFailureCompletion() {
                if (callback != null) {
                    callback.onFailureCompletion();
                }
            }
        };
        DLog.v(TAG, "getBaseData: endpoint: " + url);
        DLog.flattenMap(requestParams, TAG);
        Request.get(mContext, url, requestParams, jsonHandler);
    }

    /**
     * Rebuilds the draft-class cache from scratch. Because it clears first, a failed parse leaves
     * the cache empty, and the next call fetches again.
     */
    protected void onRankingsPlayersRankingClassesRankIdsSuccess(int statusCode, Headers headers, String response, PGRankingsFiltersCallback callback, String url, Map<String, Object> requestParams) {
        DLog.v(TAG, "onRankingsPlayersRankingClassesRankIdsSuccess: " + url);
        DLog.logLongResponse(response, TAG);
        PGRankingsRepo.mPGRankingPlayerDraftClassRankingsIdOptions.clear();
        PGRankingsPlayersVersions[] gson = Dalrador.mGson.fromJson(response, PGRankingsPlayersVersions[].class);
        if (gson != null && gson.length > 0) {
            for (PGRankingsPlayersVersions v : gson) {
                // Each version becomes a Filter of its name and its id as a string; for example,
                // id 12 becomes "12".
                Filter f = new Filter(v.name, String.valueOf(v.id));
                PGRankingsRepo.mPGRankingPlayerDraftClassRankingsIdOptions.add(f);
            }
            if (callback != null) {
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingPlayerDraftClassRankingsIdOptions);
            }
        } else {
            DLog.e(TAG, "onRankingsPlayersRankingClassesRankIdsSuccess: but gson was null");
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("headers", (headers == null) ? null : headers.toString());
            extraData.put("statusCode", String.valueOf(statusCode));
            extraData.put("errorResponse", response);
            extraData.put("endpoint", url);
            extraData.put("requestParams", requestParams.toString());
            RavenUtils.reportError(new Exception("gson parsed as null"), extraData);
            if (callback != null) {
                callback.onFailure(statusCode, headers, response);
            }
        }
    }

    /**
     * Same cache-or-fetch flow for player ranking versions, which are returned as the year-grouped
     * list.
     */
    public synchronized void getPlayerRankingVersions(PGRankingsFiltersCallback callback) {
        DLog.v(TAG, "getPlayerRankingVersions: ");
        if (PGRankingsRepo.mPGRankingPlayerVersionOptions.size() > 0) {
            if (callback != null) {
                DLog.d(TAG, "getPlayerRankingVersions: existing playerVersionOptions");
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingPlayerVersionOptions);
            }
            return;
        }
        final String url = Endpoints.PerfectGame.Companion.getPGRankingsPlayersVersions();
        final Map<String, Object> requestParams = new HashMap<>();
        CustomHttpResponseHandler jsonHandler = new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                onPlayerRankingVersionsSuccess(statusCode, headers, response, callback, url, requestParams);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String errorResponse) {
                if (callback != null) {
                    callback.onFailure(statusCode, headers, errorResponse);
                }
            }

            @Override
            protected void onFailureCompletion() {
                if (callback != null) {
                    callback.onFailureCompletion();
                }
            }
        };
        DLog.v(TAG, "getBaseData: endpoint: " + url);
        DLog.flattenMap(requestParams, TAG);
        Request.get(mContext, url, requestParams, jsonHandler);
    }

    /**
     * Clears and then rebuilds the grouped list. On failure the list stays empty, so the next call
     * fetches again.
     */
    protected void onPlayerRankingVersionsSuccess(int statusCode, Headers headers, String response, PGRankingsFiltersCallback callback, String url, Map<String, Object> requestParams) {
        DLog.d(TAG, "onPlayerRankingVersionsSuccess: " + url);
        DLog.logLongResponse(response, TAG);
        PGRankingsRepo.mPGRankingPlayerVersionOptions.clear();

        PGRankingsPlayersVersions[] gson = Dalrador.mGson.fromJson(response, PGRankingsPlayersVersions[].class);
        if (gson != null && gson.length > 0) {
            // Holds the year of the last header written. It starts with no year, so the first
            // entry opens a header.
            String prevYearString = "";
            for (PGRankingsPlayersVersions v : gson) {
                Filter f = new Filter(v.dateString, String.valueOf(v.id));
                String yearString = String.valueOf(v.year);
                // A header is added only when the year differs from the previous entry, so the
                // response must be ordered by year. For example, years 2024, 2024, 2025 give a
                // 2024 header, two entries, a 2025 header and one entry, while 2024, 2025, 2024
                // would repeat the 2024 header.
                if (!prevYearString.equals(yearString)) {
                    // add year section header
                    Filter headerFilterToAdd = new Filter(yearString + " Draft Class", yearString + " Draft Class");
                    PGRankingsRepo.mPGRankingPlayerVersionOptions.add(headerFilterToAdd);
                    prevYearString = yearString;
                }
                // filterGroup ties each entry to the year of the header above it.
                f.filterGroup = yearString;
                PGRankingsRepo.mPGRankingPlayerVersionOptions.add(f);
            }
            if (callback != null) {
                callback.onFiltersUpdate(PGRankingsRepo.mPGRankingPlayerVersionOptions);
            }
        } else {
            DLog.e(TAG, "onRankingsPlayersRankingClassesRankIdsSuccess: but gson was null");
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("headers", (headers == null) ? null : headers.toString());
            extraData.put("statusCode", String.valueOf(statusCode));
            extraData.put("errorResponse", response);
            extraData.put("endpoint", url);
            extraData.put("requestParams", requestParams.toString());
            RavenUtils.reportError(new Exception("gson parsed as null"), extraData);
            if (callback != null) {
                callback.onFailure(statusCode, headers, response);
            }
        }
    }

    /**
     * Callback for the class-by-class list. It receives raw version objects rather than Filters.
     */
    public interface PGRankingsPlayersCollegeFiltersCallback {
        void onSuccess(int statusCode, Headers headers, String response);

        void onFiltersUpdate(List<PGRankingsPlayersVersions> options);

        void onFailure(int statusCode, Headers headers, String errorResponse);

        void onFailureCompletion();
    }

    /**
     * Used by the draft-class and version requests. onFiltersUpdate receives the cached Filter
     * list itself.
     */
    public interface PGRankingsFiltersCallback {
        void onFiltersUpdate(List<Filter> options);

        void onFailure(int statusCode, Headers headers, String errorResponse);

        void onFailureCompletion();
    }

    /**
     * Receives the single parsed team ids object, either from the cache or from a fresh parse.
     */
    public interface PGRankingsTeamsTravelIdsCallback {
        void onFiltersUpdate(PGRankingsTeamsRankingIds filters);

        void onFailure(int statusCode, Headers headers, String errorResponse);

        void onFailureCompletion();
    }

    /**
     * Calls getInstance and then printOptionsJson on each of the twelve rankings filter util
     * classes in turn.
     */
    public void logFilterSets() {
        PGRankingPlayerCollegePositionsFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerCollegeStatesFilterUtil.getInstance().printOptionsJson();

        PGRankingPlayerDraftClassPositionsFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerDraftClassStatesFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerDraftClassTypeFilterUtil.getInstance().printOptionsJson();

        PGRankingPlayerHighSchoolCommitmentFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerHighSchoolPositionsFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerHighSchoolStatesFilterUtil.getInstance().printOptionsJson();
        PGRankingPlayerPositionsFilterUtil.getInstance().printOptionsJson();

        PGRankingTeamTravelRegionsFilterUtil.getInstance().printOptionsJson();
        PGRankingTeamTravelStateOrRegionFilterUtil.getInstance().printOptionsJson();
        PGRankingTeamTravelStatesFilterUtil.getInstance().printOptionsJson();
    }
}
