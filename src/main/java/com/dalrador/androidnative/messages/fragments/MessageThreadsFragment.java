/*
 * Shows the user's message threads as a recycler list, loaded once from the message threads
 * endpoint and then kept current by local broadcasts. onCreate builds mDataset and hands that same
 * list to the adapter; onCreateView inflates the layout and calls initViews, which adds dividers,
 * sets up the no-content button and registers three receivers. The receivers parse the JSON "data"
 * extra into a MessageThread and insert, replace or remove entries in mDataset in place, each with
 * the matching adapter notification. initialize loads data on its first call only, refresh clears
 * the list and reloads, and onNextPage does nothing, so only the first response is ever shown.
 */
package com.dalrador.androidnative.messages.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.models.MessageThread;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PermissionUtils;
import com.dalrador.androidnative.messages.R;
import com.dalrador.androidnative.messages.activities.MessageThreadCreateActivity;
import com.dalrador.androidnative.messages.adapters.MessageThreadsListRecyclerAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class MessageThreadsFragment extends RecyclerDalradorFragment {
    private static final String TAG = MessageThreadsFragment.class.getName();

    /**
     * Handed to the base fragment through mLoadLimit in onCreate.
     */
    private static final int LOAD_LIMIT = 20;

    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned, or
     * the adapter would stop seeing updates.
     */
    private ArrayList<MessageThread> mDataset;

    private MenuItem mCreateThreadMenuItem;

    private BroadcastReceiver mMessageThreadCreatedReceiver;
    private BroadcastReceiver mMessageThreadUpdatedReceiver;
    private BroadcastReceiver mMessageThreadDeletedReceiver;

    public MessageThreadsFragment() {}

    public static MessageThreadsFragment newInstance() {
        return new MessageThreadsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataset = new ArrayList<>();
        mAdapter = new MessageThreadsListRecyclerAdapter(mDataset);
        mLoadLimit = LOAD_LIMIT;

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message_threads, container, false);

        mRecyclerLayout = root.findViewById(R.id.message_threads_recycler_layout);
        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                MessageThreadsFragment.this.refresh();
            }
        });

        initViews();

        finishViewInit();

        return root;
    }

    @Override
    public void initialize() {
        // The flag makes repeated initialize calls fetch only once; refresh is the way to load
        // again.
        if (!mIsInitialized) {
            mIsInitialized = true;

            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Receivers are unregistered only when a context is still attached.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadCreatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadDeletedReceiver);
        }
    }

    private void initViews() {
        if (getContext() != null) {
            // The divider inset is 16 density-independent units converted to pixels, for example
            // 32 px when Dalrador.mDensity is 2.0.
            mRecyclerLayout.getRecyclerView().addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .showLastDivider()
                            .colorResId(R.color.neutral_50)
                            .margin((int) (Dalrador.mDensity * 16f))
                            .build()
            );
        }

        if (PermissionUtils.canMessage()) {
            mRecyclerLayout.showNoContentViewActionButton();
        }

        mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
            @Override
            public void onButtonClicked() {
                openMessageThreadCreateActivity();
            }
        });

        // initViews runs on every onCreateView, so receivers from an earlier view are dropped
        // before new ones are made, keeping one handler per broadcast; the three are always
        // created together, so checking the first is enough.
        if (mMessageThreadCreatedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadCreatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadUpdatedReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageThreadDeletedReceiver);
        }

        mMessageThreadCreatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Senders put the thread as a JSON string under the "data" extra, parsed with the
                // shared Gson instance.
                MessageThread thread = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MessageThread.class);
                handleMessageThreadCreated(thread);
            }
        };

        mMessageThreadUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageThread thread = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MessageThread.class);
                handleMessageThreadUpdated(thread);
            }
        };

        mMessageThreadDeletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageThread thread = Dalrador.mGson.fromJson(intent.getStringExtra("data"), MessageThread.class);
                // Only the id of the deleted thread is used.
                handleMessageThreadDeleted(thread.id);
            }
        };

        // Each action string must match what the sender broadcasts; LocalBroadcastManager delivers
        // only inside this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mMessageThreadCreatedReceiver,
                new IntentFilter("com.dalrador.message.thread.created")
        );
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mMessageThreadUpdatedReceiver,
                new IntentFilter("com.dalrador.message.thread.updated")
        );
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mMessageThreadDeletedReceiver,
                new IntentFilter("com.dalrador.message.thread.deleted")
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.dalrador.androidnative.base.R.menu.menu_message_thread_fragment, menu);

        mCreateThreadMenuItem = menu.findItem(com.dalrador.androidnative.base.R.id.menu_message_thread_fragment_create_menu_item);
        // Anonymous users never see the create item.
        if (Dalrador.isUserAnonymous()) {
            mCreateThreadMenuItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            // The create item opens the thread-create screen but still falls through to the
            // superclass, whose result is returned.
            if (item.getItemId() == com.dalrador.androidnative.base.R.id.menu_message_thread_fragment_create_menu_item) {
                openMessageThreadCreateActivity();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getData() {
        super.getData();

        Map<String, Object> params = getBaseRequestParams();

        final String endpoint = Endpoints.Companion.getMessageThreads();
        Request.get(getContext(), endpoint, params, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String rawSrc) {
                // Success
                MessageThread[] messageThreads = Dalrador.mGson.fromJson(rawSrc, MessageThread[].class);
                // When parsing yields null, renderData is skipped, so the loader and no-content
                // view are left as they were.
                if (messageThreads != null) {
                    renderData(Dalrador.mGson.fromJson(rawSrc, MessageThread[].class));
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String rawSrc) {
                // Failure
                onGetDataFailure(
                        endpoint,
                        statusCode,
                        rawSrc,
                        getResources().getString(R.string.messages__message_thread_list__get_messages_error)
                );
            }

            @Override
            protected void onFailureCompletion() {
                onGetDataFailureComplete();
            }
        });
    }

    /**
     * Adds the message threads returned from the backend to the adapter's data
     *
     * @param messageThreads message threads from the backend
     */
    private void renderData(@Nullable MessageThread[] messageThreads) {
        if (messageThreads != null) {
            // Results are appended, not swapped in, which is why refresh clears mDataset before
            // fetching.
            Collections.addAll(mDataset, messageThreads);
        }

        mAdapter.notifyDataSetChanged();
        mRecyclerLayout.setLoadingData(false);
        mRecyclerLayout.hideLoader();

        // An empty response gives an item count of 0 and shows the no-content view.
        if (mAdapter.getItemCount() == 0) {
            mRecyclerLayout.showNoContentView();
        } else {
            mRecyclerLayout.hideNoContentView();
        }

        // Applied after the count check so anonymous users lose the action button even when
        // canMessage showed it.
        if (Dalrador.isUserAnonymous()) {
            mRecyclerLayout.hideNoContentViewActionButton();
        }
    }

    private void openMessageThreadCreateActivity() {
        startActivity(MessageThreadCreateActivity.newIntent(getContext()));
    }

    @Override
    public void onNextPage() {}

    @Override
    public void refresh() {
        super.refresh();

        // Clearing first, with its notify, keeps the old rows from staying next to the reloaded
        // ones, since renderData appends.
        mDataset.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public int getTitle() {
        return R.string.messages__message_thread_list__title;
    }

    /**
     * A created thread already in the list is moved to the top with the new data; otherwise it is
     * inserted at index 0. Either way the list scrolls to the top.
     */
    private void handleMessageThreadCreated(@NonNull MessageThread thread) {
        DLog.v(TAG + " handleMessageThreadCreated:");

        // First check to make sure it doesn't exist already
        for (MessageThread messageThread : mDataset) {
            if (messageThread.id.equals(thread.id)) {
                // Already exists, move it to top
                mDataset.remove(messageThread);
                mDataset.add(0, thread);
                mAdapter.notifyDataSetChanged();

                if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
                    // In any case scroll to position 0 on getting onCreated event
                    mRecyclerLayout.getRecyclerView().scrollToPosition(0);
                }

                return;
            }
        }

        // Does not exist, add to list
        mRecyclerLayout.hideNoContentView();
        mDataset.add(0, thread);
        mAdapter.notifyItemInserted(0);

        if (mRecyclerLayout != null && mRecyclerLayout.getRecyclerView() != null) {
            // In any case scroll to position 0 on getting onCreated event
            mRecyclerLayout.getRecyclerView().scrollToPosition(0);
        }
    }

    private void handleMessageThreadDeleted(@NonNull String id) {
        // Removes the thread with the matching id by index so the adapter can animate that row; an
        // unknown id changes nothing. The return right after removal ends the loop before its
        // iterator sees the modified list.
        for (MessageThread messageThread : mDataset) {
            if (messageThread.id.equals(id)) {
                int index = mDataset.indexOf(messageThread);
                mDataset.remove(index);
                mAdapter.notifyItemRemoved(index);

                // Deleting the last thread switches the list back to the no-content view.
                if (mDataset.size() == 0) {
                    mRecyclerLayout.showNoContentView();
                }

                return;
            }
        }
    }

    private void handleMessageThreadUpdated(@NonNull MessageThread thread) {
        // Replaces a matching thread at the same position; set does not change the list's size,
        // and an id not in the list is ignored rather than added.
        for (MessageThread messageThread : mDataset) {
            if (messageThread.id.equals(thread.id)) {
                int index = mDataset.indexOf(messageThread);
                mDataset.set(index, thread);
                mAdapter.notifyItemChanged(index);

                return;
            }
        }
    }

    public boolean isScrolledToTop() {
        // A vertical offset of 0 or less means the first row is at the top edge.
        return mRecyclerLayout.getRecyclerView().computeVerticalScrollOffset() <= 0;
    }

    public void scrollToTop() {
        mRecyclerLayout.getRecyclerView().smoothScrollToPosition(0);
    }
}
