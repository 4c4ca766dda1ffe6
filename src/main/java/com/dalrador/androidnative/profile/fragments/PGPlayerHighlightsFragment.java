/*
 * Shows one membership's stream clips as a short recycler list, capped at mMaxRows rows and
 * followed by one footer row. The arguments carry either a Gson-serialized Membership or a bare
 * id. onCreate turns them into a single id, passes it to the view model, subscribes to its failure
 * and clip-response LiveData, and builds the adapter with its click handlers. getData asks the
 * view model for clips, and each response reaches renderData through the observer, which rebuilds
 * mDataset with either a "see all" button or a "no more content" footer. Back presses go to the
 * host activity only when the list is scrolled to the top.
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
import com.dalrador.androidnative.base.views.SeeAllButtonView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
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
import com.dalrador.androidnative.profile.viewmodels.PGPlayerProfileHighlightsViewModel;

import java.util.ArrayList;

public class PGPlayerHighlightsFragment extends RecyclerDalradorFragment
        implements Callbacks.BackStackUtils {
    public static final String TAG = "PGPlayerHighlightsFragment";
    /**
     * Default cap on clip rows shown before the footer; setMaxRows replaces it in mMaxRows.
     */
    public static final int DEFAULT_MAX_ROWS = 5;
    protected int mMaxRows = DEFAULT_MAX_ROWS;
    /**
     * Copied into the inherited mLoadLimit at the end of onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    protected PGPlayerProfileHighlightsViewModel mViewModel;
    protected PGProfileListRecyclerAdapter mAdapter;
    /**
     * Adapter rows: up to mMaxRows StreamClip objects, then exactly one footer object. The adapter
     * holds this same list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<Object> mDataset;

    /**
     * Stores the whole Membership as JSON under "data"; onCreate reads only its id back out.
     */
    public static PGPlayerHighlightsFragment newInstance(Membership membership) {
        final PGPlayerHighlightsFragment fragment = new PGPlayerHighlightsFragment();
        final Bundle args = new Bundle();
        final String data = Dalrador.mGson.toJson(membership);
        args.putString("data", data);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores the bare id under "id"; when both keys are present, onCreate uses "id" and ignores
     * "data".
     */
    public static PGPlayerHighlightsFragment newInstance(int membershipId) {
        final PGPlayerHighlightsFragment fragment = new PGPlayerHighlightsFragment();
        final Bundle args = new Bundle();
        args.putInt("id", membershipId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays -1 when there are no arguments or neither key is present. Example: only "data"
        // with a membership whose id is 42 gives 42; "id"=7 together with "data" gives 7.
        int membershipId = -1;
        if(getArguments() != null) {
            final int membershipIdFromData = (getArguments().containsKey("data")) ? Dalrador.mGson.fromJson(getArguments().getString("data"), Membership.class).id : -1;
            membershipId = (getArguments().containsKey("id")) ? getArguments().getInt("id", -1) : membershipIdFromData;
        } else {
            // Finishing the activity does not stop this method, so the view model below is still
            // set up, with id -1.
            RavenUtils.reportError(new Exception(TAG + " launched with no Membership passed in."), null);
            if (getLifecycleActivity() != null) {
                getLifecycleActivity().finish();
            }
        }

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives
        // configuration changes. It gets its repository and then the id before any observer or
        // fetch uses it.
        mViewModel = new ViewModelProvider(this).get(PGPlayerProfileHighlightsViewModel.class);
        mViewModel.init(HomeRepository.getInstance(Dalrador.getAppContext()));
        mViewModel.setMembershipId(membershipId);

        // Observers are attached before initialize can call getData, so the first response already
        // reaches renderData.
        setupObservers();

        setHasOptionsMenu(false);

        // items shown by the adapter
        mDataset = new ArrayList<>();

        // The see-all callback routes to seeAllHightlights; event taps do nothing in this list.
        mAdapter = new PGProfileListRecyclerAdapter(mDataset, new PGProfileListRecyclerAdapter.EventClickListener() {
            @Override
            public void onClick(Event event) {

            }
        }, new PGProfileListRecyclerAdapter.SeeAllEventsClickListener() {
            @Override
            public void onClick() {
                seeAllHightlights();
            }
        });
        mAdapter.setDrundpressStreamViewClickListener(new DrundpressStreamView.ClickListener() {
            @Override
            public void onClick(Stream stream) {
                // Full streams open only when the streaming module is loaded, while clips below
                // open without that check.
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

        // The same adapter is also assigned to the superclass field, so the base recycler fragment
        // binds the adapter that renderData fills.
        super.mAdapter = mAdapter;
        mLoadLimit = LOAD_LIMIT;
    }

    /**
     * Needs both the LiveData and its value to be non-null. It then opens the searchable
     * highlights list for this membership, passing null as the second argument.
     */
    public void seeAllHightlights() {
        if (mViewModel.getMembershipId() == null) {
            DLog.e(TAG, "seeAllHightlights: mViewModel.getMembershipId() == null");
            return;
        }
        if (mViewModel.getMembershipId().getValue() == null) {
            DLog.e(TAG, "seeAllHightlights: mViewModel.getMembershipId().getValue() == null");
            return;
        }
        final int membershipId = mViewModel.getMembershipId().getValue();

        getContext().startActivity(PGHighlightsSearchableListActivity.newIntent(getContext(), null, membershipId));

        DLog.d(TAG, "onSeeAllEventsClick: ITEM_TYPE_SEE_ALL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the recycler layout id, because finishViewInit depends on
        // mRecyclerLayout being set.
        final View view = inflater.inflate(R.layout.pg_fragment_player_highlights, container, false);
        mRecyclerLayout = view.findViewById(R.id.pg_player_highlights_recycler_layout);

        mRecyclerLayout.setTabFragmentMode(true);

        finishViewInit(); // must be called after mRecyclerLayout is set

        return view;
    }

    protected void setupObservers() {
        // Each failure message appears as an error snackbar anchored on mRecyclerLayout. The
        // fragment is the lifecycle owner, so delivery stops when it is destroyed.
        mViewModel.getFailureAlert().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                new CustomSnackbarBuilder(getContext(), mRecyclerLayout)
                        .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                        .setMessage(message)
                        .create()
                        .show();
            }
        });

        // Every new clip response, including a repeated page, goes straight to renderData.
        mViewModel.getStreamResponse().observe(this, new Observer<StreamClipsResponse>() {
            @Override
            public void onChanged(StreamClipsResponse response) {
                renderData(response);
            }
        });
    }

    @Override
    public void initialize() {
        DLog.d(TAG, "initialize: ");
        // Only the first call fetches data; later calls only log.
        if (!mIsInitialized) {
            mIsInitialized = true;
            getData();
        }
    }

    @Override
    public int getTitle() {
        return R.string.pg_player_profile__player_highlights__window_title;
    }

    @Override
    protected void getData() {
        // The clips are not returned here; they arrive through the getStreamResponse observer.
        super.getData();
        DLog.d(TAG, "getData: ");
        if (mViewModel != null) {
            mViewModel.getUpdatedMembershipClips();
        } else {
            DLog.e(TAG, "getData called on null mViewModel. ");
        }
    }

    /**
     * Affects only later renderData calls; rows already shown are not trimmed or extended.
     */
    public void setMaxRows(int maxRows) {
        mMaxRows = maxRows;
    }

    /**
     * @param streamClipsResponse response holding the clips to display
     */
    protected void renderData(StreamClipsResponse streamClipsResponse) {
        // Example with mMaxRows 5: 8 clips give 5 rows plus the see-all button (6 entries).
        // Exactly 5 clips also give the see-all button, because the check is >=. 3 clips give 3
        // rows plus the no-more footer.
        DLog.d(TAG, "renderData: ");
        // With null or empty data, mDataset keeps whatever rows it already had; finishRenderData
        // still runs.
        if(streamClipsResponse.data == null || streamClipsResponse.data.size() == 0) {
            finishRenderData(streamClipsResponse);
            return;
        }

        // Only add the clips + See All button if a context is available
        if(getContext() == null) {
            finishRenderData(streamClipsResponse);
            return;
        }

        final int endIndex = Math.min(mMaxRows, streamClipsResponse.data.size());
        final int startIndex = mDataset.size();

        // Clearing first makes each response replace the list; adding to it would stack footers
        // from earlier responses.
        mDataset.clear();
        for (int i = 0 ; i < endIndex; i++) {
            mDataset.add(streamClipsResponse.data.get(i));
        }

        if (streamClipsResponse.data.size() >= mMaxRows) {
            // There are at least mMaxRows items
            // now add `see all streams` button
            final String seeAllStreamViewText = getContext().getResources().getString(R.string.pg_player_profile__player_highlights__see_all_button_label);
            mDataset.add(new SeeAllButtonView.SeeAllButtonText(seeAllStreamViewText));
        } else {
            // There are fewer than mMaxRows items. There are no more items to load
            // add `no more content` view
            final String noMoreString = getContext().getResources().getString(R.string.pg_player_profile__player_highlights__no_more_label);
            mDataset.add(new NoMoreContentView.NoMoreContentText(noMoreString));
        }

        // The whole list is rebuilt, so a full data-set change is signalled rather than item
        // ranges.
        mAdapter.notifyDataSetChanged();

        // finishRenderData is reached on every path through renderData.
        finishRenderData(streamClipsResponse);
    }

    @Override
    public void onNextPage() {
        // Each page calls renderData, which replaces the existing rows and footer rather than
        // appending after them.
        getData();
    }

    @Override
    public void refresh() {
        // The loader shows at once. If a load is already running, the method re-posts itself every
        // 100 ms on the current thread's looper until loading ends.
        mRecyclerLayout.showLoader();
        if (!mRecyclerLayout.isLoadingData()) {
            super.refresh();
            // Old rows are cleared and the adapter is notified before the new fetch, so stale
            // clips are not shown during the reload.
            mDataset.clear();
            mAdapter.notifyDataSetChanged();
            getData();
        } else {
            // retry in 0.1 seconds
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
        // A scroll offset of zero or less means the list is at its top.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean closeActivity) {
        // ignored
    }

    @Override
    public void handleBackButtonPressed() {
        // when scrolled to the top, let the hosting activity handle the back press
        if (shouldCloseActivityOnBackPressed() && getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
            // The flag is set on the host before onBackPressed is called on it. When the list is
            // not at the top, nothing is done here.
            final Callbacks.BackStackUtils callbacks = (Callbacks.BackStackUtils) getLifecycleActivity();
            callbacks.setShouldCloseActivityOnBackPressed(true);
            getLifecycleActivity().onBackPressed();
        }
    }
}
