package com.dalrador.androidnative.core.util;

import android.content.Context;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CommunityFeedFilter;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.FollowingFeedFilter;
import com.dalrador.androidnative.core.models.StreamFilter;

import java.util.ArrayList;

/**
 * Builds the localized filter lists and defaults for each list screen; every call returns new
 * Filter objects, so callers may change them freely.
 */
public class FilterUtils {

	/**
	 * Scope key for the groups "show all" filter, shared with the group defaults below so the list
	 * entry and the default always use the same key.
	 */
	public static final String FILTER_GROUPS_ALL = "community";
	/**
	 * Scope key for the groups "my groups" filter; it is only offered to users who are not
	 * anonymous.
	 */
	public static final String FILTER_GROUPS_MY_GROUPS = "personal";

	private FilterUtils() {
		throw new InstantiationError("Instances of this class are not allowed.");
	}

	/**
	 * Gets the Event filter options.
	 *
	 * @param parentContext the parent context
	 * @return the event filters
	 */
	public static ArrayList<Filter> getEventFilters(Context parentContext) {

		// define return array
		ArrayList<Filter> filterList = new ArrayList<>();

		// add filters to array
		filterList.add(new Filter(parentContext.getResources().getString(R.string.events__filters__all), "all"));
		// These two entries are always present, so an anonymous user still gets a list of two
		// filters.
		filterList.add(new Filter(parentContext.getResources().getString(R.string.events__filters__community), "community"));

		// non-anonymous user filtering
		if (!Dalrador.isUserAnonymous()) {
			// Personal, created and attending need a signed-in user, so they are added only after
			// the two general filters and after the anonymity check.
			filterList.add(new Filter(parentContext.getResources().getString(R.string.events__filters__personal), "personal"));
			filterList.add(new Filter(parentContext.getResources().getString(R.string.events__filters__created), "created"));
			filterList.add(new Filter(parentContext.getResources().getString(R.string.events__filters__attending), "attending"));
		}

		// return array
		return filterList;
	}

	/**
	 * Gets the default Event filter (all).
	 *
	 * @param parentContext the parent context
	 * @return the default event filter
	 */
	public static Filter getDefaultEventFilter(Context parentContext) {
		// Same title and scope as getAllEventsFilter; the two are kept separate so the default can
		// change without changing what "all" means.
		return new Filter(parentContext.getResources().getString(R.string.events__filters__all), "all");
	}

	/**
	 * Creates an "all events" filter with the passed parentContext.
	 *
	 * @param parentContext the parent context
	 * @return the "all events" filter
	 */
	public static Filter getAllEventsFilter(Context parentContext) {
		return new Filter(parentContext.getResources().getString(R.string.events__filters__all), "all");
	}

	/**
	 * Gets the Stream filter options.
	 *
	 * @param parentContext context
	 * @return ArrayList of StreamFilter objects with title, scope and sort for each filter
	 */
	public static ArrayList<StreamFilter> getStreamFilters(Context parentContext) {
		ArrayList<StreamFilter> filterList = new ArrayList<>();
		// The first entry matches getDefaultStreamFilter; all the others use the "personal" scope
		// and differ only in sort order.
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_aggregate), new String[]{"aggregate"}, new String[]{"created_desc"}));
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_created_desc), new String[]{"personal"}, new String[]{"created_desc"}));
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_created_asc), new String[]{"personal"}, new String[]{"created_asc"}));
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_popular), new String[]{"personal"}, new String[]{"popular"}));
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_a_z), new String[]{"personal"}, new String[]{"a-z"}));
		filterList.add(new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_z_a), new String[]{"personal"}, new String[]{"z-a"}));

		return filterList;
	}

	/**
	 * Gets the default stream filter: aggregate, created_desc.
	 *
	 * @param parentContext the parent context
	 * @return the default stream filter
	 */
	public static StreamFilter getDefaultStreamFilter(Context parentContext) {
		// Keep this in step with the first entry of getStreamFilters, or the default will not
		// match any entry in the list.
		return new StreamFilter(parentContext.getResources().getString(R.string.filter_streams_aggregate), new String[]{"aggregate"}, new String[]{"created_desc"});
	}

	/**
	 * Gets the Forum filter options.
	 * @param parentContext context
	 * @return ArrayList of Filters
	 */
	public static ArrayList<Filter> getForumFilters(Context parentContext) {
		ArrayList<Filter> filterList = new ArrayList<>();
		filterList.add(new Filter(parentContext.getResources().getString(R.string.common__filter_all), "all"));
		filterList.add(new Filter(parentContext.getResources().getString(R.string.common__filter_following), "following"));
		filterList.add(new Filter(parentContext.getResources().getString(R.string.common__filter_personal), "personal"));
		return filterList;
	}

	/**
	 * @param parentContext context
	 * @return Filter (scope=all)
	 */
	public static Filter getDefaultForumFilter(Context parentContext) {
		return new Filter(parentContext.getResources().getString(R.string.common__filter_all), "all");
	}

	/**
	 * @param parentContext context
	 * @return Filter (scope=all)
	 */
	public static Filter getAllForumsFilter(Context parentContext) {
		return new Filter(parentContext.getResources().getString(R.string.common__filter_all), "all");
	}

	/**
	 * Gets the Product Filters for the Store.
	 * @param parentContext context
	 * @return ArrayList of Filter Objects
	 */
	public static ArrayList<Filter> getStoreFilters(Context parentContext) {
		ArrayList<Filter> filterList = new ArrayList<>();
		filterList.add(new Filter(parentContext.getResources().getString(R.string.filter_store_aggregate), "aggregate"));
		filterList.add(new Filter(parentContext.getResources().getString(R.string.filter_store_auctions), "auctions"));
		filterList.add(new Filter(parentContext.getResources().getString(R.string.filter_store_listings), "listings"));
		return filterList;
	}

	/**
	 * @param parentContext context
	 * @return Filter (scope=uncategorized)
	 */
	public static Filter getDefaultStoreFilter(Context parentContext) {
		// This "uncategorized" default is not one of the three scopes returned by getStoreFilters.
		return new Filter(parentContext.getResources().getString(R.string.store_category_uncategorized), "uncategorized");
	}

	/**
	 * Gets the feed filter options.
	 *
	 * @param parentContext the parent context
	 * @return the feed filters
	 */
	public static ArrayList<Filter> getFeedFilters(Context parentContext) {

		// define return array
		ArrayList<Filter> filterList = new ArrayList<>();
		// Community comes first and is also the value returned by getDefaultFeedFilter.
		filterList.add(new CommunityFeedFilter(parentContext));
		filterList.add(new FollowingFeedFilter(parentContext));

		// return array
		return filterList;
	}

	/**
	 * Gets the default feed filter: <i>community</i>
	 *
	 * @param parentContext the parent context
	 * @return the default feed filter
	 */
	public static Filter getDefaultFeedFilter(Context parentContext) {
		return new CommunityFeedFilter(parentContext);
	}

	/**
	 * Creates the community feed filter with the passed parentContext.
	 *
	 * @param parentContext the parent context
	 * @return the community feed filter
	 */
	public static Filter getCommunityFeedFilter(Context parentContext) {
		return new CommunityFeedFilter(parentContext);
	}

	/**
	 * Creates the following feed filter with the passed parentContext.
	 *
	 * @param parentContext the parent context
	 * @return the following feed filter
	 */
	public static Filter getFollowingFeedFilter(Context parentContext) {
		return new FollowingFeedFilter(parentContext);
	}

	/**
	 * Gets the group filters.
	 * @param parentContext context
	 * @return ArrayList of Filter objects for Groups
	 */
	public static ArrayList<Filter> getGroupsFilters(Context parentContext) {
		ArrayList<Filter> filterList = new ArrayList<>();
		// "My groups" is listed first, but only for users who are not anonymous; anonymous users
		// get a list with the single "all" entry.
		if (!Dalrador.isUserAnonymous()) {
			filterList.add(new Filter(parentContext.getResources().getString(R.string.filter_groups_my_groups), FILTER_GROUPS_MY_GROUPS));
		}
		filterList.add(new Filter(parentContext.getResources().getString(R.string.filter_groups_all), FILTER_GROUPS_ALL));
		return filterList;
	}

	/**
	 * The default follows the list order: "my groups" for signed-in users and "all" for anonymous
	 * ones, so it is always an entry that is actually shown.
	 */
	public static Filter getDefaultGroupsFilter(Context parentContext) {
		if (Dalrador.isUserAnonymous()) {
			return new Filter(parentContext.getResources().getString(R.string.filter_groups_all), FILTER_GROUPS_ALL);
		} else {
			return new Filter(parentContext.getResources().getString(R.string.filter_groups_my_groups), FILTER_GROUPS_MY_GROUPS);
		}
	}

	/**
	 * Creates the "show all" filter for groups to use.
	 *
	 * @param parentContext context
	 * @return Filter -> "Show all groups".
	 */
	public static Filter getAllGroupsFilter(Context parentContext) {
		return new Filter(parentContext.getResources().getString(R.string.filter_groups_all), FILTER_GROUPS_ALL);
	}
}
