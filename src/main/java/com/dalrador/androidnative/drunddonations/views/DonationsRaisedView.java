/*
 * View that shows a donations-raised title and amount, with the loading and text in a view model
 * it builds at construction. Observers are attached in onAttachedToWindow, because they need the
 * host activity and the inflated text views. A call to getData before the view is attached only
 * records the request, and the load runs on attach. The view model resolves strings through a
 * callback backed by this view's resources.
 */
package com.dalrador.androidnative.drunddonations.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.drunddonations.repositories.DonationsRepository;
import com.dalrador.androidnative.drunddonations.views.viewmodels.DonationsRaisedViewViewModel;

public class DonationsRaisedView extends ConstraintLayout {

    public static final String TAG = "DonationsRaisedView";

    private DonationsRaisedViewViewModel mViewModel;
    /**
     * Records that a load was requested, so onAttachedToWindow can replay a request made while the
     * view was detached.
     */
    private boolean isDataGettable = false;

    public DonationsRaisedView(Context context) {
        super(context);
        initViews();
    }

    public DonationsRaisedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DonationsRaisedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The view model is created before the layout is inflated. Nothing is observed until the
        // view is attached.
        initViewModel();
        inflate(getContext(), R.layout.donations_raised_view, this);
    }

    private void initViewModel() {
        DonationsRepository donationsRepository = DonationsRepository.getInstance();

        DonationsRaisedViewViewModel.ViewCallback viewCallback = new DonationsRaisedViewViewModel.ViewCallback() {
            @Override
            public String getStringResource(int resId) {
                return getResources().getString(resId);
            }
        };

        mViewModel = new DonationsRaisedViewViewModel();
        mViewModel.init(donationsRepository, viewCallback);
    }

    /**
     * The view model is prepared first, and the data is requested after that.
     */
    public void setData() {
        mViewModel.setData();
        getData();
    }

    public void getData() {
        isDataGettable = true;

        // While the view is detached, only the flag is set, and the fetch happens in
        // onAttachedToWindow.
        if (isAttachedToWindow()) {
            mViewModel.getData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        initObservers();

        // The flag is never cleared, so every attach after the first request fetches the data
        // again.
        if (isDataGettable) {
            getData();
        }
    }

    private void initObservers() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity == null) {
            return;
        }
        TextView titleTextView = findViewById(R.id.donations_raised_view_title_text);
        TextView raisedTextView = findViewById(R.id.donations_raised_view_amount_text);
        // Observers the activity already holds on these LiveData are removed first, so repeated
        // attaches do not stack duplicate observers.
        mViewModel.getTitleText().removeObservers(activity);
        mViewModel.getRaisedText().removeObservers(activity);
        mViewModel.getTitleText().observe(activity, titleTextView::setText);
        mViewModel.getRaisedText().observe(activity, raisedTextView::setText);
    }
}
