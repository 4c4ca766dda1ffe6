/*
 * Bottom sheet with a title, a list of option rows and an optional close chevron, set up through
 * chained calls. Before the sheet is shown, setTitle, setData, addOption(s), setIsDarkTheme and
 * setCallback store values in fields and build option views ahead of time. onCreateView then
 * applies them: it sets theme colours, passes the title through a view model that the host
 * activity observes, and attaches the prebuilt option views. onCreateDialog opens the sheet fully
 * expanded. Dismiss and cancel events go on to the callback. Call setIsDarkTheme before addOption,
 * because option views are themed only when they are built or when setData runs.
 */
package com.dalrador.androidnative.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.CustomBottomSheetOption;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ThemeUtil;
import com.dalrador.androidnative.core.views.CustomBottomSheetOptionView;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Created in onCreate; onCreateView relies on onCreate having run first to use it.
     */
    private CustomBottomSheetViewModel mViewModel;

    private TextView mTitleTextView;
    private LinearLayout mOptionsContainer;
    private CustomFrameLayout mCloseIconContainer;
    private AppCompatImageView mCloseIcon;

    /**
     * Holds rows built before the sheet has a view; onCreateView adds them, in insertion order, to
     * mOptionsContainer.
     */
    private ArrayList<CustomBottomSheetOptionView> mOptionViews;

    private String mTitleText;

    /**
     * Passed to every row built by the two-argument addOption and pushed again to all rows by
     * setData.
     */
    private Object mData;

    /**
     * Holds either the caller's own Callback or the wrapper built around a SimpleCallback; the
     * last setter call wins.
     */
    protected Callback mCallback;

    /**
     * onCreateView forces this to true in landscape.
     */
    protected boolean mCloseIconVisible = false;

    /**
     * Read only at build time (onCreateView, addOption, setData), so it must be set before those
     * calls to take effect.
     */
    private boolean mIsDarkTheme;

    public static CustomBottomSheetFragment newInstance() {
        return new CustomBottomSheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_bottom_sheet_fragment, container,
                false);
        mTitleTextView = view.findViewById(R.id.custom_bottom_sheet_title);

        mOptionsContainer = view.findViewById(R.id.custom_bottom_sheet_option_container);
        mCloseIconContainer = view.findViewById(R.id.custom_bottom_sheet_close_icon_container);
        mCloseIcon = view.findViewById(R.id.custom_bottom_sheet_close_icon);

        // The dark colours apply only if setIsDarkTheme(true) ran before the view was created;
        // otherwise the layout's default colours stay.
        if (mIsDarkTheme) {
            mTitleTextView.setTextColor(getResources().getColor(ThemeUtil
                    .SECONDARY_TEXT_COLOR_DARK_THEME));
            view.setBackgroundResource(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);
            mCloseIconContainer.setBackgroundColorResId(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);

            Drawable mDrawable = getResources().getDrawable(R.drawable.chevron_down_o_24dp);
            mDrawable.setColorFilter(getResources().getColor(ThemeUtil
                    .PRIMARY_TEXT_COLOR_DARK_THEME), PorterDuff.Mode.SRC_IN);
            mCloseIcon.setImageDrawable(mDrawable);
        }

        // The observer is tied to the activity's lifecycle rather than this fragment's view. If
        // the context gives no AppCompatActivity, no observer is added, and the title text view
        // never receives the title.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            mViewModel.getTitle().observe(activity, (new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mTitleTextView.setText(s);
                }
            }));
        }
        // Title and data are pushed after the observer exists, so the stored title reaches the
        // text view through onChanged.
        mViewModel.setTitle(mTitleText);
        mViewModel.setData(mData);

        // mOptionViews is created only by addOption, so it is null if no option was ever added.
        if (mOptionViews != null) {
            for (CustomBottomSheetOptionView optionView : mOptionViews) {
                mOptionsContainer.addView(optionView);
            }
        }

        // Landscape always shows the close icon, overriding an earlier setCloseIconVisible(false).
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCloseIconVisible = true;
        }

        // Applies the flag again now that the container exists, because a call made before view
        // creation only stored it.
        setCloseIconVisible(mCloseIconVisible);
        mCloseIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBottomSheetFragment.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mViewModel = new CustomBottomSheetViewModel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the fragment's theme from getTheme() for the dialog.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        // On show, the sheet is set to fully expanded, and skipCollapsed makes a downward drag
        // hide it instead of stopping at peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = ((BottomSheetDialog) dialogInterface);
                // design_bottom_sheet is the id of the Material container that BottomSheetDialog
                // places the content into.
                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior behaviour = BottomSheetBehavior.from((View) bottomSheet);
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
                behaviour.setSkipCollapsed(true);
            }
        });

        return dialog;
    }

    public CustomBottomSheetFragment setTitle(String title) {
        mTitleText = title;
        return this;
    }

    /**
     * Updates rows that already exist, and also reapplies the dark theme to them. Rows added later
     * with the two-argument addOption pick up the new value from mData.
     */
    public CustomBottomSheetFragment setData(Object data) {
        mData = data;

        if (mOptionViews != null && mOptionViews.size() > 0) {
            for (CustomBottomSheetOptionView view : mOptionViews) {
                view.setData(data);
                if (mIsDarkTheme) {
                    view.setDarkTheme();
                }
            }
        }

        return this;
    }

    /**
     * Each row starts with mData, then a non-null option.mFilter replaces it. A later setData call
     * overwrites the filter again on every row.
     */
    public CustomBottomSheetFragment addOption(Context context, CustomBottomSheetOption option) {
        if (mOptionViews == null) {
            mOptionViews = new ArrayList<>();
        }

        CustomBottomSheetOptionView optionView = new CustomBottomSheetOptionView(context)
                .setCustomBottomSheetOption(option)
                .setData(mData)
                .setBottomSheetFragment(this);

        if (mIsDarkTheme) {
            optionView.setDarkTheme();
        }

        if (option.mFilter != null) {
            optionView.setData(option.mFilter);
        }

        mOptionViews.add(optionView);

        return this;
    }

    /**
     * Uses masterData in place of mData and does not look at option.mFilter.
     */
    public CustomBottomSheetFragment addOption(Context context,
                                               CustomBottomSheetOption option,
                                               Object masterData) {
        if (mOptionViews == null) {
            mOptionViews = new ArrayList<>();
        }

        CustomBottomSheetOptionView optionView = new CustomBottomSheetOptionView(context)
                .setCustomBottomSheetOption(option)
                .setData(masterData)
                .setBottomSheetFragment(this);

        if (mIsDarkTheme) {
            optionView.setDarkTheme();
        }

        mOptionViews.add(optionView);

        return this;
    }

    /**
     * A null or empty list leaves the fragment unchanged.
     */
    public CustomBottomSheetFragment addOptions(Context context, List<CustomBottomSheetOption> options) {
        if (options != null && options.size() > 0) {
            for (CustomBottomSheetOption option : options) {
                addOption(context, option);
            }
        }

        return this;
    }

    /**
     * Each option's own mTitle becomes that row's data, through the three-argument addOption.
     */
    public CustomBottomSheetFragment addOptions(Context context, List<CustomBottomSheetOption> options,
                                                boolean useOptionTitles) {
        if (options != null && options.size() > 0) {
            for (CustomBottomSheetOption option : options) {
                addOption(context, option, option.mTitle);
            }
        }

        return this;
    }

    public CustomBottomSheetFragment addOptions(Context context, CustomBottomSheetOption[] options) {
        if (options != null && options.length > 0) {
            for (CustomBottomSheetOption option : options) {
                addOption(context, option);
            }
        }

        return this;
    }

    public CustomBottomSheetFragment addOptions(Context context, CustomBottomSheetOption[] options,
                         boolean useOptionTitles) {
        if (options != null && options.length > 0) {
            for (CustomBottomSheetOption option : options) {
                addOption(context, option, option.mTitle);
            }
        }

        return this;
    }

    /**
     * Safe to call before or after view creation; before, only the flag is kept and onCreateView
     * applies it later.
     */
    public CustomBottomSheetFragment setCloseIconVisible(boolean closeIconVisible) {
        mCloseIconVisible = closeIconVisible;

        if (mCloseIconContainer != null) {
            mCloseIconContainer.setVisibility(closeIconVisible ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    /**
     * After the view exists this only recolours the title, since backgrounds and rows are themed
     * only while they are being built.
     */
    public CustomBottomSheetFragment setIsDarkTheme(boolean isDarkTheme) {
        mIsDarkTheme = isDarkTheme;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(getResources().getColor(ThemeUtil
                    .SECONDARY_TEXT_COLOR_DARK_THEME));
        }

        return this;
    }

    public CustomBottomSheetFragment setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Cancel and dismiss both reach the single onDismiss, which is reported once per close.
     */
    public CustomBottomSheetFragment setCallback(SimpleCallback callback) {
        // On a cancel, onCancel reports and sets mCancelReported; the onDismiss that follows sees
        // the flag, skips reporting and clears it. A plain dismiss finds the flag false and
        // reports. This works because the dialog calls onCancel before onDismiss.
        mCallback = new Callback() {
            private boolean mCancelReported;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
                mCancelReported = true;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null && !mCancelReported) {
                    callback.onDismiss();
                }
                mCancelReported = false;
            }
        };
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's dismiss handling finishes before the caller is told.
        super.onDismiss(dialog);
        if (mCallback != null) {
            mCallback.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallback != null) {
            mCallback.onCancel(dialog);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the option views from their container so they no longer have a parent; this
        // needs onCreateView to have set mOptionsContainer.
        mOptionsContainer.removeAllViews();
        super.onDestroy();
    }
    public interface Callback {
        public void onDismiss(DialogInterface dialog);

        public void onCancel(DialogInterface dialog);
    }

    public interface SimpleCallback {
        public void onDismiss();
    }
}
