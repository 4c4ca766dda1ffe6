/*
 * A right-side drawer panel that shows a titled, scrollable list of SelectorItem rows inside an
 * androidx DrawerLayout, with an overlay loader above the list. Callers build it with chained
 * setters, fill it from a static dataset helper, a supplied list or a remote JSON endpoint, then
 * call addToDrawer before openDrawer and closeDrawer, which act only while the parent is a
 * DrawerLayout. The list object mDataset is created once and shared with the adapter, so every
 * data change edits it in place and then notifies the adapter. Row taps go through the adapter
 * listener installed by setCallbackListener, which records the selection, forwards it and
 * optionally closes the drawer.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.adapters.CustomRightDrawerSelectorAdapter;
import com.dalrador.androidnative.core.interfaces.SimpleSelectorRowCallbackListener;
import com.dalrador.androidnative.core.models.SelectorItem;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CustomRightDrawerSelector extends FrameLayout {

    private TextView mTitleText;
    private RecyclerView mRecyclerView;
    private CustomRightDrawerSelectorAdapter mAdapter;
    // Created once in initView and handed to the adapter; reassigning it would leave the adapter
    // drawing the old list, so it is only ever cleared and refilled.
    private ArrayList<SelectorItem> mDataset;
    private CustomRightDrawerSelectorCallbackListener mCallbacks;
    private OverlayLoader mOverlayLoader;
    // Fraction of the screen width, read only inside addToDrawer; the default 0.75 on a
    // 1080-pixel-wide screen gives an 810-pixel drawer.
    private float mDrawerWidth = 0.75f;
    private boolean mAutoCloseOnSelect = true;
    // Off by default, so scrollToSelection does nothing until setScrollToSelection(true) is
    // called, even when setSelected asks for a scroll.
    private boolean mScrollToSelection = false;
    // Kept so a later addToDrawer call can find this instance by tag and detach exactly this
    // listener from the DrawerLayout.
    private DrawerLayout.DrawerListener mDrawerListener;

    public CustomRightDrawerSelector(Context context) {
        super(context);
        initView();
    }

    public CustomRightDrawerSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomRightDrawerSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static ArrayList<SelectorItem> getDaysOfMonthDataset() {
        return getDaysOfMonthDataset(null, null);
    }

    // month is 1-based, and Calendar months are 0-based, hence month - 1. Without a month the list
    // always has 31 days. Example: month 2 with no year uses 1970, a non-leap year, giving 28
    // items; month 2 with year 2024 gives 29. Both name and code hold the day number without zero
    // padding.
    public static ArrayList<SelectorItem> getDaysOfMonthDataset(@Nullable Integer month, @Nullable Integer year) {
        int numOfDays = 31;

        if (month != null) {
            if (year == null) {
                year = 1970; // Any year should be fine if we just need the max days of a particular month.
            }

            Calendar currCal = Calendar.getInstance();
            currCal.set(year, month - 1, 1);
            numOfDays = currCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        ArrayList<SelectorItem> daysDataSet = new ArrayList<>();
        for (int i = 0; i < numOfDays; i++) {
            SelectorItem newItem = new SelectorItem();
            newItem.name = String.valueOf(i + 1);
            newItem.code = String.valueOf(i + 1);
            daysDataSet.add(newItem);
        }
        return daysDataSet;
    }

    public static ArrayList<SelectorItem> getExpMonthDataset() {
        ArrayList<SelectorItem> expMonthDataset = new ArrayList<>();
        // Names come from the device's default locale, while codes stay the fixed two-digit
        // strings, so the code sent onward never depends on the language shown.
        String[] monthNames = DateFormatSymbols.getInstance(Locale.getDefault()).getMonths();
        String[] monthCodes = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
        for (int i = 0; i < 12; i++) {
            SelectorItem newItem = new SelectorItem();
            newItem.name = monthNames[i];
            newItem.code = monthCodes[i];
            expMonthDataset.add(newItem);
        }
        return expMonthDataset;
    }

    // Ascending from the current year: if it is Y, the items run Y, Y+1 ... Y+99.
    public static ArrayList<SelectorItem> getExpYearDataset() {
        ArrayList<SelectorItem> expYearDataset = new ArrayList<>();
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 100; i++) {
            SelectorItem newItem = new SelectorItem();
            newItem.name = String.valueOf(currYear + i);
            newItem.code = String.valueOf(currYear + i);
            expYearDataset.add(newItem);
        }
        return expYearDataset;
    }

    // Descending from the current year: if it is Y, the items run Y, Y-1 ... Y-99, so the current
    // year comes first.
    public static ArrayList<SelectorItem> getPast100YearDataSet() {
        ArrayList<SelectorItem> past100YearDataSet = new ArrayList<>();
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 100; i++) {
            SelectorItem newItem = new SelectorItem();
            newItem.name = String.valueOf(currYear - i);
            newItem.code = String.valueOf(currYear - i);
            past100YearDataSet.add(newItem);
        }
        return past100YearDataSet;
    }

    private void initView() {
        inflate(getContext(), R.layout.custom_right_drawer_selector, this);
        // The listener consumes taps that land on the panel itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing. The drawer layout will receive the click event, we don't want that.
            }
        });
        mTitleText = (TextView) findViewById(R.id.custom_right_drawer_selector_title_text);
        mRecyclerView = (RecyclerView) findViewById(R.id.custom_right_drawer_selector_recycler_view);
        mOverlayLoader = (OverlayLoader) findViewById(R.id.custom_right_drawer_selector_overlay_loader);

        // The adapter receives this same list instance, which is why later setters clear and add
        // to it instead of replacing it.
        mDataset = new ArrayList<>();
        mAdapter = new CustomRightDrawerSelectorAdapter(mDataset);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public CustomRightDrawerSelector setTitleText(String text) {
        mTitleText.setText(text);
        return this;
    }

    public CustomRightDrawerSelector setTitleText(@StringRes int textId) {
        mTitleText.setText(getResources().getString(textId));
        return this;
    }

    public CustomRightDrawerSelector setSelected(String selectedCode) {
        return setSelected(selectedCode, true);
    }

    // Scrolling also requires mScrollToSelection to be true, because scrollToSelection returns
    // early otherwise.
    public CustomRightDrawerSelector setSelected(String selectedCode, boolean scrollToSelection) {
        mAdapter.setSelectedItem(selectedCode);
        if (scrollToSelection) {
            scrollToSelection();
        }
        return this;
    }

    public CustomRightDrawerSelector setScrollToSelection(boolean scrollToSelection) {
        mScrollToSelection = scrollToSelection;
        return this;
    }

    // A call with an ArrayList resolves to this overload, which also scrolls to the current
    // selection; a plain List resolves to the next overload, which does not.
    public CustomRightDrawerSelector setData(ArrayList<SelectorItem> dataSet) {
        mDataset.clear();
        mDataset.addAll(dataSet);
        mAdapter.notifyDataSetChanged();
        mOverlayLoader.hide();
        scrollToSelection();
        return this;
    }

    public CustomRightDrawerSelector setData(List<SelectorItem> dataSet) {
        mDataset.clear();
        mDataset.addAll(dataSet);
        mAdapter.notifyDataSetChanged();
        mOverlayLoader.hide();
        return this;
    }

    // The list is emptied and the loader shown before the request, so stale rows are not visible
    // while loading. On success the response body is parsed with Gson as a JSON array of
    // SelectorItem and appended. On failure the error is logged and reported with the endpoint and
    // server response. The loader is hidden in onFailureCompletion rather than in onFailure.
    public CustomRightDrawerSelector fetchRemoteData(final String endpoint) {
        mOverlayLoader.show();
        mDataset.clear();
        mAdapter.notifyDataSetChanged();

        Request.get(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String response) {
                SelectorItem[] models = Dalrador.mGson.fromJson(response, SelectorItem[].class);
                Collections.addAll(mDataset, models);
                mAdapter.notifyDataSetChanged();
                mOverlayLoader.hide();
                scrollToSelection();

                if (mCallbacks != null) {
                    mCallbacks.onRemoteDataSuccess();
                }
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String response) {
                DLog.e("There was an error loading the selector list.");
                DLog.e(response);

                HashMap<String, String> extraData = new HashMap<>();
                extraData.put("server_error", response);
                RavenUtils.reportError(new Exception("There was an error loading the selector list from: " + endpoint), extraData);

                if (mCallbacks != null) {
                    mCallbacks.onRemoteDataFailure(response);
                }
            }

            @Override
            protected void onFailureCompletion() {
                mOverlayLoader.hide();
            }
        });
        return this;
    }

    public CustomRightDrawerSelector setCallbackListener(CustomRightDrawerSelectorCallbackListener callbacks) {
        mCallbacks = callbacks;
        // The adapter row listener is installed here rather than in initView. Passing null still
        // installs it; the null checks on mCallbacks then skip only the forwarding.
        mAdapter.setItemSelectedListener(new SimpleSelectorRowCallbackListener() {
            @Override
            public void onItemSelected(SelectorItem selectorItem) {
                // false avoids scrolling a list the user has just tapped in.
                setSelected(selectorItem.code, false);
                if (mCallbacks != null) {
                    mCallbacks.onItemSelected(selectorItem);
                }
                if (mAutoCloseOnSelect) {
                    closeDrawer();
                }
            }
        });
        return this;
    }

    // Only affects a later addToDrawer call; the layout params of an already added drawer are not
    // recomputed.
    public CustomRightDrawerSelector setWidth(float drawerWidth) {
        mDrawerWidth = drawerWidth;
        return this;
    }

    public CustomRightDrawerSelector setAutoCloseOnSelect(boolean autoCloseOnSelect) {
        mAutoCloseOnSelect = autoCloseOnSelect;
        return this;
    }

    public CustomRightDrawerSelector addToDrawer(DrawerLayout drawerLayout) {
        // The cast assumes any view in this DrawerLayout tagged with this string is a
        // CustomRightDrawerSelector. When the found view is this same instance, it is removed and
        // re-added below.
        CustomRightDrawerSelector oldDrawerLayout = (CustomRightDrawerSelector) drawerLayout.findViewWithTag("right_drawer_layout_tag");
        if (oldDrawerLayout != null) {
            drawerLayout.closeDrawer(oldDrawerLayout);
            drawerLayout.removeView(oldDrawerLayout);
            // Removing the old instance's listener keeps a replaced selector from still firing
            // onDrawerClosed for its own callbacks.
            drawerLayout.removeDrawerListener(oldDrawerLayout.mDrawerListener);
            oldDrawerLayout.mDrawerListener = null;
        }

        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // END gravity is what makes DrawerLayout treat this child as the right-hand drawer in a
        // left-to-right layout, and what openDrawer and closeDrawer target.
        params.gravity = Gravity.END;

        // Set the width as a fraction of the screen width.
        WindowManager windowManager = (WindowManager) drawerLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        // If no WindowManager is available, the width stays WRAP_CONTENT instead of the fractional
        // width.
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            params.width = (int) (displayMetrics.widthPixels * mDrawerWidth);
        }

        setLayoutParams(params);
        // This tag is what the next addToDrawer call searches for to replace this selector.
        setTag("right_drawer_layout_tag");
        drawerLayout.addView(this);
        drawerLayout.closeDrawer(this, false); // Start closed, without animation.
        // A new listener is attached on every call. The listener of a replaced selector is
        // removed above, so listeners do not stack.
        mDrawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (mCallbacks != null) {
                    mCallbacks.onDrawerClosed();
                }
            }
        };
        drawerLayout.addDrawerListener(mDrawerListener);
        return this;
    }

    public CustomRightDrawerSelector openDrawer() {
        // The parent is captured when the call is made, not when the delayed action runs. The
        // Handler is bound to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. Outside a DrawerLayout the call is a no-op.
        final ViewParent parent = getParent();
        if (parent instanceof DrawerLayout) {
            // The 200 ms delay postpones opening; openDrawer(Gravity.END) opens whichever child
            // has END gravity, not necessarily this view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DrawerLayout) parent).openDrawer(Gravity.END);
                }
            }, 200);
        }
        return this;
    }

    public CustomRightDrawerSelector closeDrawer() {
        // Same delayed, parent-captured pattern as openDrawer; when reached from a row tap, the
        // drawer closes 200 ms after the selection is recorded and forwarded.
        final ViewParent parent = getParent();
        if (parent instanceof DrawerLayout) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((DrawerLayout) parent).closeDrawer(Gravity.END);
                }
            }, 200);
        }
        return this;
    }

    // Does nothing unless scrolling is enabled and the adapter reports a selected position other
    // than -1, which means no item is selected.
    public void scrollToSelection() {
        if (!mScrollToSelection) {
            return;
        }
        int selectedItemPosition = mAdapter.getSelectedItemPosition();
        if (selectedItemPosition != -1) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_START aligns the selected row with the top of the list instead of
                    // scrolling it just into view.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
            smoothScroller.setTargetPosition(selectedItemPosition);
            if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
                mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        }
    }

    public void showLoader() {
        if (mOverlayLoader != null) {
            mOverlayLoader.show();
        }
    }

    public void hideLoader() {
        if (mOverlayLoader != null) {
            mOverlayLoader.hide();
        }
    }

    // Events forwarded to the caller: a row tap, the drawer closing, and the two outcomes of
    // fetchRemoteData.
    public interface CustomRightDrawerSelectorCallbackListener {
        void onItemSelected(SelectorItem selectorItem);

        void onDrawerClosed();

        void onRemoteDataSuccess();

        void onRemoteDataFailure(String response);
    }

    // Gives every callback an empty body so a subclass overrides only the events it needs.
    public static abstract class CustomRightDrawerSelectorSimpleCallbackListener implements CustomRightDrawerSelectorCallbackListener {
        @Override
        public void onItemSelected(SelectorItem selectorItem) {
            // Do nothing
        }

        @Override
        public void onDrawerClosed() {
            // Do nothing
        }

        @Override
        public void onRemoteDataSuccess() {
            // Do nothing
        }

        @Override
        public void onRemoteDataFailure(String response) {
            // Do nothing
        }
    }
}
