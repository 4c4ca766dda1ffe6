/*
 * Shows a paged table of high-school player rankings that the user narrows with four filters
 * (class, state, position, commitment) chosen in a summary bottom sheet plus one option sheet per
 * filter. Each filter exists twice: the applied mSelected* copy builds every request, and the
 * draft mTempSelected* copy is edited while sheets are open; Apply copies drafts into applied and
 * reloads, Cancel copies applied back into drafts. State and position exclude each other, and
 * getBaseData picks the national endpoint with position or the state endpoint with state. onCreate
 * must run before initialize, since setupFilters uses the summary sheet built there.
 */
package com.dalrador.androidnative.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.interfaces.CustomBottomSheetOptionsSelectedListener;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.NoContentModel;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.profile.R;
import com.dalrador.androidnative.profile.filters.PGGradYearSelectorItemUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolCommitmentFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolPositionsFilterUtil;
import com.dalrador.androidnative.profile.filters.PGRankingPlayerHighSchoolStatesFilterUtil;
import com.dalrador.androidnative.profile.fragments.bottomsheets.PGPlayersHighSchoolBottomSheet;
import com.dalrador.androidnative.profile.interfaces.ParentTabInterface;
import com.dalrador.androidnative.profile.models.PGRankingsPlayerHighSchool;
import com.dalrador.androidnative.profile.models.PGRankingsPlayersCollege;
import com.dalrador.androidnative.profile.views.PGRankingsPlayersHighSchoolRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class PGRankingsPlayersHighSchoolFragment extends PGRankingsBaseFragment implements ParentTabInterface {
	public static final String TAG = "PGRankingsPlayersHighSchoolFragment";

	/**
	 * Option lists behind the per-filter sheets, filled once in setupFilters; each option's
	 * selected flag is kept in step with the matching draft filter through setSelectedOption.
	 */
	protected final List<CustomBottomSheetOption> mClassOptions = new ArrayList<>();
	protected final List<CustomBottomSheetOption> mStateOptions = new ArrayList<>();
	protected final List<CustomBottomSheetOption> mPositionOptions = new ArrayList<>();
	protected final List<CustomBottomSheetOption> mCommitmentOptions = new ArrayList<>();
	/**
	 * Applied filters read by getBaseData; only setupFilters and the Apply callback change them.
	 */
	protected final Filter mSelectedClassFilter = new Filter();
	protected final Filter mSelectedStateFilter = new Filter();
	protected final Filter mSelectedPositionFilter = new Filter();
	protected final Filter mSelectedCommitmentFilter = new Filter();

	/**
	 * Draft filters edited by the option listeners, handed to the summary sheet in
	 * openBottomSheet, committed on Apply and restored from the applied set on Cancel.
	 */
	protected final Filter mTempSelectedClassFilter = new Filter();
	protected final Filter mTempSelectedStateFilter = new Filter();
	protected final Filter mTempSelectedPositionFilter = new Filter();
	protected final Filter mTempSelectedCommitmentFilter = new Filter();

	/**
	 * Built in setupFilters before the option lists, because every option is created with its
	 * listener.
	 */
	protected CustomBottomSheetOptionsSelectedListener mClassSelectionListener;
	protected CustomBottomSheetOptionsSelectedListener mStateSelectionListener;
	protected CustomBottomSheetOptionsSelectedListener mPositionSelectionListener;
	protected CustomBottomSheetOptionsSelectedListener mCommitmentSelectionListener;

	/**
	 * Created in onCreate only when an activity is attached; setupFilters and openBottomSheet call
	 * it without a null check.
	 */
	protected PGPlayersHighSchoolBottomSheet mPGPlayersHighSchoolBottomSheet;

	/**
	 * The bundle is empty but set, so getArguments returns a Bundle rather than null.
	 */
	public static PGRankingsPlayersHighSchoolFragment newInstance() {
		PGRankingsPlayersHighSchoolFragment fragment = new PGRankingsPlayersHighSchoolFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A search issues the same request as a normal load, built by getBaseData from the applied
	 * filters and the base parameters.
	 */
	@Override protected void getSearchData() {
		getBaseData();
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		DLog.d(TAG, "onCreateView: ");
		View view = inflater.inflate(R.layout.pg_fragment_rankings_players_high_school, container, false);

		// Both values of the placeholder filter are set to mDashes; clones of it mark a filter as
		// unset throughout this class.
		mDashesFilter.setData(mDashes, mDashes);
		mSearchBar = view.findViewById(R.id.rankings_players_high_school_search_bar);
		mRankingsRecyclerLayoutTableView = view.findViewById(R.id.rankings_players_high_school_recycler_layout);
		// The adapter comes from the table view instead of being created here, so the base class
		// can drive the view's own adapter.
		mAdapter = mRankingsRecyclerLayoutTableView.getAdapter();
		mDrawerLayout = view.findViewById(R.id.pg_rankings_players_high_school_drawer_layout);

		NoContentModel noContentModel = new NoContentModel();
		noContentModel.message = inflater
				.getContext()
				.getResources()
				.getString(R.string.pg__rankings__players_high_school_fragment__no_content_title);
		noContentModel.title = inflater
				.getContext()
				.getResources()
				.getString(R.string.pg__rankings__players_high_school_fragment__no_content_message);
		noContentModel.showButton = false;
		mRankingsRecyclerLayoutTableView.getNoContentView().setData(noContentModel);
		mRankingsRecyclerLayoutTableView.setHeaderViewContent(
				new PGRankingsPlayersHighSchoolRowView(inflater.getContext()).setAsHeader()
		);

		// Pull-to-refresh reloads from the first page with the current applied filters.
		mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setEnabled(true);
		mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setOnRefreshListener(() -> {
			refresh();
		});

		// The button is hidden first in both branches; premium users fetch the next page unless
		// pagination has ended, and the button stays unclickable until renderData enables it
		// again, while other users get the premium-only dialog instead.
		mRankingsRecyclerLayoutTableView.setOnLoadMoreClickListener(loadMoreView -> {
			mRankingsRecyclerLayoutTableView.hideLoadMoreButton();
			if (isUserPremium()) {
				DLog.d(TAG, "onLoadMoreClickListener: is premium ");
				mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);
				if (!mRankingsRecyclerLayoutTableView.getRecyclerLayout().getPaginationEnded()) {
					onNextPage();
				}
			} else {
				DLog.d(TAG, "onLoadMoreClickListener: is NOT premium ");
				mPremiumOnlyAlertDialog.show();
			}
		});

		// Starts unclickable; renderData enables it only once a page with rows has arrived.
		mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(false);

		finishViewInit();
		return view;
	}

	/**
	 * mIsInitialized keeps setupFilters to one run; a second run would addAll the options again
	 * and duplicate every entry in the sheets.
	 */
	@Override public void initialize() {
		DLog.d(TAG, "initialize: ");
		if (!mIsInitialized) {
			mIsInitialized = true;
			setupFilters();
		}
	}

	/**
	 * Copies the picked state into the draft, moves the highlight to it and reopens the summary
	 * sheet so it shows the new choice. Example: picking state S sets the draft state to S and
	 * resets both the draft position and the position highlight to the dashes option.
	 */
	protected CustomBottomSheetOptionsSelectedListener getStateFilterSelectedListener() {
		DLog.d(TAG, "getClassByClassFilterSelectedListener: ");
		return new CustomBottomSheetOptionsSelectedListener() {
			@Override public void onOptionSelected(Object o) {
				DLog.d(TAG, "onOptionSelected: ");
				if (o instanceof Filter) {
					Filter filter = (Filter) o;
					DLog.d(TAG, "onOptionSelected: " + filter.queryValue);
					mTempSelectedStateFilter.setData(filter);
					setSelectedOption(mStateOptions, mTempSelectedStateFilter);

					// Picking the dashes entry means any state and leaves position alone, since a
					// national request may still carry a position.
					if (!filter.queryValue.equals(mDashes)) {
						// clear the other set
						setSelectedOption(mPositionOptions, mDashesFilter.clone());
						mTempSelectedPositionFilter.setData(mDashesFilter.clone());
					}

					openBottomSheet();
				} else {
					DLog.d(TAG, "onOptionSelected: not a filter");
				}
			}
		};
	}

	/**
	 * Mirrors the state listener: a real position clears the draft state, which makes getBaseData
	 * use the national endpoint, the only path that sends position.
	 */
	protected CustomBottomSheetOptionsSelectedListener getPositionFilterSelectedListener() {
		DLog.d(TAG, "getClassByClassFilterSelectedListener: ");
		return new CustomBottomSheetOptionsSelectedListener() {
			@Override public void onOptionSelected(Object o) {
				DLog.d(TAG, "onOptionSelected: ");
				if (o instanceof Filter) {
					Filter filter = (Filter) o;
					DLog.d(TAG, "onOptionSelected: " + filter.queryValue);
					mTempSelectedPositionFilter.setData(filter);
					setSelectedOption(mPositionOptions, mTempSelectedPositionFilter);

					if (!filter.queryValue.equals(mDashes)) {
						// clear the other set
						setSelectedOption(mStateOptions, mDashesFilter.clone());
						mTempSelectedStateFilter.setData(mDashesFilter.clone());
					}

					openBottomSheet();
				} else {
					DLog.d(TAG, "onOptionSelected: not a filter");
				}
			}
		};
	}

	/**
	 * Order matters: listeners first, then options built with them, then the first option of each
	 * list highlighted, applied filters seeded, drafts copied from applied, and only then the
	 * first load.
	 */
	protected void setupFilters() {
		DLog.d(TAG, "setupFilters: ");
		mClassSelectionListener = getFilterSelectedListener(mTempSelectedClassFilter, mClassOptions);
		mStateSelectionListener = getStateFilterSelectedListener();
		mPositionSelectionListener = getPositionFilterSelectedListener();
		mCommitmentSelectionListener = getFilterSelectedListener(
				mTempSelectedCommitmentFilter,
				mCommitmentOptions
		);

		mClassOptions.addAll(PGGradYearSelectorItemUtil
				.getInstance()
				.getCustomBottomSheetOptions(mClassSelectionListener));
		mStateOptions.addAll(PGRankingPlayerHighSchoolStatesFilterUtil
				.getInstance()
				.getCustomBottomSheetOptions(mStateSelectionListener));
		mPositionOptions.addAll(PGRankingPlayerHighSchoolPositionsFilterUtil
				.getInstance()
				.getCustomBottomSheetOptions(mPositionSelectionListener));
		mCommitmentOptions.addAll(PGRankingPlayerHighSchoolCommitmentFilterUtil
				.getInstance()
				.getCustomBottomSheetOptions(mCommitmentSelectionListener));

		mClassOptions.get(0).setSelected(true);
		mStateOptions.get(0).setSelected(true);
		mPositionOptions.get(0).setSelected(true);
		mCommitmentOptions.get(0).setSelected(true);

		// Class defaults to the first option's filter rather than the dashes placeholder, so the
		// first request uses whatever value that option holds.
		if (
				mClassOptions.size() > 0 &&
				mClassOptions.get(0) != null &&
				mClassOptions.get(0).mFilter != null
		) {
			mSelectedClassFilter.setData(mClassOptions.get(0).mFilter);
		}
		mSelectedStateFilter.setData(mDashesFilter.clone());
		mSelectedPositionFilter.setData(mDashesFilter.clone());
		mSelectedCommitmentFilter.setData(mDashesFilter.clone());
		// Drafts start equal to the applied values, so the first opened sheet shows what the list
		// was loaded with.
		mTempSelectedClassFilter.setData(mSelectedClassFilter);
		mTempSelectedStateFilter.setData(mSelectedStateFilter);
		mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
		mTempSelectedCommitmentFilter.setData(mSelectedCommitmentFilter);

		mPGPlayersHighSchoolBottomSheet.showLoader(false);
		refresh();

		// The options menu is rebuilt now that filters are ready, because mDisplayOptionsMenu just
		// became true.
		mDisplayOptionsMenu = true;
		if (getLifecycleActivity() != null) {
			getLifecycleActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Example: state dashes, position P, class Y gives the national endpoint with position=P and
	 * gradyear=Y; state S gives the state endpoint with state=S, and position is not sent even if
	 * set. Class and commitment are added on both paths.
	 */
	@Override protected void getBaseData(
	) {
		String tag = TAG;
		DLog.d(tag, "getBaseData: ");

		Map<String, Object> requestParams = getBaseRequestParams();
		// Final so the anonymous handler's onFailure can report the endpoint that was used.
		final String endpoint;
		String endpointNational = Endpoints.PerfectGame.Companion.getPGRankingPlayersHighSchoolNational();
		String endpointState = Endpoints.PerfectGame.Companion.getPGRankingPlayersHighSchoolState();

		if (mSelectedStateFilter.queryValue.equals(mDashes)) {
			endpoint = endpointNational;
			addParamIfFilterSet(requestParams, mSelectedPositionFilter, "position");
		} else {
			endpoint = endpointState;
			addParamIfFilterSet(requestParams, mSelectedStateFilter, "state");
		}

		addParamIfFilterSet(requestParams, mSelectedClassFilter, "gradyear");
		addParamIfFilterSet(requestParams, mSelectedCommitmentFilter, "committed");

		DLog.d(tag, "getBaseData: endpoint: " + endpoint);
		DLog.flattenMap(requestParams, tag);

		// The handler only forwards to overridable methods, so subclasses change response handling
		// without rebuilding the request.
		CustomHttpResponseHandler handler = new CustomHttpResponseHandler() {
			@Override
			public void onSuccess(
					int statusCode,
					Headers headers,
					String responseString
			) {
				onGetBaseDataSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(
					int statusCode,
					Headers headers,
					String errorResponse
			) {
				onGetBaseDataFailure(statusCode, headers, errorResponse, endpoint, requestParams);
			}

			@Override
			protected void onFailureCompletion() {
				onGetBaseDataFailureCompletion();
			}
		};

		Request.get(getContext(), endpoint, requestParams, handler);
	}

	/**
	 * The body is parsed with the shared Gson instance; a null parse, null data or empty data
	 * skips renderData and goes straight to customFinishRenderData, so nothing is added and load
	 * more stays unclickable.
	 */
	protected void onGetBaseDataSuccess(
			int statusCode,
			Headers headers,
			String response
	) {
		String tag = TAG;
		DLog.d(tag, "onGetBaseDataSuccess: response/response.length(): " + (null == response ? null : response.length()));
		DLog.logLongResponse(response, tag);
		PGRankingsPlayerHighSchool.Response responseObject = Dalrador.mGson.fromJson(response, PGRankingsPlayerHighSchool.Response.class);

		if (
				responseObject == null ||
				responseObject.data == null || responseObject.data.size() <= 0
		) {
			customFinishRenderData(responseObject);
			return;
		}

		renderData(responseObject);
	}

	/**
	 * On a refresh the header's horizontal scroll is reset before rows are added; rows are copied
	 * into an Object list because addData takes ArrayList<Object>.
	 */
	protected void renderData(PGRankingsPlayerHighSchool.Response responseObject) {
		if (
				responseObject.data != null &&
				responseObject.data.size() != 0
		) {
			if (mIsRefresh) {
				mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
			}

			mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
			mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
			ArrayList<Object> dataList = new ArrayList<>(responseObject.data);
			mRankingsRecyclerLayoutTableView.addData(dataList);
		}

		// this is always hit, even if there is no data
		customFinishRenderData(responseObject);
	}

	/**
	 * Status, headers, body, endpoint and parameters go into the error report as extras; the new
	 * Exception gives a stack trace from this point. Rendering then finishes with null so the view
	 * leaves its loading state.
	 */
	protected void onGetBaseDataFailure(
			int statusCode,
			Headers headers,
			String errorResponse,
			String endpoint,
			Map<String, Object> requestParams
	) {
		DLog.e(TAG, "onGetBaseDataFailure: statusCode: " + statusCode);
		HashMap<String, String> extras = new HashMap<>();
		extras.put("headers", headers == null ? null : headers.toString());
		extras.put("statusCode", String.valueOf(statusCode));
		extras.put("errorResponse", errorResponse);
		extras.put("endpoint", endpoint);
		extras.put("requestParams", requestParams.toString());

		RavenUtils.reportError(
				new Exception(),
				extras
		);

		customFinishRenderData(null);
	}

	/**
	 * Empty hook called from the handler's onFailureCompletion for subclasses to override.
	 */
	protected void onGetBaseDataFailureCompletion() {

	}

	protected void renderData(PGRankingsPlayersCollege.Response responseObject) {
		if (
				responseObject.data != null &&
				responseObject.data.size() != 0
		) {
			if (mIsRefresh) {
				mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
			}

			mRankingsRecyclerLayoutTableView.setShowLoadMoreClickable(true);
			mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
			ArrayList<Object> dataList = new ArrayList<>(responseObject.data);
			mRankingsRecyclerLayoutTableView.addData(dataList);
		}

		// this is always hit, even if there is no data
		customFinishRenderData(responseObject);
	}

	/**
	 * Returns without effect on null or empty input; unlike the response overloads it neither
	 * enables load more nor calls customFinishRenderData.
	 */
	protected void renderData(List<Object> objectList) {
		if (
				objectList == null ||
				objectList.size() == 0
		) {
			return;
		}

		if (mIsRefresh) {
			mRankingsRecyclerLayoutTableView.resetHeaderScrollViewPosition();
		}
		mRankingsRecyclerLayoutTableView.getSwipeRefreshLayout().setRefreshing(false);
		mRankingsRecyclerLayoutTableView.addData(objectList);
	}

	/**
	 * Builds the summary sheet with its callbacks; its ViewModel comes from the activity's
	 * provider, so it is scoped to the activity rather than to this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getLifecycleActivity() != null) {
			mPGPlayersHighSchoolBottomSheet = PGPlayersHighSchoolBottomSheet.newInstance(
					new PGPlayersHighSchoolBottomSheet.ClickListenerCallback() {
						// Cancel discards the drafts and moves every option highlight back to the
						// applied value.
						@Override public void onCancel() {
							mTempSelectedClassFilter.setData(mSelectedClassFilter);
							mTempSelectedStateFilter.setData(mSelectedStateFilter);
							mTempSelectedPositionFilter.setData(mSelectedPositionFilter);
							mTempSelectedCommitmentFilter.setData(mSelectedCommitmentFilter);

							setSelectedOption(mClassOptions, mSelectedClassFilter);
							setSelectedOption(mStateOptions, mSelectedStateFilter);
							setSelectedOption(mPositionOptions, mSelectedPositionFilter);
							setSelectedOption(mCommitmentOptions, mSelectedCommitmentFilter);
						}

						// Apply commits all four drafts at once and reloads, so the next request
						// uses them.
						@Override public void onApplyButtonClick() {
							mSelectedClassFilter.setData(mTempSelectedClassFilter);
							mSelectedStateFilter.setData(mTempSelectedStateFilter);
							mSelectedPositionFilter.setData(mTempSelectedPositionFilter);
							mSelectedCommitmentFilter.setData(mTempSelectedCommitmentFilter);
							refresh();
						}

						// Each row of the summary sheet opens that filter's option sheet;
						// dismissing the option sheet reopens the summary.
						@Override public void onGradYearClick() {
							showClassSelectionBottomSheet();
						}

						@Override public void onCommitmentClick() {
							showCommitmentSelectionBottomSheet();
						}

						@Override public void onStateClick() {
							showStateSelectionBottomSheet();
						}

						@Override public void onPositionClick() {
							showPositionSelectionBottomSheet();
						}
					},
					new ViewModelProvider(getLifecycleActivity()).get(PGPlayersHighSchoolBottomSheet.ViewModel.class)
			);
		}
	}

	/**
	 * The four option sheets share one fragment tag and differ only in title and options;
	 * dismissing any of them reopens the summary sheet.
	 */
	protected void showClassSelectionBottomSheet() {
		if (getLifecycleActivity() == null) return;
		new CustomBottomSheetFragment()
				.setTitle(getResources().getString(
						R.string.pg__rankings__players_high_school_filter_bottom_sheet__class_row
				))
				.addOptions(getLifecycleActivity(), mClassOptions)
				.setCloseIconVisible(true)
				.setCallback(new CustomBottomSheetFragment.SimpleCallback() {
					@Override public void onDismiss() {
						openBottomSheet();
					}
				})
				.show(
						getLifecycleActivity().getSupportFragmentManager(),
						TAG + CustomBottomSheetFragment.class.getSimpleName()
				);
	}

	protected void showCommitmentSelectionBottomSheet() {
		if (getLifecycleActivity() == null) return;
		new CustomBottomSheetFragment()
				.setTitle(getResources().getString(
						R.string.pg__rankings__players_high_school_filter_bottom_sheet__commitment_row
				))
				.addOptions(getLifecycleActivity(), mCommitmentOptions)
				.setCloseIconVisible(true)
				.setCallback(new CustomBottomSheetFragment.SimpleCallback() {
					@Override public void onDismiss() {
						openBottomSheet();
					}
				})
				.show(
						getLifecycleActivity().getSupportFragmentManager(),
						TAG + CustomBottomSheetFragment.class.getSimpleName()
				);
	}

	protected void showStateSelectionBottomSheet() {
		if (getLifecycleActivity() == null) return;
		new CustomBottomSheetFragment()
				.setTitle(getResources().getString(
						R.string.pg__rankings__players_high_school_filter_bottom_sheet__state_row
				))
				.addOptions(getLifecycleActivity(), mStateOptions)
				.setCloseIconVisible(true)
				.setCallback(new CustomBottomSheetFragment.SimpleCallback() {
					@Override public void onDismiss() {
						openBottomSheet();
					}
				})
				.show(
						getLifecycleActivity().getSupportFragmentManager(),
						TAG + CustomBottomSheetFragment.class.getSimpleName()
				);
	}

	protected void showPositionSelectionBottomSheet() {
		if (getLifecycleActivity() == null) return;
		new CustomBottomSheetFragment()
				.setTitle(getResources().getString(
						R.string.pg__rankings__players_high_school_filter_bottom_sheet__position_row
				))
				.addOptions(getLifecycleActivity(), mPositionOptions)
				.setCloseIconVisible(true)
				.setCallback(new CustomBottomSheetFragment.SimpleCallback() {
					@Override public void onDismiss() {
						openBottomSheet();
					}
				})
				.show(
						getLifecycleActivity().getSupportFragmentManager(),
						TAG + CustomBottomSheetFragment.class.getSimpleName()
				);
	}

	@Override protected void onFilterMenuClicked() {
		openBottomSheet();
	}

	/**
	 * Does nothing without an activity, when a sheet with this tag is already attached, or when
	 * checkMenuPressedAndResetTime returns false. Otherwise the current drafts are passed to the
	 * sheet before it is shown.
	 */
	@Override protected void openBottomSheet() {
		if (getLifecycleActivity() == null) return;
		String tag = TAG + PGPlayersHighSchoolBottomSheet.TAG;
		if (
				getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(tag) != null ||
				!checkMenuPressedAndResetTime()
		) return;
		mPGPlayersHighSchoolBottomSheet
				.setTempSelectedClassFilter(mTempSelectedClassFilter)
				.setTempSelectedCommitmentFilter(mTempSelectedCommitmentFilter)
				.setTempSelectedPositionFilter(mTempSelectedPositionFilter)
				.setTempSelectedStateFilter(mTempSelectedStateFilter)
				.show(getLifecycleActivity().getSupportFragmentManager(), tag);
	}

	/**
	 * Returns a string resource id, not the text itself.
	 */
	@Override public int getTitle() {
		return R.string.pg__rankings__players_high_school_fragment__title;
	}
}
