/*
 * Lets the user pick a group category and returns it to the caller as an activity result. onCreate
 * wires the adapter's selection callback, binds the recycler layout and starts the single fetch of
 * group categories. renderData fills the shared dataset or shows the empty state, then clears the
 * loading indicator. A selection serializes the chosen category to JSON, sets RESULT_OK and
 * finishes.
 */
package com.dalrador.androidnative.base.modules.groups.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.adapters.CategorySelectRecyclerAdapter;
import com.dalrador.androidnative.base.interfaces.CategorySelectedListener;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.RecyclerDalradorActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.layout.RecyclerLayout;
import com.dalrador.androidnative.core.models.GroupCategory;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import okhttp3.Headers;

public class GroupCategorySelectActivity extends RecyclerDalradorActivity {

  /**
   * Page size copied into the base class's mLoadLimit; this screen loads only one page.
   */
  private static final int LOAD_LIMIT = 20;

  public static Intent newIntent(Context context) {
    Intent intent;

    intent = new Intent(context, GroupCategorySelectActivity.class);

    return intent;
  }

  /**
   * Shared with the adapter, which reads from this same list.
   */
  private ArrayList<GroupCategory> mDataset;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category_select);

    /* Set up toolbar */
    Toolbar toolbar;
    toolbar = findViewById(R.id.category_select_toolbar);
    setSupportActionBar(toolbar);

    mDataset = new ArrayList<>();
    mAdapter = new CategorySelectRecyclerAdapter(mDataset);
    mLoadLimit = LOAD_LIMIT;
    ((CategorySelectRecyclerAdapter) mAdapter).setCategorySelectedListener(new CategorySelectedListener() {
      @Override
      public void onCategorySelected(GroupCategory category) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("data", Dalrador.mGson.toJson(category));
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
      }
    });

    initViews();
    finishViewInit();
    // The load starts only after finishViewInit, once mRecyclerLayout is set by initViews.
    getData();
  }

  private void initViews() {
    mRecyclerLayout = findViewById(R.id.category_select_recycler_layout);
    // The divider inset scales with screen density; at density 2.0 it is 24 px.
    mRecyclerLayout.getRecyclerView()
        .addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.neutral_50)
            .margin((int) (Dalrador.mDensity * 12)).build());
  }

  @Override
  protected void getData() {
    super.getData();
    Map<String, Object> params = getBaseRequestParams();
    // The request asks for categories of type "G" in the "groups:create" view, on top of the base
    // request params.
    params.put("type", "G");
    params.put("view", "groups:create");

    Request.get(this, Endpoints.Companion.getGroupCategories(), params,
        new CustomHttpResponseHandler() {
          @Override
          protected void onSuccess(int statusCode, Headers headers, String responseString) {
            // The body is parsed as a plain JSON array of categories.
            renderData(Dalrador.mGson.fromJson(responseString, GroupCategory[].class));
          }

          @Override
          protected void onFailure(int statusCode, Headers headers, String responseString) {
            Toast.makeText(GroupCategorySelectActivity.this, R.string.category_select_error,
                Toast.LENGTH_SHORT).show();
            // A failure shows a toast and is reported, and the loader is hidden; the list is left
            // as it was.
            RavenUtils.reportError(new Exception("there was an error getting the categories"), null);
            if (mRecyclerLayout != null) {
              mRecyclerLayout.hideLoader();
            }
          }

          @Override
          protected void onFailureCompletion() {
            if (mRecyclerLayout != null) {
              mRecyclerLayout.hideLoader();
            }
          }
        });
  }

  /**
   * Empty, so scrolling never loads more pages; the first response is the whole list.
   */
  @Override
  public void onNextPage() {
  }

  private void renderData(GroupCategory[] categories) {
    // An empty array shows the no-content view; a non-empty one appends its categories and hides
    // that view.
    if (categories.length != 0) {
      Collections.addAll(mDataset, categories);
      mAdapter.notifyDataSetChanged();
      if (mRecyclerLayout != null) {
        mRecyclerLayout.hideNoContentView();
      }
    } else {
      if (mRecyclerLayout != null) {
        mRecyclerLayout.showNoContentView();
      }
    }

    if (mRecyclerLayout != null) {
      // The loading flag is cleared in both branches so a later refresh can load again.
      mRecyclerLayout.setLoadingData(false);
      mRecyclerLayout.hideLoader();
    }
  }

  @Override
  public void refresh() {
    // The list is cleared before the reload, because renderData appends rather than replaces.
    super.refresh();
    mDataset.clear();
    mAdapter.notifyDataSetChanged();
    getData();
  }
}
