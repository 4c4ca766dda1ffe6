/*
 * Presents a bottom sheet where the user types a message to report either a membership or a
 * stream, and sends it through ContentOptionsUtils.reportContent. A factory serializes the
 * reported object to JSON under a type-specific key, along with a dark-mode flag. onCreate turns
 * that JSON back into mData, and onCreateView picks the title and hint by mData's runtime type and
 * wires the close, cancel and confirm buttons. Confirm checks the message, then submitReport
 * routes it to the matching report method, whose callback shows a snackbar and dismisses the sheet
 * only on success. Empty-message errors attach to the view given to setSnackBarParentView, while
 * report results attach to the sheet's own container.
 */
package com.dalrador.androidnative.core.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Membership;
import com.dalrador.androidnative.core.models.Stream;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.DLog;
import com.dalrador.androidnative.core.views.CustomConstraintLayout;
import com.dalrador.androidnative.core.views.CustomFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ReportBottomSheet extends BottomSheetDialogFragment {

    // Argument key for dark mode option on this dialog
    private static final String IS_DARK_MODE = "is_dark_mode";
    /**
     * Argument key for a Stream's JSON; each factory writes only one of this key or MEMBERSHIP.
     */
    public static final String STREAM = "stream";
    private static final String MEMBERSHIP = "membership";

    private View mSnackBarParentView;
    private EditText mMessageTextView;

    /**
     * Holds a Membership, a Stream, or stays null; every type-dependent branch below tests it with
     * instanceof.
     */
    private Object mData;
    private boolean mIsDarkMode;

    private CustomConstraintLayout mParentContainer;
    private CustomFrameLayout mCloseIconContainer;
    private AppCompatImageView mCloseIcon;
    private CustomFrameLayout mInputTextContainer;
    private CustomFrameLayout mConfirmButtonFrameLayout;
    private CustomFrameLayout mCancelButtonFrameLayout;
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mCancelButtonTextView;
    private View mDividerView;

    public static ReportBottomSheet newInstance(Membership data, boolean isDarkMode) {
        ReportBottomSheet fragment = new ReportBottomSheet();

        Bundle args = new Bundle();
        // Stored as Gson JSON so the arguments hold only strings and a boolean; onCreate rebuilds
        // the object from this string.
        args.putString(MEMBERSHIP, Dalrador.mGson.toJson(data));
        args.putBoolean(IS_DARK_MODE, isDarkMode);
        fragment.setArguments(args);

        return fragment;
    }

    public static ReportBottomSheet newInstance(Stream data, boolean isDarkMode) {
        ReportBottomSheet fragment = new ReportBottomSheet();

        Bundle args = new Bundle();
        args.putString(STREAM, Dalrador.mGson.toJson(data));
        args.putBoolean(IS_DARK_MODE, isDarkMode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the background of the container the sheet's view sits in, so only the inflated
        // layout's own background shows; by this point the view and its parent exist.
        if (getView() != null
                && getView().getParent() instanceof View) {
            ((View) getView().getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetKeyboardFixStyle);

        // Read data from the fragment arguments
        if (getArguments() != null) {
            // Membership is checked first; since each factory writes only one key, at most one
            // branch matches.
            if (getArguments().containsKey(MEMBERSHIP)) {
                mData = Dalrador.mGson.fromJson(
                        getArguments().getString(MEMBERSHIP),
                        Membership.class
                );
            } else if (getArguments().containsKey(STREAM)) {
                mData = Dalrador.mGson.fromJson(
                        getArguments().getString(STREAM),
                        Stream.class
                );
            }
            // Defaults to light mode when the flag is absent.
            mIsDarkMode = getArguments().getBoolean(IS_DARK_MODE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View v = inflater.inflate(R.layout.report_dialog_builder, container, false);

        // Initialize views
        {
            mParentContainer = v.findViewById(R.id.report_dialog_parent_container);
            mCloseIconContainer = v.findViewById(R.id.report_dialog_close_icon_container);
            mCloseIcon = v.findViewById(R.id.report_dialog_close_icon);
            mDividerView = v.findViewById(R.id.report_dialog_divider);
            mInputTextContainer = v.findViewById(R.id.report_dialog_input_text_container);
            mConfirmButtonFrameLayout = v.findViewById(R.id.report_dialog_confirm_button_outer_frame_layout);
            mCancelButtonFrameLayout = v.findViewById(R.id.report_dialog_cancel_button_outer_frame_layout);
            mCancelButtonTextView = v.findViewById(R.id.report_dialog_cancel_button_app_compat_text_view);
            mMessageTextView = v.findViewById(R.id.report_dialog_report_message_edit_text);
            mTitleTextView = v.findViewById(R.id.report_dialog_title_app_compat_text_view);
        }

        // Close, like cancel below, only dismisses and sends nothing.
        mCloseIconContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (mData instanceof Membership) {
            // The member's displayName fills the placeholder of the confirmation title's format
            // string.
            mTitleTextView.setText(
                    String.format(
                            getString(R.string.members__report__confirmation_title),
                            ((Membership) mData).displayName
                    )
            );

            mMessageTextView.setHint(R.string.report_member_feedback_hint);
        } else if (mData instanceof Stream) {
            mTitleTextView.setText(getString(R.string.report_stream_alert_title));
            mMessageTextView.setHint(R.string.report_stream_feedback_hint);
        } else {
            // With no reported object, the generic report title is shown and the hint stays as the
            // layout defines it.
            mTitleTextView.setText(getString(R.string.action_report));
        }

        mConfirmButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, so "  " shows the error, but a valid
                // message is sent untrimmed.
                if (!mMessageTextView.getText().toString().trim().isEmpty()) {
                    submitReport();
                } else {
                    generateEmptyFeedbackError();
                }
            }
        });

        mCancelButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs last, so every view looked up above is already bound.
        if (mIsDarkMode) {
            activateDarkMode();
        }

        return v;
    }

    /**
     * These snackbars attach to mSnackBarParentView, the view the caller passed to
     * setSnackBarParentView, not to this sheet's layout; when mData is neither type, the member
     * message is reused.
     */
    private void generateEmptyFeedbackError() {
        if (mData instanceof Membership) {
            new CustomSnackbarBuilder(getContext(), mSnackBarParentView)
                    .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                    .setMessage(
                            R.string.report_member_feedback_empty_error
                    )
                    .create()
                    .show();
        } else if (mData instanceof Stream) {
            new CustomSnackbarBuilder(getContext(), mSnackBarParentView)
                    .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                    .setMessage(
                            R.string.report_stream_feedback_empty_error
                    )
                    .create()
                    .show();
        } else {
            new CustomSnackbarBuilder(getContext(), mSnackBarParentView)
                    .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                    .setMessage(
                            R.string.report_member_feedback_empty_error
                    )
                    .create()
                    .show();
        }
    }

    //This method will get called if dark mode is on
    private void activateDarkMode() {
        // Component
        mParentContainer.setBackgroundColorResId(R.color.neutral_800);

        // Title
        mTitleTextView.setTextColor(getResources().getColor(R.color.white));

        // Divider
        mDividerView.setBackgroundResource(R.color.white_a300);

        // Input
        mInputTextContainer.setStrokeColorResId(R.color.white_a300);
        // The hint is dimmer than typed text: white_a500 against white.
        mMessageTextView.setHintTextColor(getResources().getColor(R.color.white_a500));
        mMessageTextView.setTextColor(getResources().getColor(R.color.white));

        // Close Icon
        mCloseIconContainer.setBackgroundColorResId(R.color.neutral_800);
        // Tints the close chevron white with SRC_IN, which keeps the icon's shape and replaces its
        // color.
        Drawable myIcon = getResources().getDrawable(R.drawable.chevron_down_o_24dp);
        myIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mCloseIcon.setImageDrawable(myIcon);

        // Cancel Button
        mCancelButtonFrameLayout.setStrokeColorResId(R.color.white_a500);
        // The cancel button gets a white_a500 outline and label on a neutral_800 fill, with
        // neutral_200 as its ripple.
        mCancelButtonFrameLayout.setRippleColorResId(R.color.neutral_200);
        mCancelButtonFrameLayout.setBackgroundColorResId(R.color.neutral_800);
        mCancelButtonTextView.setTextColor(getResources().getColor(R.color.white_a500));
    }

    /**
     * Chooses the report call by mData's runtime type; when mData is neither a Membership nor a
     * Stream, no request is sent and the sheet stays open.
     */
    private void submitReport() {
        if (mData instanceof Membership) {
            reportMembership();
        } else if (mData instanceof Stream) {
            reportStream();
        }
    }

    private void reportMembership() {
        // The typed message goes with the membership id to reportContent, with no group.
        ContentOptionsUtils.reportContent(
                getContext(),
                ReportContent.MEMBERSHIP,
                ((Membership) mData).id,
                null,
                mMessageTextView.getText().toString(),
                new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        // Result snackbars attach to mParentContainer. Only success dismisses, so
                        // after a failure the typed message is still there for another try.
                        new CustomSnackbarBuilder(getContext(), mParentContainer)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                                .setMessage(
                                        R.string.content_options_stream_member_reported
                                )
                                .create()
                                .show();
                        dismiss();
                    }

                    @Override
                    public void onFailure() {
                        new CustomSnackbarBuilder(getContext(), mParentContainer)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                                .setMessage(
                                        R.string.report_form_error
                                )
                                .create()
                                .show();
                    }
                }
        );
        // Logged right after reportContent returns, whatever the outcome of the report.
        DLog.d(((Membership) mData).displayName + "Reported");
    }

    private void reportStream() {
        // Unlike the membership report, the stream's group is passed along with its id.
        ContentOptionsUtils.reportContent(
                getContext(),
                ReportContent.STREAM,
                ((Stream) mData).id,
                ((Stream) mData).group,
                mMessageTextView.getText().toString(),
                new ReportContentListener() {
                    @Override
                    public void onSuccess() {
                        new CustomSnackbarBuilder(getContext(), mParentContainer)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.SUCCESS)
                                .setMessage(
                                        R.string.content_options_stream_reported_toast
                                )
                                .create()
                                .show();
                        dismiss();
                    }

                    @Override
                    public void onFailure() {
                        new CustomSnackbarBuilder(getContext(), mParentContainer)
                                .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                                .setMessage(
                                        R.string.report_form_error
                                )
                                .create()
                                .show();
                    }
                }
        );
        DLog.d("Stream Reported");

    }

    /**
     * Returns this so it can be chained onto a factory call, for example newInstance(stream,
     * true).setSnackBarParentView(rootView).
     */
    public ReportBottomSheet setSnackBarParentView(View mSnackBarParentView) {
        this.mSnackBarParentView = mSnackBarParentView;

        return this;
    }
}
