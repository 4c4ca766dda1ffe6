/*
 * Lists the user's other community memberships in a paged list and lets the user join a new
 * community from the empty state. onCreate makes the dataset and adapter, and onCreateView binds
 * the recycler layout. initialize, onNextPage and refresh all go through getData, which requests
 * communities while excluding the current membership. Each successful response is appended to the
 * shared dataset by renderData.
 */
package com.dalrador.androidnative.base.modules.communityswitcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CommunityJoinActivity;
import com.dalrador.androidnative.base.adapters.CommunitySwitcherRecyclerAdapter;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.RecyclerDalradorFragment;
import com.dalrador.androidnative.core.interfaces.NoContentActionButtonListener;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.DalradorMembership;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Headers;

public class CommunitySwitcherFragment extends RecyclerDalradorFragment {

  /**
   * Page size copied into the base class's mLoadLimit in onCreate.
   */
  private static final int LOAD_LIMIT = 20;

  /**
   * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged to
   * update the rows.
   */
  private ArrayList<DalradorMembership> mDataset;

  public static CommunitySwitcherFragment newInstance() {
    return new CommunitySwitcherFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    mDataset = new ArrayList<>();
    mAdapter = new CommunitySwitcherRecyclerAdapter(mDataset);
    mLoadLimit = LOAD_LIMIT;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view;
    view = inflater.inflate(R.layout.fragment_community_switcher, container, false);
    mRecyclerLayout = view.findViewById(R.id.community_switcher_recycler_layout);
    // The empty state shows an action button that opens the join screen.
    mRecyclerLayout.showNoContentViewActionButton();
    mRecyclerLayout.setNoContentActionButtonListener(new NoContentActionButtonListener() {
      @Override
      public void onButtonClicked() {
        startActivity(new Intent(getContext(), CommunityJoinActivity.class));
        // Close the switcher once the join activity is started
        if (getContext() != null) {
          ((AppCompatActivity) getContext()).finish();
        }
      }
    });

    finishViewInit();

    return view;
  }

  @Override
  protected void getData() {
    super.getData();

    ArrayList<Integer> idList;
    idList = new ArrayList<>();
    // A one-element list holding the current membership id, sent as exclude_membership_ids so the
    // list shows only other communities.
    idList.add(Dalrador.getMembershipId());

    // Exclude current membership
    Map<String, Object> params = getBaseRequestParams();
    params.put("exclude_membership_ids", idList);

    Request.get(getContext(), Endpoints.Companion.getCommunities(), params, false,
        new CustomHttpResponseHandler() {
          @Override
          protected void onSuccess(int statusCode, Headers headers, String responseString) {
            AccountMembershipsResponse response;

            response = Dalrador.mGson.fromJson(responseString, AccountMembershipsResponse.class);

            renderData(response);
          }

          @Override
          protected void onFailure(int statusCode, Headers headers, String responseString) {
            onGetDataFailure(Endpoints.Companion.getCommunities(), statusCode, responseString,
                getResources().getString(
                    R.string.community_switcher__get_communities_error_message));
          }

          @Override
          protected void onFailureCompletion() {
            onGetDataFailureComplete();
          }
        });
  }

  private void renderData(AccountMembershipsResponse response) {
    // A null response, null data or an empty page adds nothing, but finishRenderData still runs so
    // the base class can end its loading state.
    if (response != null && response.data != null) {
      if (response.data.size() > 0) {
        mDataset.addAll(response.data);
        mAdapter.notifyDataSetChanged();
      }
    }

    finishRenderData(response);
  }

  @Override
  public void onNextPage() {
    // Each further page is a new getData call with fresh base params; results are appended, never
    // replaced.
    getData();
  }

  @Override
  public void initialize() {
    // The flag makes initialize run at most once, so a repeat call, such as the activity's delayed
    // one, starts no second load.
    if (!mIsInitialized) {
      mIsInitialized = true;
      getData();
    }
  }

  @Override
  public int getTitle() {
    return R.string.community_switcher__title;
  }

  @Override
  public void refresh() {
    super.refresh();
    // The old rows are cleared before the reload so new results are not appended after stale ones.
    mDataset.clear();
    mAdapter.notifyDataSetChanged();
    getData();
  }

}
