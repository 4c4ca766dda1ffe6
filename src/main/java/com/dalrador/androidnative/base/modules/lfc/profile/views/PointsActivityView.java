/*
 * Row view for one points-activity entry. The title is chosen here from the entry's reward,
 * listing or data, while PointsActivityViewModel computes the date and signed amount. Construction
 * inflates the layout, finds the three text views and subscribes to the view model's LiveData
 * through the enclosing AppCompatActivity. Callers then call setData for each entry and
 * setShowAmount to toggle the amount. Without an activity, the title is still set directly, but no
 * date, amount or visibility change reaches the screen.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.modules.lfc.profile.viewmodels.PointsActivityViewModel;
import com.dalrador.androidnative.core.models.PointsActivity;
import com.dalrador.androidnative.core.util.ContextUtils;

public class PointsActivityView extends ConstraintLayout {
    TextView mTitleTextView;
    TextView mDateTextView;
    TextView mAmountTextView;

    PointsActivityViewModel mViewModel;

    public PointsActivityView(Context context) {
        super(context);
        initView();
    }

    public PointsActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PointsActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.points_activity_view, this);

        mTitleTextView = findViewById(R.id.points_activity_title);
        mDateTextView = findViewById(R.id.points_activity_date);
        mAmountTextView = findViewById(R.id.points_activity_amount);

        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new PointsActivityViewModel();

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getShowAmount().observe(activity, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean showAmount) {
                    // The Boolean is unboxed here, and GONE removes the amount from the layout
                    // rather than only hiding it.
                    if (showAmount)
                        mAmountTextView.setVisibility(VISIBLE);
                    else
                        mAmountTextView.setVisibility(GONE);
                }
            });

            mViewModel.getDateText().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String dateText) {
                    mDateTextView.setText(dateText);
                }
            });

            mViewModel.getAmountText().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer points) {
                    // Example: -50 shows "-50" in primary_700, while 0 and 25 show "+0" and "+25"
                    // in green. The plus sign is added only for non-negative values, since
                    // negatives already carry their minus.
                    if (points < 0) {
                        mAmountTextView.setTextColor(getResources().getColor(R.color.primary_700));
                        mAmountTextView.setText(String.valueOf(points));
                    } else {
                        mAmountTextView.setTextColor(getResources().getColor(R.color.deprecated_green_500));
                        mAmountTextView.setText("+" + points);
                    }
                }
            });
        }
    }

    public void setData(PointsActivity pointsActivity) {
        // Title priority is the reward message, then the listing title, then the content type when
        // data is present. The last two fill the same purchased placeholder string. If none is
        // set, the title keeps its previous text, which matters when the view is reused for
        // another entry.
        if (pointsActivity.reward != null)
            mTitleTextView.setText(pointsActivity.reward.message);
        else if (pointsActivity.listing != null)
            mTitleTextView.setText(String.format(getResources().getString(R.string.lfc_activity__purchased_placeholder), pointsActivity.listing.title));
        else if (pointsActivity.data != null)
            mTitleTextView.setText(String.format(getResources().getString(R.string.lfc_activity__purchased_placeholder), pointsActivity.contentType));

        // Date and amount go through the view model, so they update asynchronously after the
        // title, which is set immediately.
        if (mViewModel != null)
            mViewModel.setData(pointsActivity);
    }

    public void setShowAmount(boolean showAmount) {
        // Calls made before the view model exists are dropped, because the flag is not stored on
        // the view.
        if (mViewModel != null)
            mViewModel.setShowAmount(showAmount);
    }
}
