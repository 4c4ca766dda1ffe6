/*
 * Shows a paged, searchable list of streams for a group, an event or the whole community, and
 * keeps that list in step with local broadcasts announcing created, updated or deleted streams.
 * The base fragment asks for data through a listener that routes to getBaseData or getSearchData,
 * and their responses are appended to mDataset by renderData or renderEventData. Loading starts
 * only if the current membership's community has the streams feature. Creating a stream runs a
 * chain of checks: camera permission, then microphone permission, then camera status, then the
 * broadcast activity opens. mIsAwaitingDeviceCheckResult carries that chain across its
 * asynchronous callbacks.
 */
package com.dalrador.androidnative.base.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.StreamsListRecyclerAdapter;
import com.dalrador.androidnative.base.models.responses.EventStreamsResponse;
import com.dalrador.androidnative.base.models.responses.StreamsResponse;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.FeatureTypes;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.SearchableRecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.Callbacks;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.models.Event;
import com.dalrador.androidnative.core.models.Group;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.BrandUtils;
import com.dalrador.androidnative.core.util.CameraUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.DevicePermissionUtils;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.core.views.CustomSearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;

/**
 * The native Streams search fragment.
 */
public class StreamsSearchFragment extends SearchableRecyclerDalradorFragment implements Callbacks.DevicePermissionUtils, Callbacks.CameraUtils, Callbacks.BackStackUtils {
    public static final String TAG = StreamsSearchFragment.class.getSimpleName();

    /**
     * Page size, handed to the base class as mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * Backing list given to the adapter; every change to it here is followed by a notify call on
     * mAdapter so the rows match.
     */
    private ArrayList<Stream> mDataset;

    /**
     * Set from the "group" argument or from setGroup. getBaseData checks it before mEvent, so a
     * group takes priority over an event. It is also passed to PermissionUtils.canCreateStream.
     */
    private Group mGroup;
    private Boolean mIsCommunity = false;
    /**
     * When set and no group is set, base data comes from the event endpoint and is parsed as an
     * EventStreamsResponse.
     */
    private Event mEvent;
    private int mPreviousVisibleItem;

    private DevicePermissionUtils mDevicePermissionUtils;
    private CameraUtils mCameraUtils;
    /**
     * True from createStream until the check chain ends in success or error. Each device callback
     * does nothing while it is false, so results that arrive outside a create request never open
     * the broadcaster.
     */
    private boolean mIsAwaitingDeviceCheckResult = false;
    /**
     * The receivers are kept in fields so they can be unregistered before being registered again
     * in onCreateView, and again in onDestroy.
     */
    private BroadcastReceiver mStreamCreatedReceiver;
    private BroadcastReceiver mStreamDeletedReceiver;
    private BroadcastReceiver mStreamUpdatedReceiver;

    /**
     * No arguments bundle is set, so mGroup stays null unless setGroup is called later, and the
     * community endpoint is used.
     */
    public static StreamsSearchFragment newInstance() {
        StreamsSearchFragment instance = new StreamsSearchFragment();
        return instance;
    }

    /**
     * The bundle holds no "group" key, so onCreate leaves mGroup null.
     */
    public static StreamsSearchFragment newInstance(boolean isSearchable) {
        StreamsSearchFragment instance = new StreamsSearchFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    /**
     * The group is stored as Gson JSON under "group" and read back into mGroup in onCreate.
     */
    public static StreamsSearchFragment newInstance(Group group, boolean isSearchable) {
        DLog.d(TAG, "newInstance: group: " + group);
        DLog.d(TAG, "newInstance: isSearchable: " + isSearchable);
        StreamsSearchFragment instance = new StreamsSearchFragment();
        Bundle args = new Bundle();
        args.putString("group", Dalrador.mGson.toJson(group));
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d(TAG, "onCreate: ");
        // The list and adapter are built here, before onCreateView, so the listener callbacks and
        // broadcast receivers always find them.
        mDataset = new ArrayList<>();
        mAdapter = new StreamsListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("group")) {
                String groupString = args.getString("group");
                mGroup = Dalrador.mGson.fromJson(groupString, Group.class);
            }
        }
        // Turns on the options menu so that onCreateOptionsMenu can decide whether the create item
        // is shown.
        setHasOptionsMenu(true);
        setHasFloatingActionMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DLog.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_streams, container, false);
        // Routes the base class's data requests to this fragment's loaders. clearDataset empties
        // the list and redraws it.
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                getBaseData();
            }

            @Override
            public void clearDataset() {
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        setSearchableRecyclerDalradorFragmentListener(new SearchableRecyclerDalradorFragmentListener() {
            @Override
            public void onGetSearchData() {
                Log.d(TAG, "onGetSearchData: " );
                getSearchData();
            }

            @Override
            public void onGetBaseData() {
                Log.d(TAG, "onGetBaseData: " );
                getBaseData();
            }

            @Override
            public void clearDataset() {
                Log.d(TAG, "clearDataset: " );
                mDataset.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerLayout = view.findViewById(R.id.streams_recycler_layout);
        // The empty-state button retries the load by calling refresh.
        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                refresh();
            }
        });
        finishViewInit();

        // Receivers are registered only while a context is available. Any earlier receivers are
        // unregistered first, so recreating the view does not leave two copies delivering the same
        // event.
        if (getContext() != null) {
            if (mStreamCreatedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamCreatedReceiver);
            if (mStreamUpdatedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamUpdatedReceiver);
            if (mStreamDeletedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamDeletedReceiver);
            mStreamCreatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast carries the stream as Gson JSON in the "data" extra.
                    String streamString = intent.getStringExtra("data");
                    Stream stream = Dalrador.mGson.fromJson(streamString, Stream.class);
                    handleStreamCreated(stream);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mStreamCreatedReceiver, new IntentFilter("com.dalrador.stream.created"));

            mStreamUpdatedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String streamString = intent.getStringExtra("data");
                    Stream stream = Dalrador.mGson.fromJson(streamString, Stream.class);
                    handleStreamUpdated(stream);
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mStreamUpdatedReceiver, new IntentFilter("com.dalrador.stream.updated"));

            mStreamDeletedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String streamString = intent.getStringExtra("data");
                    Stream stream = Dalrador.mGson.fromJson(streamString, Stream.class);
                    // Only the id of the deleted stream's payload is used.
                    handleStreamDeleted(stream.id);
                }
            };
            LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(mStreamDeletedReceiver, new IntentFilter("com.dalrador.stream.deleted"));
        }
        finishViewInit();
        // Runs after view init because the disabled branch writes into mRecyclerLayout's
        // no-content view.
        checkMembershipAndPermissions();
        return view;
    }

    /**
     * Creates the permission and camera helpers, which createStream and the callbacks below rely
     * on. It then loads data only when the community has the streams feature. Otherwise it
     * disables the feature and shows the feature-disabled message instead of a list.
     */
    protected void checkMembershipAndPermissions() {
        mDevicePermissionUtils = new DevicePermissionUtils(getContext(), getLifecycleActivity());
        mCameraUtils = new CameraUtils(getContext(), getLifecycleActivity());
        DalradorMembership membership = Dalrador.getMembership();
        // A null membership or null community counts as the feature being absent.
        if (membership != null && membership.community != null && membership.community.hasFeature(FeatureTypes.STREAMS)) {
            getData();
        } else {
            setFeatureEnabled(false);
            Objects.requireNonNull(mRecyclerLayout.getNoContentView()).setData(getString(R.string.streams_feature_disabled_title), getString(R.string.common__feature_disabled_message), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.dalrador.androidnative.core.R.menu.menu_streams_fragment, menu);
        MenuItem createMenuItem = menu.findItem(com.dalrador.androidnative.core.R.id.menu_streams_fragment_create_menu_item);
        // The create item is visible only if the streaming module is loaded,
        // canCreateStream(mGroup) is true and the app is not used as a page.
        if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
            if (PermissionUtils.canCreateStream(mGroup) && !Dalrador.isUsingAsPage()) {
                createMenuItem.setVisible(true);
            } else {
                createMenuItem.setVisible(false);
            }
        } else {
            createMenuItem.setVisible(false);
        }
        // Runs last, so this brand always hides the item whatever the checks above decided.
        if (BrandUtils.isPerfectGame(getContext())) {
            createMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item or any other id falls through to super.
        if (item != null && item.getItemId() == com.dalrador.androidnative.core.R.id.menu_streams_fragment_create_menu_item) {
            createStream();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts stream creation. Validates the device's camera and microphone first.
     */
    private void createStream() {
        // The flag is set before the check starts so that the permission callbacks accept the
        // result.
        mIsAwaitingDeviceCheckResult = true;
        mDevicePermissionUtils.checkCameraPermissions();
    }

    @Override
    protected void finishViewInit() {
        super.finishViewInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered only when a context is still available.
        if (getContext() != null) {
            if (mStreamCreatedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamCreatedReceiver);
            if (mStreamUpdatedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamUpdatedReceiver);
            if (mStreamDeletedReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStreamDeletedReceiver);
        }
    }

    /**
     * Picks the endpoint in the order group, then event, then community. For example, with no
     * group and an event set, the event endpoint is used. The success parser is chosen separately,
     * by whether mEvent is non-null.
     */
    public void getBaseData() {
        Map<String, Object> params = getBaseRequestParams();
        String endpoint;
        if (mGroup != null) {
            endpoint = Endpoints.Companion.getGroupStreams(mGroup.id);
        } else if (mEvent != null) {
            endpoint = Endpoints.Companion.getEventStreams(mEvent.id);
        } else {
            endpoint = Endpoints.Companion.getCommunityStreams();
        }
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (mEvent != null) {
                    renderEventData(Dalrador.mGson.fromJson(responseString, EventStreamsResponse.class));
                } else {
                    renderData(Dalrador.mGson.fromJson(responseString, StreamsResponse.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                // Failure is reported only while attached, since getResources needs a context.
                if (getContext() != null) {
                    onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.streams__broadcaster__loading_streams_errror_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Adds "q" only for a non-empty search, so an empty search sends only the base parameters.
     * mCurrentSearch must not be null, because isEmpty is called on it.
     */
    public void getSearchData() {
        Map<String, Object> params = getBaseRequestParams();
        String currentSearch = mCurrentSearch;
        if (!currentSearch.isEmpty()) {
            params.put("q", currentSearch);
        }
        String endpoint = Endpoints.Companion.searchStreams();
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                // Page 1 replaces the current rows; later pages append to them.
                if (mCurrentPage == 1) {
                    mDataset.clear();
                    mAdapter.notifyDataSetChanged();
                }

                renderData(Dalrador.mGson.fromJson(responseString, StreamsResponse.class));

            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseString) {
                if (getContext() != null) {
                    onGetDataFailure(endpoint, statusCode, responseString, getResources().getString(R.string.streams__broadcaster__loading_streams_errror_message));
                }
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    protected void renderData(StreamsResponse streamsResponse) {
        // Null or empty data adds nothing, but finishRenderData still runs so the base class
        // learns that the page is done.
        if (streamsResponse.data != null && streamsResponse.data.length != 0) {
            Collections.addAll(mDataset, streamsResponse.data);
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(streamsResponse);
    }

    protected void renderEventData(EventStreamsResponse eventStreamsResponse) {
        // getStreams must not return null here, because its length is read directly.
        if (eventStreamsResponse.getStreams().length != 0) {
            Collections.addAll(mDataset, eventStreamsResponse.getStreams());
            mAdapter.notifyDataSetChanged();
        }
        finishRenderData(eventStreamsResponse);
    }

    /**
     * The activity is named by a string and started only if the streaming module is loaded;
     * otherwise nothing happens.
     */
    private void openStreamBroadcastActivity() {
        if (getContext() != null && ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STREAMING)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(getContext(), "com.dalrador.androidnative.streaming.activities.StreamBroadcastActivity"));
            getContext().startActivity(intent);
        }
    }

    @Override
    public void initialize() {
        // Only marks the fragment initialized; loading is driven from
        // checkMembershipAndPermissions.
        mIsInitialized = true;
    }

    @Override
    public void onNextPage() {
        super.onNextPage();
    }

    /**
     * Shows the loader, then reloads only when no load is in flight. Otherwise it retries every
     * 100 ms. For example, a load that ends at 250 ms is seen as finished on the third retry, at
     * about 300 ms, and then the list is cleared and fetched again.
     */
    @Override
    public void refresh() {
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

    /**
     * Broadcast handler when the stream was created.
     *
     * @param stream {@link Stream}
     */
    private void handleStreamCreated(Stream stream) {
        // New streams go to the top at position 0, whether or not they match the current search.
        mDataset.add(0, stream);
        mAdapter.notifyItemInserted(0);
    }

    /**
     * Broadcast handler when the stream was updated
     *
     * @param stream {@link Stream}
     */
    private void handleStreamUpdated(Stream stream) {
        // Replaces the first row with the same id and stops. A stream that is not in the list is
        // ignored rather than added.
        for (int i = 0, len = mDataset.size(); i < len; i++) {
            Stream itemStream = mDataset.get(i);
            if (itemStream.id == stream.id) {
                mDataset.set(i, stream);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Broadcast handler when the stream was deleted
     *
     * @param streamId Int
     */
    private void handleStreamDeleted(int streamId) {
        // Removes the first row with a matching id. The break is required because len is cached
        // and removal shifts the later indices.
        for (int i = 0, len = mDataset.size(); i < len; i++) {
            Stream itemStream = mDataset.get(i);
            if (itemStream.id == streamId) {
                mDataset.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public boolean shouldCloseActivityOnBackPressed() {
        // True only when the list is scrolled to the top, where the vertical offset is 0.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    @Override
    public void setShouldCloseActivityOnBackPressed(boolean shouldCloseActivityOnBackPressed) {
        // not using this
    }

    @Override
    public void handleBackButtonPressed() {
        // At the top, this tells the activity to close and passes the back press on. Otherwise it
        // scrolls to the top first, so from a scrolled list two presses are needed to leave.
        if (shouldCloseActivityOnBackPressed()) {
            if (getLifecycleActivity() != null && getLifecycleActivity() instanceof Callbacks.BackStackUtils) {
                ((Callbacks.BackStackUtils) getLifecycleActivity()).setShouldCloseActivityOnBackPressed(true);
                getLifecycleActivity().onBackPressed();
            }
        } else {
            mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public int getTitle() {
        return R.string.streams__broadcaster__title;
    }

    /**
     * Does nothing until a search bar has been supplied.
     */
    public void setSearchVisible(boolean shouldShow) {
        if (mSearchBar != null) {
            mSearchBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the search bar and shows it right away.
     */
    public void setSearchBar(CustomSearchBar searchBar) {
        mSearchBar = searchBar;
        setSearchVisible(true);
    }

    public void setGroup(Group group) {
        mGroup = group;
    }

    public void setEvent(Event event) {
        mEvent = event;
    }

    /**
     * Checks the microphone permissions if the previous permission result was successful
     */
    public void checkMicrophonePermissions() {
        // Ignored unless a create request is still pending.
        if (mIsAwaitingDeviceCheckResult) {
            mDevicePermissionUtils.checkMicrophonePermissions();
        }
    }

    /**
     * Second step of the chain: after camera permission, check the microphone.
     */
    @Override
    public void handleCameraPermissionSuccess() {
        if (mIsAwaitingDeviceCheckResult) {
            checkMicrophonePermissions();
        }
    }

    /**
     * Third step: after microphone permission, check the camera status, which reports back through
     * onCheckCameraSuccess or onCheckCameraError.
     */
    @Override
    public void handleMicrophonePermissionSuccess() {
        if (mIsAwaitingDeviceCheckResult) {
            mCameraUtils.checkCameraStatus();
        }
    }

    /**
     * A permission failure ends the chain and prompts the user that permissions are required.
     */
    @Override
    public void handlePermissionsCheckError() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;
            mDevicePermissionUtils.showPermissionRequiredPrompt();
        }
    }

    /**
     * Last step: clearing the flag before opening means any later callbacks are ignored, so only
     * one activity launch happens.
     */
    @Override
    public void onCheckCameraSuccess() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;
            openStreamBroadcastActivity();
        }
    }

    /**
     * A camera status error ends the chain without opening anything or prompting the user.
     */
    @Override
    public void onCheckCameraError() {
        if (mIsAwaitingDeviceCheckResult) {
            mIsAwaitingDeviceCheckResult = false;
        }
    }
}
