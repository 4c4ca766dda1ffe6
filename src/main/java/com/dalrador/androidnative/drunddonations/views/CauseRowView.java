/*
 * Row view for one donation cause. It shows the title and description through a private view model
 * whose LiveData it observes. Construction inflates the layout, finds the text views, creates the
 * view model with the repository singleton and then registers observers. The view model exists
 * before the observers, and setData only forwards the cause to it. The text changes reach the view
 * through the observers.
 */
package com.dalrador.androidnative.drunddonations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.models.DonationCause;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;
import com.dalrador.androidnative.drunddonations.views.viewmodels.CauseRowViewViewModel;

public class CauseRowView extends CoordinatorLayout {

    public static final String TAG = CauseRowView.class.getSimpleName();

    private CauseRowViewViewModel mViewModel;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mDescriptionTextView;
    private ConstraintLayout mRowClickConstraintLayout;

    public CauseRowView(Context context) {
        super(context);

        initViews();
    }

    public CauseRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CauseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Nothing is set on the text views here. They update only when the view model posts to the
     * observed LiveData.
     */
    public void setData(DonationCause donationCause) {
        mViewModel.setData(donationCause);
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.donation_cause_row, this);
        mTitleTextView = view.findViewById(R.id.view_cause_row_title_textview);
        mDescriptionTextView = view.findViewById(R.id.view_cause_row_description_textview);
        mRowClickConstraintLayout = view.findViewById(R.id.view_cause_row_click_frame_layout);

        // The order matters. The views must be found before the observers write to them, and
        // initObservers dereferences mViewModel, so the view model must be created first.
        initViewModel();
        initObservers();
    }

    private void initObservers() {

        Log.v(TAG, "initObservers:");

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // If no AppCompatActivity is reachable from the context, no observers are registered.
        // setData then changes the view model, but the text views never update.
        if (activity == null) {
            return;
        }

        // The observers are bound to the activity's lifecycle, not to this view's. Updates arrive
        // only while the activity is started and stop when it is destroyed.
        mViewModel.getTitleText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                mTitleTextView.setText(title);
            }
        });

        mViewModel.getDescriptionText().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String description) {
                mDescriptionTextView.setText(description);
                // The description view is made visible only once a description value arrives.
                // Until then it keeps the visibility set in the layout.
                mDescriptionTextView.setVisibility(VISIBLE);
            }
        });
    }

    private void initViewModel() {
        DonationsRepository donationsRepository = DonationsRepository.getInstance();

        mViewModel = new CauseRowViewViewModel();
        mViewModel.init(donationsRepository);
    }

    /**
     * Clicks go to the inner constraint layout instead of this coordinator layout, so listeners
     * set from outside, such as the one in CauseViewHolder, fire when the user taps the inner
     * frame.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        mRowClickConstraintLayout.setOnClickListener(clickListener);
    }
}
