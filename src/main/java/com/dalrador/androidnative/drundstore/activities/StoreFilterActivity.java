/*
 * Lets the user choose one sort option and any number of store categories, and returns both to the
 * caller as Gson JSON strings. newIntent packs the current selection and the available sorts into
 * extras. onCreate builds radio buttons from the sorts, restores the passed sort and, unless
 * category visibility is off, fetches categories over HTTP and renders checkboxes pre-checked from
 * the passed list. Each section expands and collapses through ExpandAnimation, using a full height
 * measured once in a pre-draw listener. The show-results button returns the checked categories
 * with the current sort, while the view-all row returns no categories with the first sort.
 */
package com.dalrador.androidnative.drundstore.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.animations.ExpandAnimation;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.interfaces.FilterSelectedListener;
import com.dalrador.androidnative.core.models.Category;
import com.dalrador.androidnative.core.models.Filter;
import com.dalrador.androidnative.core.models.responses.CategoryResponse;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.SimpleAnimationListener;
import com.dalrador.androidnative.core.views.CategoryCheckboxView;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.dalrador.androidnative.core.views.FilterRadioButtonView;
import com.dalrador.androidnative.drundstore.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * public facing methods:
 * newIntent - creates intent required to start activity
 * <p>
 * Puts the result back into the following two fields (in Intent):
 * "data" - the selected categories
 * "child_data" - the selected sort option
 */
public class StoreFilterActivity extends BaseDalradorActivity {
    /**
     * Extra that decides whether the category section is built at all; onCreate reads it with a
     * default of true.
     */
    private final static String KEY_CATEGORY_VISIBILITY = "category_visibility";
    private final static String KEY_AVAILABLE_SORTS = "key_available_sorts";
    /**
     * Durations in milliseconds, passed to Animation.setDuration for every expand and collapse.
     */
    private final static long EXPAND_DURATION = 150;
    private final static long COLLAPSE_DURATION = 150;
    private LinearLayout mFilterOptionsContainer;
    private LinearLayout mSortOptionsContainer;
    private FrameLayout mFilterHeaderRow;
    private RelativeLayout mSortHeaderRow;
    private FrameLayout mViewAllItemsLayout;
    private RadioGroup mSortOptionsRadioGroup;
    private TextView mSelectedSortText;
    private Filter mSelectedSortOption;
    private AppCompatImageView mSortExpandCollapseIcon;
    private AppCompatImageView mCategoriesExpandCollapseIcon;
    private ArrayList<Category> mSelectedCategories;
    private ArrayList<Filter> mSorts;
    private CustomFrameLayout mShowResultsButton;
    /**
     * Full heights of the two option containers, captured in pre-draw listeners while each
     * container is still at its laid-out size; both stay 0 until that first measurement.
     */
    private int mFilterOptionsContainerHeight;
    private int mSortOptionsContainerHeight;
    /**
     * The sort section starts expanded and the category section collapsed; each pre-draw listener
     * shrinks its container to height 0 only when its flag is false.
     */
    private boolean mSortOptionsExpanded = true;
    private boolean mFilterOptionsExpanded = false;

    public static Intent newIntent(Context context, ArrayList<Category> selectedCategories,
                                   Filter selectedSortOption, ArrayList<Filter> availableSorts) {
        // Delegates with categoryVisibility set to true, so the category section is shown.
        return newIntent(context, selectedCategories, true, selectedSortOption, availableSorts);
    }

    public static Intent newIntent(Context context, ArrayList<Category> selectedCategories, boolean categoryVisibility,
                                   Filter selectedSortOption, ArrayList<Filter> availableSorts) {
        // Every value goes in as a JSON string from the shared Gson; "data" and "child_data" are
        // the same keys the result intent uses, so a result can be passed straight back into
        // newIntent.
        Intent intent = new Intent(context, StoreFilterActivity.class);
        intent.putExtra("data", Dalrador.mGson.toJson(selectedCategories));
        intent.putExtra(KEY_CATEGORY_VISIBILITY, categoryVisibility);
        intent.putExtra("child_data", Dalrador.mGson.toJson(selectedSortOption));
        intent.putExtra(KEY_AVAILABLE_SORTS, Dalrador.mGson.toJson(availableSorts));
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_store_filter_activity);
        setSupportActionBar(mToolbar);

        mViewAllItemsLayout = findViewById(R.id.store_filter_view_all_items_row);
        // Sort - selected sort
        mSelectedSortText = (TextView) findViewById(R.id.store_filter_sort_by_selected_sort_text);

        // Sort - sort header row
        mSortHeaderRow = findViewById(R.id.store_filter_sort_header_row);

        // Sort - options
        mSortOptionsContainer = findViewById(R.id.store_sort_radio_container);
        mSortOptionsRadioGroup = findViewById(R.id.store_sort_radio_group);

        // Category - filter header
        mFilterHeaderRow = findViewById(R.id.store_filters_category_row);
        mFilterOptionsContainer = findViewById(R.id.store_filters_category_checkbox_container);
        mSortExpandCollapseIcon = findViewById(R.id.store_filter_sort_by_expand_collapse_icon);
        mCategoriesExpandCollapseIcon = findViewById(R.id.store_filters_category_expand_collapse_icon);

        /**
         *  Sort header row initializations
         */
        FilterSelectedListener filterSelectedListener = new FilterSelectedListener() {

            // Called by a radio view when its filter is chosen: stores the filter, shows its
            // displayName, then unchecks every radio whose filter is null or has a different
            // queryValue. Matching by queryValue, not identity, lets a deserialized copy of a
            // filter match its view.
            @Override
            public void onFilterSelected(Filter filter) {
                mSelectedSortOption = filter;
                mSelectedSortText.setText(mSelectedSortOption.displayName);
                int childCount = mSortOptionsRadioGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (mSortOptionsRadioGroup.getChildAt(i) instanceof FilterRadioButtonView) {
                        FilterRadioButtonView radioButtonView = (FilterRadioButtonView) mSortOptionsRadioGroup.getChildAt(i);
                        if (radioButtonView.getFilter() == null || !radioButtonView.getFilter().queryValue.equals(mSelectedSortOption.queryValue)) {
                            radioButtonView.setChecked(false);
                        }
                    }
                }
            }
        };
        // Starts empty, so without the extra no radio buttons are added and no default sort is
        // chosen.
        mSorts = new ArrayList<>();
        if (getIntent().hasExtra(KEY_AVAILABLE_SORTS)) {
            Type type = new TypeToken<ArrayList<Filter>>() {
            }.getType();
            mSorts = Dalrador.mGson.fromJson(getIntent().getStringExtra(KEY_AVAILABLE_SORTS), type);
        }

        for (Filter sort : mSorts) {
            FilterRadioButtonView filterRadioButtonView = new FilterRadioButtonView(this);
            filterRadioButtonView.setFilter(sort);
            filterRadioButtonView.setFilterSelectedListener(filterSelectedListener);
            // Only the first sort can match, because mSelectedSortOption is still null and the
            // group is empty then; with sorts [A, B, C], A becomes the default and is checked, and
            // a passed sort may replace it below.
            if (mSelectedSortOption == null && mSortOptionsRadioGroup.getChildCount() == 0) {
                mSelectedSortOption = sort;
                filterRadioButtonView.setChecked(true);
            }
            mSortOptionsRadioGroup.addView(filterRadioButtonView);
        }

        // get height of container for expanding/collapsing purposes
        mSortOptionsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the height is taken once, on the first
                // pre-draw, while the container still has its natural height; returning true lets
                // that frame draw.
                mSortOptionsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                mSortOptionsContainerHeight = mSortOptionsContainer.getMeasuredHeight();

                // check if should collapse
                if (!mSortOptionsExpanded) {
                    ViewGroup.LayoutParams layoutParams = mSortOptionsContainer.getLayoutParams();
                    layoutParams.height = 0;
                    mSortOptionsContainer.setLayoutParams(layoutParams);
                    mSortExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
                }
                return true;
            }
        });

        // A null sort given to newIntent is serialized as JSON null and reads back as null, so the
        // default chosen above stays in place.
        Filter passedSortOption = getIntent().hasExtra("child_data")
                ? Dalrador.mGson.fromJson(getIntent().getStringExtra("child_data"), Filter.class) : null;
        if (passedSortOption != null) {
            mSelectedSortOption = passedSortOption;
            mSelectedSortText.setText(Dalrador.mGson.fromJson(getIntent().getStringExtra("child_data"), Filter.class).displayName);
            int childCount = mSortOptionsRadioGroup.getChildCount();
            // Checks each radio whose filter has the same queryValue as the passed sort; radios
            // with no filter are skipped.
            for (int i = 0; i < childCount; i++) {
                if (mSortOptionsRadioGroup.getChildAt(i) instanceof FilterRadioButtonView) {
                    FilterRadioButtonView radioButtonView = (FilterRadioButtonView) mSortOptionsRadioGroup.getChildAt(i);
                    // Set the selected filter
                    if (mSelectedSortOption != null && radioButtonView.getFilter() != null && radioButtonView.getFilter().queryValue.equals(mSelectedSortOption.queryValue)) {
                        radioButtonView.setChecked(true);
                    }
                }
            }
        }


        /**
         *  Categories header row initialization
         */
        if (getIntent().getBooleanExtra(KEY_CATEGORY_VISIBILITY, true)) {
            // Must be filled before getCategories is called, because renderCategories reads this
            // list to pre-check boxes when the response arrives.
            mSelectedCategories = new ArrayList<>();
            if (getIntent().hasExtra("data")) {
                Type type = new TypeToken<ArrayList<Category>>() {
                }.getType();
                mSelectedCategories = Dalrador.mGson.fromJson(getIntent().getStringExtra("data"), type);
            }
            // Collapse animates from the measured height down to 1 and, only when it ends, sets
            // the height to 0 and shows the plus icon; expand animates from 1 up to the measured
            // height and shows the minus icon at once.
            mFilterHeaderRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilterOptionsExpanded) {
                        ExpandAnimation collapseAni = new ExpandAnimation(mFilterOptionsContainer, mFilterOptionsContainerHeight, 1);
                        collapseAni.setDuration(COLLAPSE_DURATION);
                        collapseAni.setAnimationListener(new SimpleAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                ViewGroup.LayoutParams layoutParams = mFilterOptionsContainer.getLayoutParams();
                                layoutParams.height = 0;
                                mFilterOptionsContainer.setLayoutParams(layoutParams);
                                mCategoriesExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));

                            }
                        });
                        mFilterOptionsContainer.startAnimation(collapseAni);

                    } else {
                        ExpandAnimation expandAni = new ExpandAnimation(mFilterOptionsContainer, 1, mFilterOptionsContainerHeight);
                        expandAni.setDuration(EXPAND_DURATION);
                        mFilterOptionsContainer.startAnimation(expandAni);
                        mCategoriesExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_minus_f_24dp));

                    }
                    // The flag flips as soon as the animation starts, so the next tap takes the
                    // other branch even if the current animation has not finished.
                    mFilterOptionsExpanded = !mFilterOptionsExpanded;
                }
            });
            getCategories();
        } else {
            // With the section hidden nothing is fetched, the container stays empty, and
            // getSelectedCategories returns an empty list.
            setCategoryVisibility(View.GONE);
        }


        mShowResultsButton = findViewById(R.id.store_filter_show_results_button);
        mShowResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories come from the checked checkbox views at the moment of the tap; the
                // sort is whatever was last stored in mSelectedSortOption.
                Intent result = new Intent();
                List<Category> items = getSelectedCategories();
                result.putExtra("data", Dalrador.mGson.toJson(items));
                result.putExtra("child_data", Dalrador.mGson.toJson(mSelectedSortOption));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        mViewAllItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns an empty category list and the first available sort, regardless of what
                // is checked on screen.
                Intent result = new Intent();
                List<Category> items = new ArrayList<>();
                result.putExtra("data", Dalrador.mGson.toJson(items));
                result.putExtra("child_data", Dalrador.mGson.toJson(mSorts.get(0)));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        // Same toggle scheme as the category header, but this section starts expanded, so the
        // first tap collapses it.
        mSortHeaderRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortOptionsExpanded) {
                    ExpandAnimation collapseAni = new ExpandAnimation(mSortOptionsContainer, mSortOptionsContainerHeight, 1);
                    collapseAni.setDuration(COLLAPSE_DURATION);
                    collapseAni.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            ViewGroup.LayoutParams layoutParams = mSortOptionsContainer.getLayoutParams();
                            layoutParams.height = 0;
                            mSortOptionsContainer.setLayoutParams(layoutParams);
                            mSortExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
                        }
                    });
                    mSortOptionsContainer.startAnimation(collapseAni);
                } else {
                    ExpandAnimation expandAni = new ExpandAnimation(mSortOptionsContainer, 1, mSortOptionsContainerHeight);
                    expandAni.setDuration(EXPAND_DURATION);
                    mSortOptionsContainer.startAnimation(expandAni);
                    mSortExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_minus_f_24dp));
                }
                // Flipped right after starting the animation, as with the category header.
                mSortOptionsExpanded = !mSortOptionsExpanded;
            }
        });
    }

    /**
     * Asks for up to 100 categories of type "listings". A success parses the body into
     * CategoryResponse and renders it; a failure logs and hides the whole category section,
     * divider included.
     */
    private void getCategories() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "listings");
        params.put("limit", 100);
        Request.get(this, Endpoints.Companion.getCategories(),
                params, new CustomHttpResponseHandler(){

            @Override
            protected void onSuccess(int statusCode, final Headers headers, final String response) {
                renderCategories(Dalrador.mGson.fromJson(response, CategoryResponse.class));
            }

            @Override
            protected void onFailure(int statusCode, final Headers headers, final String response) {
                DLog.e("Error getting the list of categories");
                setCategoryVisibility(View.GONE);
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }

    /**
     * Clears existing views first so a repeated render does not duplicate checkboxes.
     */
    private void renderCategories(CategoryResponse response){
        mFilterOptionsContainer.removeAllViews();
        // A null response or null data hides the header and container but leaves the bottom
        // divider as it is, unlike setCategoryVisibility.
        if(response == null || response.data == null){
            mFilterOptionsContainer.setVisibility(View.GONE);
            mFilterHeaderRow.setVisibility(View.GONE);
            return;
        }

        for(Category category: response.data){
            CategoryCheckboxView categoryCheckboxView = new CategoryCheckboxView(this);
            categoryCheckboxView.setCategory(category);
            // Pre-checks a box when its category id equals the id of any passed category: with
            // selected ids [4] and response ids [3, 4, 5], only the box for 4 is checked.
            if (mSelectedCategories != null) {
                for (Category cat : mSelectedCategories) {
                    if (cat.id == category.id) {
                        categoryCheckboxView.setChecked(true);
                        break;
                    }
                }
            }
            mFilterOptionsContainer.addView(categoryCheckboxView);
        }

        mFilterOptionsContainer.setVisibility(View.VISIBLE);
        mFilterHeaderRow.setVisibility(View.VISIBLE);

        // Height is measured after the checkboxes are added and made visible, then the container
        // shrinks to 0 because mFilterOptionsExpanded starts false; the header tap later expands
        // from 1 to this height.
        mFilterOptionsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mFilterOptionsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                mFilterOptionsContainerHeight = mFilterOptionsContainer.getMeasuredHeight();
                if (!mFilterOptionsExpanded) {
                    ViewGroup.LayoutParams layoutParams = mFilterOptionsContainer.getLayoutParams();
                    layoutParams.height = 0;
                    mFilterOptionsContainer.setLayoutParams(layoutParams);
                    mCategoriesExpandCollapseIcon.setImageDrawable(getResources().getDrawable(R.drawable.circle_plus_f_24dp));
                }
                return true;
            }
        });


    }

    /**
     * Reads checked state straight from the views instead of keeping a separate list, so results
     * follow container order, which is response order; children that are not CategoryCheckboxView
     * are ignored.
     */
    private List<Category> getSelectedCategories() {
        List<Category> selectedCategories = new ArrayList<>();
        int childCount = mFilterOptionsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (mFilterOptionsContainer.getChildAt(i) instanceof CategoryCheckboxView) {
                CategoryCheckboxView categoryCheckboxView = (CategoryCheckboxView) mFilterOptionsContainer.getChildAt(i);
                if (categoryCheckboxView.isChecked()) {
                    selectedCategories.add(categoryCheckboxView.getCategory());
                }
            }
        }
        return selectedCategories;
    }

    /**
     * Shows or hides the header row, the option container and the bottom divider together.
     */
    private void setCategoryVisibility(int visibility) {
        mFilterHeaderRow.setVisibility(visibility);
        mFilterOptionsContainer.setVisibility(visibility);
        findViewById(R.id.store_filters_category_bottom_divider).setVisibility(visibility);

    }
}
