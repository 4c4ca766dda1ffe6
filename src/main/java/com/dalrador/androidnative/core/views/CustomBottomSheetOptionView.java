/*
 * Shows one bottom-sheet option as a row with a title, an icon and a selected-state icon, and
 * keeps it in sync with a private CustomBottomSheetOptionViewModel. The row observes each of the
 * view model's live values with the enclosing AppCompatActivity as lifecycle owner, and each value
 * drives one property of one child view. Clicks and the chained public setters only forward to the
 * view model, which then publishes new values back through those observers. Observers are removed
 * on detach and registered again on attach. If the context does not lead to an AppCompatActivity,
 * nothing is observed and the children never change.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.fragments.CustomBottomSheetFragment;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ViewPumpUtils;
import com.dalrador.androidnative.core.viewmodels.CustomBottomSheetOptionViewModel;

public class CustomBottomSheetOptionView extends LinearLayout {

    private TextView mTitleTextView;
    private AppCompatImageView mIconView;
    private AppCompatImageView mSelectedIconView;

    private CustomBottomSheetOptionViewModel mViewModel;

    /**
     * These are string resource ids of font paths, not font resources; the text-style observer
     * resolves one of them to a path string and hands it to ViewPumpUtils.
     */
    private final int DEFAULT_FONT = R.string.body_2_font_path;
    private final int SELECTED_FONT = R.string.headline_7_font_path;

    public CustomBottomSheetOptionView(Context context) {
        super(context);
        initView();
    }

    public CustomBottomSheetOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomBottomSheetOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the parent attaches the layout's children to this row, so the
        // findViewById calls below can find them.
        inflate(getContext(), R.layout.view_bottom_sheet_option, this);

        mTitleTextView = findViewById(R.id.custom_bottom_sheet_option_text);
        mIconView = findViewById(R.id.custom_bottom_sheet_option_icon);
        mSelectedIconView = findViewById(R.id.custom_bottom_sheet_option_selected_icon);

        // The listener reads mViewModel only when a click arrives, so it can be set before
        // initViewModel assigns the field; no click can reach it during construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.handleClickEvent();
            }
        });

        // This runs after the child lookups because every observer callback writes to one of those
        // child views.
        initViewModel();
    }

    private void initViewModel() {
        mViewModel = new CustomBottomSheetOptionViewModel();
        observeViewModel();
    }

    /**
     * Each LiveData gets one observer tied to the activity, so updates are delivered only while
     * the activity is at least started and stop when it is destroyed.
     */
    private void observeViewModel() {
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());

        if (activity != null) {

            mViewModel.getTitle().observe(activity, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mTitleTextView.setText(s);
                }
            });

            mViewModel.getIcon().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer iconRes) {
                    mIconView.setImageResource(iconRes);
                }
            });

            mViewModel.getTextColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer textColor) {
                    // textColor is a color resource id, not a color value, so it is resolved
                    // through the resources first.
                    mTitleTextView.setTextColor(getResources().getColor(textColor));
                }
            });

            mViewModel.getTextStyle().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer textStyle) {
                    // the bold text style marks the selected option
                    if (textStyle.intValue() == Typeface.BOLD) {
                        ViewPumpUtils.setFontForTextView(mTitleTextView, getResources().getString(SELECTED_FONT));
                    } else {
                        ViewPumpUtils.setFontForTextView(mTitleTextView, getResources().getString(DEFAULT_FONT));
                    }
                }
            });

            mViewModel.getIconColor().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer iconColor) {
                    // SRC_IN paints the icon's opaque pixels in the resolved color and keeps its
                    // transparent areas.
                    mIconView
                            .setColorFilter(
                                    getContext()
                                            .getResources()
                                            .getColor(iconColor),
                                    android.graphics.PorterDuff.Mode.SRC_IN
                            );
                }
            });

            mViewModel.getIconVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    // The value goes straight to setVisibility, so the view model must publish
                    // View's visibility constants here and in the selected-icon observer.
                    mIconView.setVisibility(visibility);
                }
            });

            mViewModel.getSelectedIconVisibility().observe(activity, new Observer<Integer>() {
                @Override
                public void onChanged(Integer visibility) {
                    mSelectedIconView.setVisibility(visibility);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The title's observer count stands in for all seven: the constructor has already observed
        // on first attach, and only after a detach has cleared them is observeViewModel called
        // again, which avoids duplicate observers.
        if (!mViewModel.getTitle().hasObservers()) {
            observeViewModel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            // removeObservers drops every observer owned by the activity on each LiveData; that
            // touches only this row because the view model belongs to this view alone.
            mViewModel.getTitle().removeObservers(activity);
            mViewModel.getIcon().removeObservers(activity);
            mViewModel.getTextColor().removeObservers(activity);
            mViewModel.getTextStyle().removeObservers(activity);
            mViewModel.getIconColor().removeObservers(activity);
            mViewModel.getIconVisibility().removeObservers(activity);
            mViewModel.getSelectedIconVisibility().removeObservers(activity);
        }
    }

    /**
     * l, t, r and b are in dp; each becomes pixels as dp times density plus 0.5, truncated, so 24
     * at density 2.75 gives 66.5, stored as 66. Views whose layout params have no margins are left
     * unchanged.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            float scale = getContext().getResources().getDisplayMetrics().density;

            p.setMargins((int) ((l * scale) + 0.5f), (int) ((t * scale) + 0.5f), (int) ((r * scale) + 0.5f), (int) ((b * scale) + 0.5f));
            v.requestLayout();
        }
    }

    //---------- public methods ----------//

    public CustomBottomSheetOptionView setCustomBottomSheetOption(CustomBottomSheetOption option) {

        // Section members get a 24 dp left indent on the title; the else branch resets all margins
        // to 0 so a reused row loses an earlier indent.
        if(option.isSectionMember) {
            setMargins(mTitleTextView, 24, 0, 0, 0);
        } else {
            setMargins(mTitleTextView, 0, 0, 0, 0);

        }

        // Forwarding the option lets the view model publish title, icon, colors and visibilities,
        // which reach the children through the observers.
        mViewModel.setCustomBottomSheetOption(option);

        return this;
    }

    public CustomBottomSheetOptionView setData(Object data) {
        mViewModel.setData(data);

        return this;
    }

    public CustomBottomSheetOptionView setDarkTheme() {

        // Only the row background is set here; everything else that changes with the theme is left
        // to the view model.
        setBackgroundResource(R.color.neutral_800);
        mViewModel.setIsDarkTheme();

        return this;
    }

    public CustomBottomSheetOptionView setBottomSheetFragment(CustomBottomSheetFragment fragment) {

        mViewModel.setBottomSheetFragment(fragment);

        return this;
    }
}
