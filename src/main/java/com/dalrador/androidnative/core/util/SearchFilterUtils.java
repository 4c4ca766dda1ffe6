package com.dalrador.androidnative.core.util;

import android.content.Context;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.SearchFilterGroupTypes;
import com.dalrador.androidnative.core.models.SearchFilterGroup;
import com.dalrador.androidnative.core.models.SearchFilterItem;

import java.util.ArrayList;

/**
 * Static helpers that map a search result type to its filter groups, endpoint and labels.
 */
public class SearchFilterUtils {

    private SearchFilterUtils() {
        throw new InstantiationError("Instances of this class are not allowed");
    }


    /**
     * Returns the search filter groups that should be displayed for a specific type of content.
     */
    public static ArrayList<SearchFilterGroup> getSearchFilters(Context context, SearchFilterGroupTypes type) {

        // TAGS and any other type without a case get an empty list, so no filters are shown.
        switch (type) {
        case ALL_RESULTS:
            return new ArrayList<>();
        case POSTS:
            return getPostSearchFilters(context);
        case PEOPLE:
            return getPeopleSearchFilters(context);
        case PAGES:
            return getPageSearchFilters(context);
        case GROUPS:
            return getGroupSearchFilters(context);
        case STREAMS:
            return getStreamSearchFilters(context);
        // TAGS excluded
        }

        return new ArrayList<>();
    }

    /**
     * Returns the default search endpoint used when searching for a result type.
     *
     * @param type the result type that will be returned
     * @return the default search endpoint
     */
    public static String getSearchEndpoint(SearchFilterGroupTypes type) {

        // TAGS has its own endpoint here though it has no filters, header or button text;
        // unmatched types use the general search endpoint.
        switch (type) {
        case ALL_RESULTS:
            return Endpoints.Companion.search();
        case POSTS:
            return Endpoints.Companion.searchPosts();
        case PEOPLE:
            return Endpoints.Companion.searchPeople();
        case PAGES:
            return Endpoints.Companion.searchPages();
        case GROUPS:
            return Endpoints.Companion.searchGroups();
        case STREAMS:
            return Endpoints.Companion.searchStreams();
        case TAGS:
            return Endpoints.Companion.searchTags();
        }

        return Endpoints.Companion.search();
    }

    /**
     * Returns the header that should be shown in the filters activity for a specific result type.
     *
     * @param type the result type that is being searched
     * @return the appropriate plural label of that result type
     */
    public static String getSearchHeader(Context context, SearchFilterGroupTypes type) {

        switch (type) {
        case ALL_RESULTS:
            return context.getResources().getString(R.string.common__filter_all);
        case POSTS:
            return context.getResources().getString(R.string.search_filter_posts);
        case PEOPLE:
            return context.getResources().getString(R.string.search_filter_members);
        case PAGES:
            return context.getResources().getString(R.string.search_filter_pages);
        case GROUPS:
            return context.getResources().getString(R.string.search_filter_groups);
        case STREAMS:
            return context.getResources().getString(R.string.search_filter_streams);
        // TAGS excluded
        }

        // Types without a header, TAGS included, get an empty string.
        return "";
    }

    /**
     * Returns the apply filter button text that displays in a filter search page.
     *
     * @param type the result type that is being searched
     * @return text label that displays on the apply filter button
     */
    public static String getSearchApplyButtonText(Context context, SearchFilterGroupTypes type) {

        switch (type) {
        case ALL_RESULTS:
            // ALL_RESULTS has no filters, so its button clears filters instead of applying them.
            return context.getResources().getString(R.string.search__filter_clear_filters);
        case POSTS:
            return context.getResources().getString(R.string.search__filter_apply_posts_filters);
        case PEOPLE:
            return context.getResources().getString(R.string.search__filter_apply_people_filters);
        case PAGES:
            return context.getResources().getString(R.string.search__filter_apply_pages_filters);
        case GROUPS:
            return context.getResources().getString(R.string.search__filter_apply_groups_filters);
        case STREAMS:
            return context.getResources().getString(R.string.search__filter_apply_streams_filters);
        // TAGS excluded
        }

        // Types without button text, TAGS included, get an empty string.
        return "";
    }

    /**
     * Returns filters for POSTS searches.
     *
     * @return list of items that contain filtering options for posts
     */
    private static ArrayList<SearchFilterGroup> getPostSearchFilters(Context context) {

        ArrayList<SearchFilterGroup> filters = new ArrayList<>();

        // Follow filter group
        ArrayList<SearchFilterItem> followItems = new ArrayList<>();
        followItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__follow_input_name), false, "followed"));
        followItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__verified_input_name), false, "verified"));

        // The third argument is the request parameter name the selected item values are sent
        // under, such as posts_from=followed.
        SearchFilterGroup group = new SearchFilterGroup(context.getResources().getString(R.string.search__follow_filter_name), followItems, "posts_from", false);
        filters.add(group);

        // Group filter group
        ArrayList<SearchFilterItem> groupItems = new ArrayList<>();
        groupItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__group_input_name), false, "my_groups"));

        group = new SearchFilterGroup(context.getResources().getString(R.string.search__group_filter_name), groupItems, "groups", false);
        filters.add(group);

        return filters;
    }

    /**
     * Returns filters for PEOPLE searches.
     *
     * @return list of items that contain filtering options for people
     */
    private static ArrayList<SearchFilterGroup> getPeopleSearchFilters(Context context) {

        ArrayList<SearchFilterGroup> filters = new ArrayList<>();

        // Members filter group
        ArrayList<SearchFilterItem> memberItems = new ArrayList<>();
        memberItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__members_only_filter_name), false, "on"));

        // The single item sends verified=on when checked.
        SearchFilterGroup group = new SearchFilterGroup(context.getResources().getString(R.string.search__members_filter_name), memberItems, "verified", false);
        filters.add(group);

        return filters;
    }

    /**
     * Returns filters for PAGES searches.
     *
     * @return list of items that contain filtering options for pages
     */
    private static ArrayList<SearchFilterGroup> getPageSearchFilters(Context context) {

        ArrayList<SearchFilterGroup> filters = new ArrayList<>();

        // Pages filter group
        ArrayList<SearchFilterItem> pageItems = new ArrayList<>();
        pageItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__pages_input_name), false, "on"));

        SearchFilterGroup group = new SearchFilterGroup(context.getResources().getString(R.string.search__pages_filter_name), pageItems, "verified", false);
        filters.add(group);

        // Pages I manage filter group
        ArrayList<SearchFilterItem> managedItems = new ArrayList<>();
        managedItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__pages_i_mangae_input_name), false, "on"));

        // A separate group from verified, so verified=on and managed_pages=on can be sent
        // together.
        group = new SearchFilterGroup(context.getResources().getString(R.string.search__pages_managed_filter_name), managedItems, "managed_pages", false);
        filters.add(group);

        return filters;
    }

    /**
     * Returns filters for GROUPS searches.
     *
     * @return list of items that contain filtering options for groups
     */
    private static ArrayList<SearchFilterGroup> getGroupSearchFilters(Context context) {

        ArrayList<SearchFilterGroup> filters = new ArrayList<>();

        // Groups filter group
        ArrayList<SearchFilterItem> groupItems = new ArrayList<>();
        groupItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__groups_verified_input_name), false, "on"));

        SearchFilterGroup group = new SearchFilterGroup(context.getResources().getString(R.string.search__groups_filter_name), groupItems, "verified", false);
        filters.add(group);

        // Groups privacy filter group
        ArrayList<SearchFilterItem> privacyItems = new ArrayList<>();
        // An item with an empty value that starts selected stands for "all", meaning no narrowing
        // by privacy.
        privacyItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__all_groups_input_name), true, ""));
        privacyItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__public_groups_input_name), false, "public"));
        privacyItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__private_groups_input_name), false, "private"));

        // The last argument is true only for groups with a preselected "all" item, which suggests
        // those groups pick a single value.
        group = new SearchFilterGroup(context.getResources().getString(R.string.search__groups__group_privacy__title), privacyItems, "show_only", true);
        filters.add(group);

        // Groups membership filter group
        ArrayList<SearchFilterItem> membershipItems = new ArrayList<>();
        membershipItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__filter_groups_membership_all_groups), true, ""));
        membershipItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__filter_groups_membership_my_groups), false, "my_groups"));
        membershipItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__groups_i_own_input_name), false, "owned_groups"));
        membershipItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__groups_i_administrate_input_name), false, "admin_groups"));

        group = new SearchFilterGroup(context.getResources().getString(R.string.search__filter_groups_membership_header), membershipItems, "membership", true);
        filters.add(group);

        return filters;
    }

    /**
     * Returns filters for STREAMS searches.
     *
     * @return list of items that contain filtering options for streams
     */
    private static ArrayList<SearchFilterGroup> getStreamSearchFilters(Context context) {

        ArrayList<SearchFilterGroup> filters = new ArrayList<>();

        // Streamer type filter group
        ArrayList<SearchFilterItem> typeItems = new ArrayList<>();
        // Selected by default with an empty value, meaning both streams and markers are included.
        typeItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams_and_markers), true, ""));
        typeItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams_only), false, "full"));
        typeItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams_markers_only), false, "markers"));

        SearchFilterGroup group = new SearchFilterGroup(context.getResources().getString(R.string.search__filter_type), typeItems, "type", true);
        filters.add(group);

        // Streamers filter group
        ArrayList<SearchFilterItem> streamerItems = new ArrayList<>();

        streamerItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams__by_community_input_name), false, "community"));
        streamerItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams__by_members_input_name), false, "people"));
        streamerItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__filter_streams_streamers_pages), false, "pages"));
        streamerItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__filter_streams_streamers_groups), false, "groups"));

        // These streamer items have no default and no "all" entry, so none checked means no
        // streamer filter.
        group = new SearchFilterGroup(context.getResources().getString(R.string.search__streams__author_filter_name), streamerItems, "streamers", false);
        filters.add(group);

        // Streamer verification status filter group
        ArrayList<SearchFilterItem> verifiedItems = new ArrayList<>();
        verifiedItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__streams__verified_streams_only), false, "on"));

        group = new SearchFilterGroup(context.getResources().getString(R.string.search__streams__verified_streams), verifiedItems, "verified", false);
        filters.add(group);

        // Stream group membership filter group
        ArrayList<SearchFilterItem> membershipItems = new ArrayList<>();
        membershipItems.add(new SearchFilterItem(context.getResources().getString(R.string.search__filter_streams_membership_my_groups), false, "my_groups"));

        group = new SearchFilterGroup(context.getResources().getString(R.string.search__membership__title), membershipItems, "groups", false);
        filters.add(group);

        return filters;
    }
}
