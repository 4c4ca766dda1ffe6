/*
 * Runs a side drawer with two tabs, a chat log and a paged list of muted viewers, and switches
 * which container is visible as tabs are selected. Incoming chat batches are appended to a shared
 * list, trimmed once it grows too long, and auto-scrolled only when the reader was already at the
 * bottom. The viewer list is fetched page by page from an endpoint picked by the stream's kind,
 * guarded by an in-flight flag that refreshes wait on. setChatColors creates the chat adapter, so
 * it has to run before renderChatLogMessages or setUserMuteStatus, and setStream has to run before
 * any viewer request will be sent.
 */
package com.dalrador.androidnative.streaming.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.RecyclerLayoutListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.SocketChatMessage;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.models.responses.StreamViewersResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ChatColors;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.PreCachingLayoutManager;
import com.dalrador.androidnative.streaming.R;
import com.dalrador.androidnative.streaming.adapters.OldStreamViewerListRecyclerAdapter;
import com.dalrador.androidnative.streaming.adapters.StreamChatLogListRecyclerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class StreamBroadcastRightDrawer extends LinearLayout {
    /**
     * Once the log exceeds MAX_CHAT_LOG_SIZE, this many of the oldest entries are dropped in one
     * step. For example, 290 entries plus a batch of 15 gives 305, and trimming brings it to 280.
     */
    private static final int CHAT_LOG_SECTION_SIZE = 25;
    private static final int MAX_CHAT_LOG_SIZE = 300;
    private static final int CHAT_LOG_TAB = 0;
    private static final int VIEWERS_TAB = 1;
    /**
     * Page size sent as the "limit" query parameter.
     */
    private static final int VIEWER_REQUEST_LIMIT = 20;

    private TabLayout mTabLayout;

    // Viewers
    private RelativeLayout mViewersLayoutContainer;
    private RecyclerLayout mViewersListRecyclerLayout;
    private LinearLayout mViewersNoContentLayout;
    private OldStreamViewerListRecyclerAdapter mViewersListAdapter;
    private ArrayList<Membership> mViewers;
    /**
     * One-based number of the next page to request; it advances only after a successful page that
     * is not the last.
     */
    private int mCurrentViewersPage = 1;
    /**
     * Blocks overlapping fetches; it is cleared in onSuccess and in onFailureCompletion.
     */
    private boolean mMutedViewersRequestInFlight = false;

    // Chat log
    private RelativeLayout mChatLogRecyclerViewContainer;
    private RecyclerView mChatLogRecyclerView;
    private ArrayList<SocketChatMessage> mChatLogDataSet;
    private StreamChatLogListRecyclerAdapter mChatLogAdapter;
    private LinearLayout mChatLogNoContentLayout;
    private LinearLayout mChatLogChatDisabledLayout;
    /**
     * True until the first non-empty batch arrives, which swaps the placeholders for the recycler
     * view exactly once.
     */
    private boolean mChatNoContentShown = true;

    private Stream mStream;


    public StreamBroadcastRightDrawer(Context context) {
        super(context);
        initView(context);
    }

    public StreamBroadcastRightDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StreamBroadcastRightDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.broadcast_right_drawer, this);
        mTabLayout = (TabLayout) findViewById(R.id.broadcast_right_drawer_tab_layout);
        mViewersLayoutContainer = (RelativeLayout) findViewById(R.id.broadcast_viewer_list_container);
        mChatLogRecyclerViewContainer = (RelativeLayout) findViewById(R.id.broadcast_chat_log_container);
        mChatLogRecyclerView = (RecyclerView) findViewById(R.id.broadcast_chat_log_recycler_view);
        mViewersListRecyclerLayout = (RecyclerLayout) findViewById(R.id.broadcast_viewers_list_recycler_layout);
        mViewersNoContentLayout = (LinearLayout) findViewById(R.id.broadcast_viewers_list_no_content_layout);
        mChatLogNoContentLayout = (LinearLayout) findViewById(R.id.broadcast_chat_log_no_content_layout);
        mChatLogChatDisabledLayout = (LinearLayout) findViewById(R.id.broadcast_chat_log_chat_disabled_layout);


        mViewers = new ArrayList<>();
        mViewersListAdapter = new OldStreamViewerListRecyclerAdapter(mViewers);
        if (mStream != null) {
            mViewersListAdapter.setStream(mStream);
        }
        mViewersListRecyclerLayout.getRecyclerView().setAdapter(mViewersListAdapter);
        // Pull-to-refresh restarts the list from page 1, while reaching the end of the list loads
        // the next page.
        mViewersListRecyclerLayout.setListener(new RecyclerLayoutListener() {
            @Override
            public void refresh() {
                refreshViewersList();
            }

            @Override
            public void onNextPage() {
                getMutedViewers();
            }
        });

        PreCachingLayoutManager layoutManager = new PreCachingLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Extra layout space of twice the screen height makes the layout manager prepare items
        // well outside the visible area. It is skipped when no WindowManager is available.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            layoutManager.setExtraLayoutSpace(displayMetrics.heightPixels * 2);
        }
        mChatLogRecyclerView.setLayoutManager(layoutManager);

        mChatLogDataSet = new ArrayList<>();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case CHAT_LOG_TAB:
                        mChatLogRecyclerViewContainer.setVisibility(View.VISIBLE);
                        mViewersLayoutContainer.setVisibility(View.GONE);
                        break;
                    // Every selection of the viewers tab reloads the list from page 1. Reselecting
                    // a tab does nothing, because onTabReselected is empty.
                    case VIEWERS_TAB:
                        mChatLogRecyclerViewContainer.setVisibility(View.GONE);
                        mViewersLayoutContainer.setVisibility(View.VISIBLE);
                        refreshViewersList();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Only muting has an effect; passing false leaves the log unchanged. The removal is posted to
     * the recycler view's queue so it runs on the UI thread after pending work.
     */
    public void setUserMuteStatus(final int userId, boolean muted) {
        if (muted) {
            mChatLogRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<SocketChatMessage> removeList = new ArrayList<>();
                    // The loop walks backwards so that removing by index does not shift entries
                    // that are still to be checked. For example, authors [5, 7, 5] with userId 5
                    // remove index 2, keep index 1 and remove index 0, leaving [7].
                    for (int i = mChatLogDataSet.size() - 1; i > -1; i--) {
                        SocketChatMessage message = mChatLogDataSet.get(i);
                        if (message != null &&  message.message != null
                                && message.message.author != null
                                && message.message.author.id == userId) {
                            mChatLogDataSet.remove(i);
                        }
                    }
                    mChatLogAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * This stays in force only while no batch has been rendered yet, because the first non-empty
     * batch re-shows the log and hides this layout.
     */
    public void disableChatLog() {
        mChatLogNoContentLayout.setVisibility(GONE);
        mChatLogRecyclerView.setVisibility(GONE);
        mChatLogChatDisabledLayout.setVisibility(VISIBLE);
    }

    public void renderChatLogMessages(SocketChatMessage[] messages) {
        if (messages.length == 0) {
            return;
        }

        // Measured before the batch is appended; measuring afterwards would count the new rows and
        // report the log as not at the bottom.
        boolean shouldScrollToBottom = getIsChatScrolledToBottom();

        Collections.addAll(mChatLogDataSet, messages);
        // The inserted range starts where the batch begins. For example, a size of 10 after adding
        // 3 messages gives start 7 and count 3.
        mChatLogAdapter.notifyItemRangeInserted(mChatLogDataSet.size() - messages.length, messages.length);
        if (shouldScrollToBottom) {
            // Posted so the scroll runs after the inserted rows have been laid out.
            mChatLogRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if(mChatLogRecyclerView.getLayoutManager() != null){
                        mChatLogRecyclerView.getLayoutManager().scrollToPosition(mChatLogDataSet.size() -1);
                    }
                }
            });
        }

        // Only one section is trimmed per call, so a single very large batch can leave the list
        // above the cap until later calls.
        if (mChatLogDataSet.size() > MAX_CHAT_LOG_SIZE) {
            mChatLogDataSet.removeAll(mChatLogDataSet.subList(0, CHAT_LOG_SECTION_SIZE));
            mChatLogAdapter.notifyItemRangeRemoved(0, CHAT_LOG_SECTION_SIZE);
        }

        if (mChatNoContentShown) {
            mChatNoContentShown = false;
            mChatLogChatDisabledLayout.setVisibility(GONE);
            mChatLogRecyclerView.setVisibility(VISIBLE);
            mChatLogNoContentLayout.setVisibility(GONE);
        }
    }

    /**
     * Counts as at the bottom when the scroll offset plus the view's bottom coordinate reaches the
     * total scroll range. For example, offset 900, bottom 600 and range 1500 give 0, which returns
     * true.
     */
    private boolean getIsChatScrolledToBottom() {
        int difference = (mChatLogRecyclerView.computeVerticalScrollOffset() + mChatLogRecyclerView.getBottom())
                - mChatLogRecyclerView.computeVerticalScrollRange();

        return difference >= 0;
    }

    /**
     * Selecting the tab runs onTabSelected, which shows the chat container; a tab that is already
     * selected only triggers the empty reselect callback.
     */
    public void openChatLog() {
        TabLayout.Tab tab = mTabLayout.getTabAt(CHAT_LOG_TAB);

        if (tab != null) {
            tab.select();
        }
    }

    public void scrollChatLogToBottom() {
        if (mChatLogRecyclerView.getLayoutManager() != null) {
            mChatLogRecyclerView.getLayoutManager().scrollToPosition(mChatLogDataSet.size() - 1);
        }
    }

    /**
     * Each call builds a fresh adapter over the same message list, so messages already logged are
     * kept under the new colours.
     */
    public void setChatColors(ChatColors chatColors) {
        mChatLogAdapter = new StreamChatLogListRecyclerAdapter(mChatLogDataSet, chatColors);
        if (mStream != null) {
            mChatLogAdapter.setStream(mStream);
        }
        mChatLogRecyclerView.setAdapter(mChatLogAdapter);
    }

    /**
     * Returns without doing anything while a request is in flight or before setStream. The
     * endpoint is chosen in this order: group stream, then member stream, then community stream.
     */
    public void getMutedViewers() {
        if (mMutedViewersRequestInFlight) {
            return;
        }

        if (mStream == null) {
            return;
        }

        mMutedViewersRequestInFlight = true;
        mViewersListRecyclerLayout.showLoader();

        Map<String, Object> queryParams = new HashMap<>();
        queryParams.put("limit", VIEWER_REQUEST_LIMIT);
        queryParams.put("page", mCurrentViewersPage);

        String URL;
        if (mStream.isGroupStream()) {
            URL = Endpoints.Companion.getMembersMutedInGroupStream(mStream.getGroupId(), mStream.id);
        } else if (mStream.isMemberStream()) {
            URL = Endpoints.Companion.getMembersMutedInStream(mStream.id);
        } else {
            URL = Endpoints.Companion.getMembersMutedInCommunityStream(mStream.id);
        }

        DLog.flattenMap(queryParams);
        Request.get(getContext(), URL, queryParams, new CustomHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseBody) {
                mMutedViewersRequestInFlight = false;
                StreamViewersResponse response = Dalrador.mGson.fromJson(responseBody, StreamViewersResponse.class);
                // A null data array, or an empty first page, shows the no-content layout and
                // clears the list. An empty later page falls through to the else branch and adds
                // nothing.
                if (response.data == null || (response.data.length == 0 && mCurrentViewersPage == 1)) {
                    showViewersListNoContent();
                    mViewers.clear();
                    mViewersListAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0, len = response.data.length; i < len; i++) {
                        mViewers.add(response.data[i]);
                    }

                    mViewersListAdapter.notifyDataSetChanged();
                    hideViewersListNoContent();

                    // The last page is detected by equality. With 3 pages, page 3 ends pagination
                    // and the counter stays at 3, while page 2 moves it to 3.
                    if (mCurrentViewersPage == response.paginator.numPages) {
                        mViewersListRecyclerLayout.setPaginationEnded(true);
                    } else {
                        mCurrentViewersPage++;
                    }
                }
                mViewersListRecyclerLayout.hideLoader();
                mViewersListRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, String responseBody) {
                // The loader, refresh spinner and in-flight flag are reset in onFailureCompletion,
                // not here.
                DLog.e("onFailure for getViewers.");
                DLog.e(responseBody);
                showViewersListNoContent();
            }

            @Override
            protected void onFailureCompletion() {
                mViewersListRecyclerLayout.getSwipeRefreshLayout().setRefreshing(false);
                mViewersListRecyclerLayout.hideLoader();
                mMutedViewersRequestInFlight = false;
            }
        });
    }

    /**
     * While a fetch is running, this retries every 250 ms on a new Handler until the flag clears,
     * then clears the list and restarts from page 1 with pagination re-enabled.
     */
    private void refreshViewersList() {
        if (!mMutedViewersRequestInFlight) {
            mViewers.clear();
            mViewersListAdapter.notifyDataSetChanged();
            mCurrentViewersPage = 1;
            mViewersListRecyclerLayout.setPaginationEnded(false);
            getMutedViewers();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshViewersList();
                }
            }, 250);
        }
    }

    /**
     * The stream is pushed to whichever adapters already exist; a chat adapter created later by
     * setChatColors picks up mStream when it is built.
     */
    public void setStream(Stream stream) {
        this.mStream = stream;
        if (mViewersListAdapter != null) {
            mViewersListAdapter.setStream(mStream);
        }
        if (mChatLogAdapter != null) {
            mChatLogAdapter.setStream(mStream);
        }
    }


    private void showViewersListNoContent() {
        mViewersNoContentLayout.setVisibility(VISIBLE);
    }

    private void hideViewersListNoContent() {
        mViewersNoContentLayout.setVisibility(GONE);
    }
}
