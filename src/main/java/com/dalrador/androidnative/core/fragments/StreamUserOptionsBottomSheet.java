/*
 * Bottom sheet dialog that shows one member's avatar, display name and optional title, with rows
 * to mute or report that member. The host configures it through setters for the stream,
 * membership, click listeners, row visibility and dark theme. Many of these can arrive before the
 * views exist, so their values are kept in fields and applied when onCreateView binds the views
 * and calls initViews and then initViewModel. Display state comes from
 * StreamUserOptionsBottomSheetViewModel LiveData, observed against the hosting activity. After the
 * first layout pass, the sheet is forced fully expanded with a peek height of 0.
 */
package com.dalrador.androidnative.core.fragments;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;

import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.ThemeUtil;
import com.dalrador.androidnative.core.viewmodels.StreamUserOptionsBottomSheetViewModel;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/*
 *
 *         Dialog to manage and report users
 */

public class StreamUserOptionsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Handed to the view model in onCreate, so setStream has to be called before the fragment is
     * created to take effect there.
     */
    protected Stream mStream;

    /**
     * The member whose options are shown; passed to both click listeners and to the view model.
     */
    private Membership mMembership;

    private boolean mIsDarkTheme;

    private StreamUserOptionsBottomSheetViewModel mViewModel;
    private ReportClickListener mReportClickListener;
    private MuteClickListener mMuteClickListener;

    private CustomFrameLayout mCloseIconContainer;
    private AppCompatImageView mCloseIcon;
    private ImageView mAvatarImageView;
    private TextView mDisplayNameTextView;
    private TextView mTitleTextView;
    private LinearLayout mMuteOptionRow;
    private AppCompatImageView mMuteOptionIcon;
    private TextView mMuteOptionText;
    private LinearLayout mReportOptionRow;
    private LinearLayout mParentView;

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static final String DARK_THEME_FLAG = "dark theme flag";

    /**
     * Kept so that visibility chosen before the view exists can be pushed to the view model at the
     * end of initViewModel.
     */
    private boolean mIsMuteOptionVisible = true;
    private boolean mIsReportOptionVisible = true;

    /**
     * Only the dark theme flag goes into the arguments; the stream, membership and listeners are
     * supplied through setters.
     */
    public static StreamUserOptionsBottomSheet newInstance(boolean isDarkTheme) {
        StreamUserOptionsBottomSheet fragment = new StreamUserOptionsBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putBoolean(DARK_THEME_FLAG, isDarkTheme);
        fragment.setArguments(bundle);
        return fragment;
    }

    public StreamUserOptionsBottomSheet() {
        // Created eagerly so that setters such as setMembership can forward to the view model
        // before onCreate runs.
        mViewModel = new StreamUserOptionsBottomSheetViewModel();
    }

    private void initViews() {
        // Applied here because activateDarkTheme does nothing until the views are bound, which
        // onCreateView does just before this call.
        if (mIsDarkTheme) {
            activateDarkTheme();
        }

        // Handlers are attached only for listeners already set; setMuteClickListener and
        // setReportClickListener attach them later if the rows exist by then. Each handler reads
        // the listener field at click time.
        if (mMuteClickListener != null) {
            mMuteOptionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMuteClickListener != null) {
                        mMuteClickListener.onClick(mMembership);
                    }
                }
            });
        }

        if (mReportClickListener != null) {
            mReportOptionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mReportClickListener != null) {
                        mReportClickListener.onClick(mMembership);
                    }
                }
            });
        }

        // The close button is made visible and dismisses the dialog only in landscape; in other
        // orientations the layout's own visibility applies.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCloseIconContainer.setVisibility(View.VISIBLE);
            mCloseIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public void setMuteClickListener(MuteClickListener listener) {
        mMuteClickListener = listener;
        // After onCreateView this wires the row at once; before it, only the field is stored and
        // initViews wires the row.
        if (mMuteOptionRow != null) {
            mMuteOptionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMuteClickListener != null) {
                        mMuteClickListener.onClick(mMembership);
                    }
                }
            });
        }
    }

    public void setStream(Stream stream) {
        mStream = stream;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel.setStream(mStream);

        // Without arguments, mIsDarkTheme keeps whatever setIsDarkTheme may already have set.
        if (getArguments() != null) {
            mIsDarkTheme = getArguments().getBoolean(DARK_THEME_FLAG);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once: the listener removes itself on the first layout pass, then the dialog's
        // bottom sheet is set to STATE_EXPANDED with peek height 0, so it opens fully rather than
        // partly.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // gets called after layout has been done but before display

                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheetBehavior.setPeekHeight(0);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(com.dalrador.androidnative.core.R.layout.fragment_stream_user_options_bottom_sheet, container, false);

        // Member Display Name and Title

        mParentView = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_parent_view);
        mDisplayNameTextView = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_display_name);
        mTitleTextView = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_title);
        mAvatarImageView = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_avatar);

        mCloseIconContainer = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_close_icon_container);
        mCloseIcon = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_close_icon);

        mMuteOptionRow = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_mute_row);
        mMuteOptionIcon = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_mute_icon);
        mMuteOptionText = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_mute_text);


        mReportOptionRow = view
                .findViewById(com.dalrador.androidnative.core.R.id.stream_user_options_report_row);

        // Both calls depend on the view fields found above, and initViews runs first so dark theme
        // colours and click handlers are in place before the observers fire.
        initViews();
        initViewModel();

        return view;
    }

    public void setReportClickListener(ReportClickListener listener) {
        mReportClickListener = listener;
        if (mReportOptionRow != null) {
            mReportOptionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mReportClickListener != null) {
                        mReportClickListener.onClick(mMembership);
                    }
                }
            });
        }
    }

    private void initViewModel() {
        // Sends the current membership again before observing, so the LiveData reflect it even if
        // it was set before the view existed.
        mViewModel.setMembership(mMembership);

        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        // Without an AppCompatActivity, no observers are registered and the stored row visibility
        // is not pushed, so the sheet keeps its layout defaults.
        if (activity == null) {
            return;
        }

        // Each observer is tied to the activity's lifecycle, not to the fragment's.
        mViewModel.getAvatar().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                GlideApp.with(activity).load(s).into(mAvatarImageView);
            }
        });

        mViewModel.getDisplayName().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mDisplayNameTextView.setText(s);
            }
        });

        mViewModel.getTitle().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null or empty title hides the title line instead of showing blank text.
                if (s != null && !s.isEmpty()) {
                    mTitleTextView.setText(s);
                    mTitleTextView.setVisibility(View.VISIBLE);
                } else {
                    mTitleTextView.setVisibility(View.GONE);
                }

            }
        });

        mViewModel.getIsMuted().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean s) {
                // The row offers the opposite of the current state: a muted member shows the
                // microphone icon with the unmute action, and an unmuted member shows the
                // struck-through icon with the mute action.
                if (s) {
                    // Mic is muted
                    mMuteOptionIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.microphone_o_24dp);
                    mMuteOptionText.setText(com.dalrador.androidnative.core.R.string.action_unmute);
                } else {
                    // Mic is unmuted
                    mMuteOptionIcon.setImageResource(com.dalrador.androidnative.core.R.drawable.microphone_strikethrough_o_24dp);
                    mMuteOptionText.setText(com.dalrador.androidnative.core.R.string.action_mute);
                }
            }
        });

        mViewModel.getIsReportOptionVisible().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                // The value arrives as an Integer and is passed straight to setVisibility, so it
                // must be a View visibility constant.
                mReportOptionRow.setVisibility(s);
            }
        });

        mViewModel.getIsMuteOptionVisible().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                mMuteOptionRow.setVisibility(s);
            }
        });

        // Replays the flags stored by setMuteOptionVisibility and setReportOptionVisibility, so
        // calls made before the view existed take effect once the observers are attached.
        mViewModel.setIsMuteOptionVisible(mIsMuteOptionVisible);
        mViewModel.setIsReportOptionVisible(mIsReportOptionVisible);
    }

    private void activateDarkTheme() {
        // Returns without change when called before onCreateView; mIsDarkTheme still records the
        // request, and initViews applies it later.
        if (mParentView == null
                || mDisplayNameTextView == null
                || mTitleTextView == null
                || mCloseIconContainer == null
                || mCloseIcon == null
                || mMuteOptionIcon == null) {
            return;
        }

        mParentView.setBackgroundResource(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);
        mDisplayNameTextView.setTextColor(getResources().getColor(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME));
        mTitleTextView.setTextColor(getResources().getColor(ThemeUtil.SECONDARY_TEXT_COLOR_DARK_THEME));
        mCloseIconContainer.setBackgroundColorResId(ThemeUtil.BACKGROUND_COLOR_DARK_THEME);
        // The close drawable is tinted with SRC_IN, so only its shape takes the primary dark text
        // colour.
        Drawable closeDrawable = getResources().getDrawable(com.dalrador.androidnative.core.R.drawable.chevron_down_o_24dp);
        closeDrawable.setColorFilter(getResources().getColor(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME), PorterDuff.Mode.SRC_IN);
        mCloseIcon.setImageDrawable(closeDrawable);
        mMuteOptionIcon.setColorFilter(getResources().getColor(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME), PorterDuff.Mode.SRC_IN);
        mMuteOptionText.setTextColor(getResources().getColor(ThemeUtil.PRIMARY_TEXT_COLOR_DARK_THEME));
    }

    public void setMembership(Membership membership) {
        mMembership = membership;
        // Forwarded immediately so the view model can update its LiveData; initViewModel sends it
        // again when the view is built.
        mViewModel.setMembership(membership);
    }

    public void setMuteOptionVisibility(boolean isVisible) {
        mIsMuteOptionVisible = isVisible;
        // Stores the flag either way, so initViewModel can replay it once the observers exist.
        if (mViewModel != null) {
            mViewModel.setIsMuteOptionVisible(isVisible);
        }
    }

    public void setReportOptionVisibility(boolean isVisible) {
        mIsReportOptionVisible = isVisible;
        if (mViewModel != null) {
            mViewModel.setIsReportOptionVisible(isVisible);
        }
    }

    /**
     * Can be called at any time: before the view exists it only sets the flag that initViews later
     * applies, and afterwards it recolours the views immediately.
     */
    public void setIsDarkTheme() {
        mIsDarkTheme = true;
        activateDarkTheme();
    }

    // Public Interface

    public interface MuteClickListener {
        /**
         * Receives mMembership as it stands at click time, which is null if setMembership was
         * never called.
         */
        void onClick(Membership membership);
    }

    public interface ReportClickListener {
        void onClick(Membership membership);
    }
}
