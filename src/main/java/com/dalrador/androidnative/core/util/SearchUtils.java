package com.dalrador.androidnative.core.util;

import android.content.Context;
import android.widget.Toast;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.SearchListener;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class SearchUtils {

    private SearchUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Performs a global search for a directory (or a group's directory)
     *
     * @param c                        context used for the request and error toasts
     * @param searchText               text to search for; when empty the directory is listed instead
     * @param page                     page of results to fetch
     * @param group                    group to search in, if any
     * @param shouldPerformGroupSearch whether to use the group's endpoints
     * @param excludes                 types to exclude from the results
     * @param searchListener           receives the results
     */
    public static void searchDirectory(final Context c, final String searchText, int page, Group group, boolean shouldPerformGroupSearch, ArrayList<String> excludes, final SearchListener searchListener) {

        // A null context ends the call without a request, so the listener is never called back.
        if (c == null)
            return;

        Map<String, Object> params = new HashMap<>();
        // Results are fetched 20 per page; page selects which block of 20.
        params.put("limit", 20);
        params.put("page", page);

        if (searchText != null && !searchText.isEmpty()) {
            params.put("q", searchText);
        }

        String endpoint;

        // If a group is not null and the should perform group search parameter is true, search the group
        if (searchText != null && !searchText.isEmpty()) {

            endpoint = group != null && shouldPerformGroupSearch ? Endpoints.Companion.searchGroupDirectory(group.id) : Endpoints.Companion.searchCommunity();
        } else {

            endpoint = group != null && shouldPerformGroupSearch ? Endpoints.Companion.getGroupMembers(group.id) : Endpoints.Companion.getDirectory();
        }

        if (excludes != null && excludes.size() > 0) {
            // The same list is sent under both parameter names so either one the server reads will
            // get the exclusions.
            params.put("excluded_types", excludes);
            params.put("exclude_types", excludes);
        }

        if (group != null) {
            // group_id is sent whenever a group is given, even when shouldPerformGroupSearch is
            // false and the community endpoint is used.
            params.put("group_id", group.id);
        }

        params.put("exclude_self", true);

        Request.get(c, endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {

                if (searchListener != null) {

                    searchListener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String response) {

                DLog.e("There was an error retrieving the search results");
                DLog.e(response);

                // The toast wording depends on whether this was a text search or a directory
                // listing.
                if (searchText != null && !searchText.isEmpty()) {

                    Toast.makeText(c, c.getResources().getString(R.string.error_search_directory), Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(c, c.getResources().getString(R.string.error_get_directory), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailureCompletion() {

                if (searchListener != null) {

                    searchListener.onFailureCompletion();
                }
            }
        });
    }

    /**
     * Returns a list of types that should be excluded when searching pages.
     *
     * @return ArrayList<String> exclusion list
     */
    public static ArrayList<String> getPageExcludeTypes() {

        ArrayList<String> excludes = new ArrayList<>();
        // Each excluded type is listed as a letter code, singular and plural form, so it matches
        // whichever one the server uses.
        excludes.add("P");
        excludes.add("page");
        excludes.add("pages");

        return excludes;
    }

    /**
     * Returns a list of types that should be excluded when searching groups
     *
     * @return ArrayList<String> exclusion list
     */
    public static ArrayList<String> getGroupExcludeTypes() {

        ArrayList<String> excludes = new ArrayList<>();
        excludes.add("G");
        excludes.add("group");
        excludes.add("groups");

        return excludes;
    }
}
