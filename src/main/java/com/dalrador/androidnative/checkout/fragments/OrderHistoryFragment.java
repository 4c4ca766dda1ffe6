/*
 * Shows a paged, pull-to-refresh list of the user's orders, bids or member raffles. The type
 * string picks which kind, along with the title, the empty-state texts and the endpoint. The first
 * onStart calls refresh, which clears the shared list and calls getData; onNextPage calls getData
 * again, so each page is appended. getData issues a GET, parses the body with Gson into the
 * matching response class and passes it to a renderData overload, which appends to the list the
 * adapter reads and notifies it. Raffle results are grouped under pending, ended and won section
 * headers.
 */
package com.dalrador.androidnative.checkout.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrador.androidnative.checkout.R;
import com.dalrador.androidnative.checkout.activities.OrderReceiptActivity;
import com.dalrador.androidnative.checkout.adapters.OrderViewRecyclerAdapter;
import com.dalrador.androidnative.checkout.models.OrderHistoryResponse;
import com.dalrador.androidnative.checkout.models.OrderInformation;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ModuleTypes;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.BidInformation;
import com.dalrador.androidnative.core.models.DefaultListSectionHeader;
import com.dalrador.androidnative.core.models.StoreItem;
import com.dalrador.androidnative.core.models.responses.BidInformationResponse;
import com.dalrador.androidnative.core.models.responses.StoreItemResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ModuleUtils;
import com.dalrador.androidnative.core.util.NavUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import okhttp3.Headers;

public class OrderHistoryFragment extends RecyclerDalradorFragment {
  /**
   * Any value other than "BID" or "RAFFLE" is handled as an order list in getTitle, onCreateView
   * and getData.
   */
  private String mType = "ORDER";

  /**
   * Only the first onStart loads data, so coming back to the fragment keeps the list already shown
   * instead of reloading it.
   */
  private boolean mFirstStart = true;

  /**
   * Mixed list of section headers and order, bid or raffle items. The adapter holds this same
   * list, so every change here must be followed by notifyDataSetChanged.
   */
  private ArrayList<Object> mDataset;

  /**
   * The type is set on the new instance before it is returned, because onCreateView and getData
   * read it to choose texts and endpoints.
   */
  public static OrderHistoryFragment newInstance(String type) {
    OrderHistoryFragment fragment = new OrderHistoryFragment();
    fragment.setType(type);
    return fragment;
  }

  public OrderHistoryFragment() {
  }

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    mType = type;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created here because onCreate runs before onCreateView, which hands this list to the
    // adapter.
    mDataset = new ArrayList<>();
  }

  @Override
  public void initialize() {
    // Only marks the fragment as initialized; loading starts from onStart instead.
    mIsInitialized = true;
  }

  @Override
  public void onStart() {
    super.onStart();

    if (mFirstStart) {
      refresh();

      mFirstStart = false;
    }
  }

  @Override
  public int getTitle() {
    switch (mType) {
      case "BID":
        return R.string.checkout__bid_history__title;
      case "RAFFLE":
        return R.string.checkout__member_raffles__title;
      case "ORDER":
      default:
        return R.string.checkout__order_history__title;
    }
  }

  @Override
  public void onNextPage() {
    // Fetches the next page through the same request path. Results are appended because renderData
    // adds to the list without clearing it.
    getData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_order_history, container, false);

    mRecyclerLayout = view.findViewById(R.id.order_history_recycler_layout);

    String noContentTitle;
    String noContentMessage;
    switch (mType) {
      case "BID":
        noContentTitle = getString(R.string.checkout__order_history__bid_no_content_title);
        noContentMessage = getString(R.string.checkout__order_history__bid_no_content_message);
        break;
      case "RAFFLE":
        noContentTitle = getString(R.string.checkout__order_history__raffle_no_content_title);
        noContentMessage = getString(R.string.checkout__order_history__raffle_no_content_message);
        break;
      case "ORDER":
      default:
        noContentTitle = getString(R.string.checkout__order_history__order_no_content_title);
        noContentMessage = getString(R.string.checkout__order_history__order_no_content_message);
        break;
    }
    mRecyclerLayout.setNoContentTitleText(noContentTitle);
    mRecyclerLayout.setNoContentMessageText(noContentMessage);

    // The empty-state button opens the store, so it is only set up and shown when the store module
    // is loaded.
    if (ModuleUtils.isModuleLoaded(getContext(), ModuleTypes.STORE)) {
      mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
        @Override
        public void onButtonClicked() {
          NavUtils.Store.launchStoreActivity(getContext());
        }
      });
      mRecyclerLayout.showNoContentViewActionButton();
    }

    mRecyclerLayout.getSwipeRefreshLayout().setEnabled(true);

    OrderViewRecyclerAdapter.BidClickInterface bidClickInterface =
      new OrderViewRecyclerAdapter.BidClickInterface() {
        @Override
        public void clicked(BidInformation bidInformation) {
          // Skips the launch when the fragment has no context, as when it is no longer attached.
          if (getContext() != null) {
            getContext().startActivity(OrderReceiptActivity.newIntent(getContext(), bidInformation,
              false, null));
          }
        }
      };

    OrderViewRecyclerAdapter.OrderClickInterface orderClickInterface =
      new OrderViewRecyclerAdapter.OrderClickInterface() {
        @Override
        public void clicked(OrderInformation orderInformation) {
          if (getContext() != null) {
            getContext().startActivity(OrderReceiptActivity.newIntent(getContext(),
              orderInformation, false, null));
          }
        }
      };

    OrderViewRecyclerAdapter.RaffleClickInterface raffleClickInterface =
      new OrderViewRecyclerAdapter.RaffleClickInterface() {
        @Override
        public void clicked(StoreItem raffle) {
          NavUtils.Store.launchStoreItemDetailActivity(getContext(), raffle);
        }
      };

    // The adapter gets the same list instance that renderData and refresh later change in place.
    mAdapter = new OrderViewRecyclerAdapter(mDataset, orderClickInterface, bidClickInterface,
      raffleClickInterface);

    finishViewInit();

    return view;
  }

  @Override
  protected void getData() {
    super.getData();

    Map<String, Object> requestParams = getBaseRequestParams();

    // Each branch uses one endpoint for both the request and the failure report. It parses the
    // body into the response class whose renderData overload matches it.
    if (mType.equals("BID")) {
      Request.get(getContext(), Endpoints.Companion.getBidHistory(), requestParams,
        new CustomHttpResponseHandler() {
          @Override
          protected void onSuccess(int statusCode, Headers headers, String responseBody) {
            renderData(Dalrador.mGson.fromJson(responseBody, BidInformationResponse.class));
          }

          @Override
          protected void onFailure(int statusCode, Headers headers, String responseBody) {
            onGetDataFailure(Endpoints.Companion.getBidHistory(), statusCode, responseBody,
              getResources().getString(R.string.checkout__bid_history__get_data_error));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        });
    } else if (mType.equals("RAFFLE")) {
      Request.get(getContext(), Endpoints.Companion.getMemberRaffleListings(), requestParams,
        new CustomHttpResponseHandler() {
          @Override
          protected void onSuccess(int statusCode, Headers headers, String responseBody) {
            renderData(Dalrador.mGson.fromJson(responseBody, StoreItemResponse.class));
          }

          @Override
          protected void onFailure(int statusCode, Headers headers, String responseBody) {
            onGetDataFailure(Endpoints.Companion.getMemberRaffleListings(), statusCode,
              responseBody, getResources().getString(R.string.checkout__member_raffles__get_data_error));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        });
    } else {
      Request.get(getContext(), Endpoints.Companion.getOrderHistory(), requestParams,
        new CustomHttpResponseHandler() {
          @Override
          protected void onSuccess(int statusCode, Headers headers, String responseBody) {
            renderData(Dalrador.mGson.fromJson(responseBody, OrderHistoryResponse.class));
          }

          @Override
          protected void onFailure(int statusCode, Headers headers, String responseBody) {
            onGetDataFailure(Endpoints.Companion.getOrderHistory(), statusCode, responseBody,
              getResources().getString(R.string.checkout__order_history__get_data_error));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        });
    }
  }

  private void renderData(OrderHistoryResponse orderHistoryResponse) {
    // Empty or null data leaves the list and adapter untouched, but finishRenderData is still
    // called for every response.
    if (orderHistoryResponse.data != null && orderHistoryResponse.data.size() > 0) {
      mDataset.addAll(orderHistoryResponse.data);

      mAdapter.notifyDataSetChanged();
    }

    finishRenderData(orderHistoryResponse);
  }

  private void renderData(BidInformationResponse bidInformationResponse) {
    if (bidInformationResponse.data != null && bidInformationResponse.data.size() > 0) {
      mDataset.addAll(bidInformationResponse.data);

      mAdapter.notifyDataSetChanged();
    }

    finishRenderData(bidInformationResponse);
  }

  private void renderData(StoreItemResponse storeItemResponse) {
    if (storeItemResponse.data != null && storeItemResponse.data.size() > 0) {
      ArrayList<StoreItem> pendingItems = new ArrayList<>();
      ArrayList<StoreItem> endedItems = new ArrayList<>();
      ArrayList<StoreItem> wonItems = new ArrayList<>();
      for (StoreItem storeItem : storeItemResponse.data) {
        // An item counts as ended only when it has an end time already past the current time;
        // items with no end time stay pending. An ended item goes to won only when its membership,
        // winning ticket and isWinner flag are all present and true.
        if (storeItem.getEndDatetime() != null &&
          Calendar.getInstance().getTime().after(storeItem.getEndDatetime())) {
          if (storeItem.membership == null || storeItem.membership.winningTicket == null ||
            !storeItem.membership.winningTicket.isWinner) {
            endedItems.add(storeItem);
          } else {
            wonItems.add(storeItem);
          }
        } else {
          pendingItems.add(storeItem);
        }
      }

      // Groups are added in the order pending, ended, won, each behind its header and skipped when
      // empty. For example, one item with no end time, one past item without a winning ticket and
      // one past winner give six entries: pending header, item, ended header, item, won header,
      // item. Grouping covers one response only, so a later page adds its own headers.
      if (pendingItems.size() > 0) {
        mDataset.add(new DefaultListSectionHeader(getResources()
          .getString(R.string.checkout__order_history__pending_raffle_title)));
        mDataset.addAll(pendingItems);
      }

      if (endedItems.size() > 0) {
        mDataset.add(new DefaultListSectionHeader(getResources()
          .getString(R.string.checkout__order_history__ended_raffle_title)));
        mDataset.addAll(endedItems);
      }

      if (wonItems.size() > 0) {
        mDataset.add(new DefaultListSectionHeader(getResources()
          .getString(R.string.checkout__order_history__won_raffle_title)));
        mDataset.addAll(wonItems);
      }

      mAdapter.notifyDataSetChanged();
    }

    finishRenderData(storeItemResponse);
  }

  @Override
  public void refresh() {
    // The loader is shown before the busy check, so it also appears while waiting for a running
    // request.
    mRecyclerLayout.showLoader();

    // While a request is still loading, the whole refresh is retried after 100 ms until it is not.
    // The list is only cleared and reloaded when no request is running.
    if (!mRecyclerLayout.isLoadingData()) {
      super.refresh();

      // Clearing and notifying before getData means the first page of the new load is added to an
      // empty list.
      mDataset.clear();

      mAdapter.notifyDataSetChanged();

      getData();
    } else {
      // Handler() binds to the looper of the calling thread, so the retry runs on the same thread
      // as this call.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refresh();
        }
      }, 100);
    }
  }
}
