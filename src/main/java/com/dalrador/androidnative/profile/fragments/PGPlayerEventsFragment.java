/*
 * Shows a membership's events in a tab as a short preview list, ended by a See All button or a
 * no-more label. onCreate resolves the membership id, sets up the view model observers and the
 * adapter's click handlers, and registers local broadcast receivers for created, updated and
 * deleted events; onDestroy unregisters them. The first load runs from initialize when an activity
 * is attached, and is otherwise deferred to onResume through mNeedsFirstLoad. Responses go from
 * the view model observer into renderData, which fills mDataset only while it is empty. The update
 * and delete receivers change mDataset in place.
 */
package com.dalrador.androidnative.profile.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.base.views.SeeAllButtonView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.responses.EventsResponse;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.events.activities.EventsActivity;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.adapters.PGProfileListRecyclerAdapter;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.viewmodels.PGPlayerProfileEventsViewModel;

import java.util.ArrayList;

public class PGPlayerEventsFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
	public static final String TAG = PGPlayerEventsFragment.class.getSimpleName();
	/**
	 * Page size handed to the base class through mLoadLimit in onCreate.
	 */
	private static final int LOAD_LIMIT = 20;
	public static final int DEFAULT_MAX_ROWS = 5;

	protected PGPlayerProfileEventsViewModel mViewModel;
	/**
	 * Rows given to the adapter: up to mMaxRows events followed by one See All or no-more item,
	 * each change followed by a notify call.
	 */
	private ArrayList<Object> mDataset;

	/**
	 * The number of events renderData shows before the trailing row. setMaxRows changes it only
	 * for renders that run afterwards.
	 */
	protected int mMaxRows = DEFAULT_MAX_ROWS;
	/**
	 * Set when initialize ran without an attached activity, so that onResume performs the first
	 * load instead.
	 */
	protected boolean mNeedsFirstLoad = false;

	/**
	 * Kept as fields so that onDestroy unregisters exactly the instances registered in onCreate.
	 */
	private BroadcastReceiver mEventCreatedReceiver;
	private BroadcastReceiver mEventUpdateReceiver;
	private BroadcastReceiver mEventDeletedReceiver;

	/**
	 * Serializes the whole membership under "data"; onCreate reads back only its id.
	 */
	public static PGPlayerEventsFragment newInstance(Membership membership) {
		PGPlayerEventsFragment fragment = new PGPlayerEventsFragment();
		Bundle args = new Bundle();
		args.putString("data", Dalrador.mGson.toJson(membership));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores only the id; when both keys are present, onCreate uses this one because it is read
	 * second.
	 */
	public static PGPlayerEventsFragment newInstance(int id) {
		PGPlayerEventsFragment fragment = new PGPlayerEventsFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stays -1 when neither argument key is present.
		int membershipId = -1;
		if (getArguments() != null) {
			if (getArguments().containsKey("data")) {
				Membership temp = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
				membershipId = temp.id;
			}
			if (getArguments().containsKey("id")) {
				membershipId = getArguments().getInt("id", -1);
			}
		} else {
			RavenUtils.reportError(new Exception(TAG + " launched with no Membership passed in."), null);
			getLifecycleActivity().finish();
		}

		mViewModel = new ViewModelProvider(this).get(PGPlayerProfileEventsViewModel.class);
		mViewModel.init(HomeRepository.getInstance(Dalrador.getAppContext()));
		mViewModel.setMembershipId(membershipId);
		setupObservers();

		setHasOptionsMenu(false);

		mDataset = new ArrayList<>();
		// This assignment goes to the base class's mAdapter, since this class declares no such
		// field. Event rows and the See All row are routed to the two handlers below.
		mAdapter = new PGProfileListRecyclerAdapter(mDataset, new PGProfileListRecyclerAdapter.EventClickListener() {
			@Override
			public void onClick(Event event) {
				onEventClick(event);
			}
		}, new PGProfileListRecyclerAdapter.SeeAllEventsClickListener() {
			@Override
			public void onClick() {
				onSeeAllEventsClick();
			}
		});

		mLoadLimit = LOAD_LIMIT;

		// The receivers are registered only when a context is available. Each one decodes the
		// "data" extra into an Event with Gson.
		if (getContext() != null) {
			mEventCreatedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
					handleEventCreated(event);
				}
			};
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventCreatedReceiver,
					new IntentFilter("com.dalrador.event.created"));

			mEventUpdateReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
					handleEventUpdated(event);
				}
			};
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventUpdateReceiver,
					new IntentFilter("com.dalrador.event.updated"));

			mEventDeletedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Event event = Dalrador.mGson.fromJson(intent.getStringExtra("data"), Event.class);
					// Only the id is needed, because deletion matches rows by id.
					handleEventDeleted(event.id);
				}
			};
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(mEventDeletedReceiver,
					new IntentFilter("com.dalrador.event.deleted"));
		}
	}

	public void onEventClick(Event event) {
		openEventDetails(event);
	}

	/**
	 * Null events are ignored. Otherwise the details screen is launched by class name through an
	 * explicit ComponentName, with the event passed as JSON under "data".
	 */
	protected void openEventDetails(Event event) {
		if (event != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.events.activities.EventDetailsActivity"));
			intent.putExtra("data", Dalrador.mGson.toJson(event));
			getContext().startActivity(intent);
		}
	}

	/**
	 * Both the LiveData and its value are checked; a null in either is reported rather than
	 * thrown. When both are present, the events list opens for this membership id with two true
	 * flags.
	 */
	public void onSeeAllEventsClick() {
		if (mViewModel.getMembershipId() != null && getContext() != null) {
			Integer membershipId = mViewModel.getMembershipId().getValue();
			if (membershipId != null) {
				getContext().startActivity(EventsActivity.newIntent(getContext(), membershipId, true, true));
			} else {
				RavenUtils.reportError(new Exception("mViewModel.getMembershipId().getValue() was null"), null);
			}
		} else {
			RavenUtils.reportError(new Exception("(mViewModel.getMembershipId() != null && getContext() != null) was " +
					"not true."), null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pg_fragment_player_events, container, false);
		mRecyclerLayout = view.findViewById(R.id.pg_player_events_recycler_layout);
		mRecyclerLayout.setTabFragmentMode(true);
		finishViewInit();
		return view;
	}

	protected void setupObservers() {
		mViewModel.getFailureAlert().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String requestErrorMessage) {
			}
		});

		// Every events response goes to renderData, which ignores the data once the list is
		// already filled.
		mViewModel.getEventsResponse().observe(this, new Observer<EventsResponse>() {
			@Override
			public void onChanged(EventsResponse eventsResponse) {
				renderData(eventsResponse);
			}
		});
	}

	@Override
	public int getTitle() {
		return R.string.pg_player_profile__player_events__window_title;
	}

	@Override
	public void initialize() {
		DLog.d(TAG, "initialize: ");
		// Only the first call does any work, so a repeated initialize cannot start a second load.
		if (mIsInitialized) return;
		mIsInitialized = true;

		if (getLifecycleActivity() != null) {
			firstLoadLogic();
		} else {
			mNeedsFirstLoad = true;
		}
	}

	/**
	 * Clears the deferred flag after requesting data, so onResume does not load again.
	 */
	protected void firstLoadLogic() {
		getData();
		mNeedsFirstLoad = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This covers the case where initialize ran before an activity was attached.
		if (mNeedsFirstLoad) {
			firstLoadLogic();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created, which in onCreate depended on a
		// context being available.
		if (getContext() != null) {
			if (mEventCreatedReceiver != null) {
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventCreatedReceiver);
			}

			if (mEventUpdateReceiver != null) {
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventUpdateReceiver);
			}

			if (mEventDeletedReceiver != null) {
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mEventDeletedReceiver);
			}
		}
	}

	@Override
	protected void getData() {
		// The base class runs first; the result arrives later through the getEventsResponse
		// observer.
		super.getData();
		DLog.d(TAG, "getData: ");
		mViewModel.getUpdatedMembershipEvents();
	}

	public void setMaxRows(int maxRows) {
		mMaxRows = maxRows;
	}

	protected void renderData(EventsResponse eventsResponse) {
		// Rows are added only while mDataset is empty, so a later page or a repeated response adds
		// nothing until refresh clears the list.
		if (eventsResponse.data != null && eventsResponse.data.length != 0) {
			if (mDataset.size() == 0) {
				// With mMaxRows 5, a response of 8 events gives limit 5 and adds indexes 0 to 4,
				// while 3 events give limit 3. The loop starts at mDataset.size(), which is 0
				// here.
				int limit = Math.min(mMaxRows, eventsResponse.data.length);
				for (int i = mDataset.size(); i < limit; i++) {
					mDataset.add(eventsResponse.data[i]);
				}

				// Show See All or No More Label
				if (eventsResponse.data.length >= mMaxRows) {
					// A length exactly equal to mMaxRows still counts as more: 5 events with
					// mMaxRows 5 show all five followed by See All.
					String adapterItemString = getContext().getResources().getString(R.string.pg_player_profile__player_events__see_all_button_label);
					mDataset.add(new SeeAllButtonView.SeeAllButtonText(adapterItemString));
				} else {
					String adapterItemString = getContext().getResources().getString(R.string.pg_player_profile__player_events__no_more_label);
					mDataset.add(new NoMoreContentView.NoMoreContentText(adapterItemString));
				}

				mAdapter.notifyDataSetChanged();
			}
		}
		// Runs for every response, whether or not rows were added.
		finishRenderData(eventsResponse);
	}

	@Override
	public void onNextPage() {
		getData();
	}

	@Override
	public void refresh() {
		// While a load is running, refresh reposts itself every 100 ms; once the layout is idle it
		// clears the rows and fetches again.
		mRecyclerLayout.showLoader();
		if (!mRecyclerLayout.isLoadingData()) {
			super.refresh();
			mDataset.clear();
			mAdapter.notifyDataSetChanged();
			getData();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			}, 100);
		}
	}

	@Override
	public boolean shouldCloseActivityOnBackPressed() {
		// An offset of 0 means the list is at its top, and only then is the back press handed to
		// the activity.
		return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
	}

	@Override
	public void setShouldCloseActivityOnBackPressed(boolean bool) {

	}

	@Override
	public void handleBackButtonPressed() {
		// Marks the host activity to close on back and then forwards the press. When the list is
		// scrolled down, nothing happens here.
		if (shouldCloseActivityOnBackPressed() && getLifecycleActivity() != null &&
				getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
			((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
			getLifecycleActivity().onBackPressed();
		}
	}

	/**
	 * Replaces the first Event whose id matches and refreshes only that row. An event that is not
	 * in the list, such as one beyond mMaxRows, is ignored.
	 */
	private void handleEventUpdated(Event updatedEvent){
		int datasetSize = mDataset.size();
		for (int i = 0; i < datasetSize; i++) {
			if (mDataset.get(i) instanceof Event && ((Event) mDataset.get(i)).id == updatedEvent.id) {
				mDataset.set(i, updatedEvent);
				mAdapter.notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * Removes the first Event whose id matches and then stops, so the loop never reads up to the
	 * size taken before the removal. When the adapter then reports zero items, the no-content view
	 * is shown.
	 */
	private void handleEventDeleted(int removeId){
		int datasetSize = mDataset.size();
		for (int i = 0; i < datasetSize; i++) {
			if (mDataset.get(i) instanceof Event && ((Event) mDataset.get(i)).id == removeId) {
				mDataset.remove(i);
				mAdapter.notifyItemRemoved(i);
				if (mAdapter.getItemCount() == 0) {
					mRecyclerLayout.showNoContentView();
				}
				break;
			}
		}
	}

	private void handleEventCreated(Event createdEvent){
	}
}
