/*
 * Shows a paginated list of one membership's stream clips inside a tab. onCreate resolves the
 * membership id from the arguments, sets up the view model and its observers, and wires the
 * adapter's click handlers. initialize and onNextPage call getData, which asks the view model for
 * clips; the observed response goes to renderData, which appends the clips to mDataset. refresh
 * clears mDataset and reloads, retrying every 100 ms while a load is still running. A back press
 * is passed to the host activity only when the list is scrolled to its top.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.base.activities.RecordedStreamViewerActivity;
import com.dalrador.androidnative.base.views.DrundpressStreamView;
import com.dalrador.androidnative.base.views.NoMoreContentView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.StreamClip;
import com.dalrador.androidnative.core.models.responses.StreamClipsResponse;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.activities.PGHighlightsSearchableListActivity;
import com.dalrador.androidnative.profile.adapters.PGProfileListRecyclerAdapter;
import com.dalrador.androidnative.profile.repositories.HomeRepository;
import com.dalrador.androidnative.profile.viewmodels.PGPlayerProfileActivityViewModel;

import java.util.ArrayList;

public class PGPlayerActivityFragment extends RecyclerDalradorFragment implements Callbacks.BackStackUtils {
	public static final String TAG = PGPlayerActivityFragment.class.getSimpleName();
	/**
	 * Page size handed to the base class through mLoadLimit at the end of onCreate.
	 */
	private static final int LOAD_LIMIT = 20;
	public static final int DEFAULT_MAX_ROWS = 5;

	protected PGPlayerProfileActivityViewModel mViewModel;
	/**
	 * Items given to mAdapter; after each change here the code calls notifyDataSetChanged so the
	 * RecyclerView shows the new contents.
	 */
	private ArrayList<Object> mDataset;
	protected PGProfileListRecyclerAdapter mAdapter;

	protected int mMaxRows = DEFAULT_MAX_ROWS;

	/**
	 * Serializes the whole membership to JSON under "data", although onCreate reads back only its
	 * id.
	 */
	public static PGPlayerActivityFragment newInstance(Membership membership) {
		PGPlayerActivityFragment fragment = new PGPlayerActivityFragment();
		Bundle args = new Bundle();
		args.putString("data", Dalrador.mGson.toJson(membership));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stores only the id under "id"; if both keys were present, onCreate would use this one
	 * because it is read second.
	 */
	public static PGPlayerActivityFragment newInstance(int id) {
		PGPlayerActivityFragment fragment = new PGPlayerActivityFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stays -1 when the arguments hold neither key.
		int membershipId = -1;
		if (getArguments() != null) {
			if (getArguments().containsKey("data")) {
				Membership temp = Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class);
				membershipId = temp.id;
			}
			// Checked after "data", so an explicit id overrides the one parsed from JSON.
			if (getArguments().containsKey("id")) {
				membershipId = getArguments().getInt("id", -1);
			}
		} else {
			RavenUtils.reportError(new Exception(TAG + " launched with no Membership passed in."), null);
			if (getLifecycleActivity() != null) {
				getLifecycleActivity().finish();
			}
		}

		// The observers are registered here in onCreate, with the fragment as lifecycle owner, so
		// they exist before initialize triggers the first getData.
		mViewModel = new ViewModelProvider(this).get(PGPlayerProfileActivityViewModel.class);
		mViewModel.init(HomeRepository.getInstance(Dalrador.getAppContext()));
		mViewModel.setMembershipId(membershipId);
		setupObservers();

		setHasOptionsMenu(false);

		mDataset = new ArrayList<>();
		mAdapter = new PGProfileListRecyclerAdapter(mDataset, new PGProfileListRecyclerAdapter.EventClickListener() {
			@Override
			public void onClick(Event event) {

			}
		}, new PGProfileListRecyclerAdapter.SeeAllEventsClickListener() {
			@Override
			public void onClick() {

			}
		});

		// A recorded stream opens only when the streaming module is loaded, while a clip click
		// below opens the viewer without that check.
		mAdapter.setDrundpressStreamViewClickListener(new DrundpressStreamView.ClickListener() {
			@Override
			public void onClick(Stream stream) {
				if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
					DLog.d(TAG, "setDrundpressStreamViewClickListener onClick: ");
					getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), stream));
				}
			}

			@Override
			public void onClick(StreamClip streamClip) {
				DLog.d(TAG, "StreamClip onClick: " + streamClip);
				getContext().startActivity(RecordedStreamViewerActivity.newIntent(getContext(), streamClip));
			}

			@Override
			public void onAuthorClick(Membership membership) {
				BrandUtils.openProfile(getContext(), membership);
			}
		});

		// Gives the same adapter to the base class's field, which this class's own mAdapter field
		// hides, so code working through either reference sees one adapter.
		super.mAdapter = mAdapter;
		mLoadLimit = LOAD_LIMIT;
	}

	/**
	 * Opens the highlights list for the current membership. The LiveData and its value are checked
	 * separately so that neither null case throws; each one is only logged.
	 */
	public void seeAllHightlights() {
		if (mViewModel.getMembershipId() == null) {
			DLog.e(TAG, "seeAllHightlights: mViewModel.getMembershipId() == null");
		} else if (mViewModel.getMembershipId().getValue() == null) {
			DLog.e(TAG, "seeAllHightlights: mViewModel.getMembershipId().getValue() == null");
		} else {
			final int membershipId = mViewModel.getMembershipId().getValue();
			getContext().startActivity(PGHighlightsSearchableListActivity.newIntent(getContext(),
					null, membershipId));
			DLog.d(TAG, "onSeeAllEventsClick: ITEM_TYPE_SEE_ALL");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the fragment framework attaches the returned view
		// to the container itself.
		View view = inflater.inflate(R.layout.pg_fragment_player_activity, container, false);
		mRecyclerLayout = view.findViewById(R.id.pg_player_activity_recycler_layout);
		mRecyclerLayout.setTabFragmentMode(true);
		finishViewInit();
		return view;
	}

	protected void setupObservers() {
		// Each failure message is shown as an error snackbar anchored on the recycler layout.
		mViewModel.getFailureAlert().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String requestErrorMessage) {
				new CustomSnackbarBuilder(getContext(), mRecyclerLayout)
						.setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
						.setMessage(requestErrorMessage)
						.create()
						.show();
			}
		});

		// Each emitted response goes to renderData, which appends it to the rows already shown.
		mViewModel.getStreamResponse().observe(this, new Observer<StreamClipsResponse>() {
			@Override
			public void onChanged(StreamClipsResponse streamResponse) {
				renderData(streamResponse);
			}
		});
	}

	@Override
	public void initialize() {
		DLog.d(TAG, "initialize: ");
		// This guard makes the first load happen only once; later loads come from onNextPage or
		// refresh.
		if (!mIsInitialized) {
			mIsInitialized = true;
			getData();
		}
	}

	@Override
	public int getTitle() {
		return R.string.pg_player_profile__player_activity__window_title;
	}

	@Override
	protected void getData() {
		// The base class runs first. The fetched clips arrive later through the getStreamResponse
		// observer, not as a return value.
		super.getData();
		DLog.d(TAG, "getData: ");
		if (mViewModel != null) {
			mViewModel.getUpdatedMembershipClips();
		} else {
			DLog.e(TAG, "getData called on null mViewModel. ");
		}
	}

	public void setMaxRows(int maxRows) {
		mMaxRows = maxRows;
	}

	protected void renderData(StreamClipsResponse streamResponse) {
		DLog.d(TAG, "renderData: ");
		// Clips are appended only for a non-empty response while the fragment has a context, but
		// finishRenderData below runs for every response, including null or empty ones.
		if (streamResponse != null && streamResponse.data != null && streamResponse.data.size() != 0 && getContext() != null) {
			if (mDataset.size() == 0) {
				mDataset.addAll(streamResponse.data);
			} else {
				mDataset.addAll(streamResponse.data);
			}
			mAdapter.notifyDataSetChanged();
		}
		finishRenderData(streamResponse);

		// After finishRenderData, a no-more label is added as the last row if the layout reports
		// that pagination has ended. For example, a final page of 7 clips that ends pagination
		// adds the 7 clips and then the label, 8 new rows.
		if (streamResponse != null && streamResponse.data != null && streamResponse.data.size() != 0 && getContext() != null &&
				mRecyclerLayout.getPaginationEnded()) {
			String adapterItemString = getContext().getResources().getString(R.string.pg_player_profile__player_activity__no_more_label);
			mDataset.add(new NoMoreContentView.NoMoreContentText(adapterItemString));
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNextPage() {
		getData();
	}

	@Override
	public void refresh() {
		// The loader appears at once. While a load is in progress, refresh reposts itself every
		// 100 ms, and only when the layout is idle does it clear mDataset and fetch again.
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
		// An offset of 0 means the list is at its top, and only then is the back press passed on.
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
}
