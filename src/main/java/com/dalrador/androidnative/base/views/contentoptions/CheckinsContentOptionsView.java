/*
 * Builds the option rows of a content options dialog for one checkin and performs a report or a
 * delete after confirmation. The checkin is parsed from the "content" JSON in the params map, and
 * CheckinsContentOptionsUtils decides which rows appear. Busy state and deletion are not
 * broadcast: setLoadingOnCheckin and the delete success handler call straight into the host
 * activity when the weak reference holds a CheckinsActivity or a MembershipCheckinsActivity, and
 * do nothing for any other host. Each action dismisses the options fragment once its request is
 * started.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.CheckinsActivity;
import com.dalrador.androidnative.base.activities.MembershipCheckinsActivity;
import com.dalrador.androidnative.base.util.contentoptions.CheckinsContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.enums.ReportContent;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.ReportContentListener;
import com.dalrador.androidnative.core.models.Checkin;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.ContentOptionsUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Headers;

/**
 * Content options available for a checkin.
 */
public class CheckinsContentOptionsView extends ContentOptionsView {

    /**
     * Checkin parsed from params. It is null when params is null or has no "content" entry.
     */
    private Checkin mData;
    private HashMap<String, Object> mParams;
    /**
     * Host activity, held weakly and matched by class when loading or deletion must be shown.
     */
    private WeakReference<FragmentActivity> mActivity;
    /**
     * Owning dialog. It supplies the row context and is dismissed after an action starts.
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * params must be set before initView, which reads "content" from it and then builds the rows.
     */
    public CheckinsContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());
        this.mParams = params;
        initView(fragment);
    }

    /**
     * Context-only constructor: leaves every field null and adds no rows.
     */
    public CheckinsContentOptionsView(@NonNull Context context) {
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        this.mFragment = fragment;
        this.mActivity = new WeakReference<>(this.mFragment.getLifecycleActivity());
        if (this.mParams != null && this.mParams.containsKey("content")) {
            // The cast assumes the "content" value is a JSON string. Any other type throws
            // ClassCastException.
            this.mData = Dalrador.mGson.fromJson((String) this.mParams.get("content"), Checkin.class);
        }
        createOptionViews();
    }

    /**
     * Dynamically creates content option views and adds them to the main view.
     */
    private void createOptionViews() {
        // The utility decides which options apply, possibly for a null checkin. Rows follow the
        // list's order.
        ArrayList<CheckinsContentOptionsUtils.CheckinsContentOptions> options =
                CheckinsContentOptionsUtils.getContentOptions(this.mData);
        for (final CheckinsContentOptionsUtils.CheckinsContentOptions option : options) {
            // Options without a case here get no row.
            switch (option) {
                case REPORT: {
                    ContentOptionView reportOption = new ContentOptionView(this.mFragment.getContext());
                    reportOption.setTitle(getContext().getString(R.string.common__flag_content__title));
                    reportOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportOption);
                    break;
                }
                case DELETE: {
                    ContentOptionView deleteOption = new ContentOptionView(this.mFragment.getContext());
                    deleteOption.setTitle(getContext().getString(R.string.checkins__checkin__delete_checkin_button_title));
                    deleteOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeleteCheckinDialog();
                        }
                    });
                    addView(deleteOption);
                    break;
                }
            }
        }
    }

    /**
     * Show an alert dialog asking the user to confirm deleting the checkin.
     */
    private void showDeleteCheckinDialog() {
        new AlertDialog.Builder(this.mFragment.getContext())
                .setTitle(R.string.checkins__checkin__delete_checkin_confimration_title)
                .setMessage(R.string.checkins__checkin__delete_checkin_confimration_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming starts the delete. Cancel only closes the alert and leaves
                        // the options dialog open.
                        deleteCheckin();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Delete the checkin.
     */
    private void deleteCheckin() {
        // The busy state is raised before the null check. With mData null, setLoadingOnCheckin
        // does nothing anyway, so no stale loading remains.
        setLoadingOnCheckin(true);
        if (this.mData != null) {
            // A group checkin uses the group endpoint, and any other checkin keeps this plain one.
            String url = Endpoints.Companion.deleteCheckin(this.mData.id);
            if (this.mData.group != null) {
                url = Endpoints.Companion.deleteGroupCheckin(this.mData.group.id, this.mData.id);
            }
            // Posted with no body, so the URL selects the action.
            Request.post(getContext(), url, null, new CustomHttpResponseHandler() {

                @Override
                protected void onSuccess(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.checkins__checkin__delete_checkin_successs_message, Toast.LENGTH_SHORT).show();
                    // The host is looked up again when the response arrives. If the activity is
                    // gone or of another type, only the toast is shown.
                    if (mActivity != null) {
                        if (mActivity.get() instanceof CheckinsActivity) {
                            ((CheckinsActivity) mActivity.get()).handleCheckinDeleted(mData.id);
                        } else if (mActivity.get() instanceof MembershipCheckinsActivity) {
                            ((MembershipCheckinsActivity) mActivity.get()).handleCheckinDeleted(mData.id);
                        }
                    }
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response) {
                    Toast.makeText(getContext(), R.string.checkins__checkin__delete_checkin_button_title, Toast.LENGTH_SHORT).show();

                    HashMap<String, String> options = new HashMap<>();
                    options.put("server_error", response);
                    // The error report carries the raw server response under "server_error".
                    RavenUtils.reportError(new Exception("There was an error deleting the checkin."), options);
                }

                @Override
                protected void onFailureCompletion() {
                    // Clears the busy state after a failure. On success the host's
                    // handleCheckinDeleted takes over.
                    setLoadingOnCheckin(false);
                }
            });
            // Dismissed right after the request is sent, not when it completes.
            this.mFragment.dismiss();
        }
    }

    /**
     * Report the checkin.
     */
    private void reportCheckin() {
        // The busy state is raised first and cleared by either listener branch. With mData null,
        // no request is made and setLoadingOnCheckin does nothing.
        setLoadingOnCheckin(true);
        if (this.mData != null) {
            // The checkin's group is passed with its id and may be null.
            ContentOptionsUtils.reportContent(getContext(), ReportContent.CHECKIN, this.mData.id, mData.group, new ReportContentListener() {
                @Override
                public void onSuccess() {
                    Toast.makeText(getContext(), R.string.common__flag_content__success_message, Toast.LENGTH_SHORT).show();
                    setLoadingOnCheckin(false);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                    setLoadingOnCheckin(false);
                }
            });
        }
        // Dismissed even when mData is null, unlike deleteCheckin, which dismisses only after
        // starting a request.
        this.mFragment.dismiss();
    }

    /**
     * Show an alert dialog when the user chooses the report option.
     */
    private void showReportContentDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.common__flag_content__title)
                .setMessage(R.string.common__flag_content__message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming runs reportCheckin. Cancel only closes the alert.
                        reportCheckin();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Propagate the updated state of the checkin to the main activities.
     * @param isPerformingAction The status of the checkin.
     */
    private void setLoadingOnCheckin(boolean isPerformingAction) {
        // Both branches require mData, so with no parsed checkin nothing is shown. Hosts are
        // matched by concrete class, so a new host activity type needs its own branch here.
        if (mActivity != null) {
            if (mActivity.get() instanceof CheckinsActivity && mData != null) {
                ((CheckinsActivity) mActivity.get())
                        .showLoadingOnCheckin(mData.id, isPerformingAction);
            } else if (mActivity.get() instanceof MembershipCheckinsActivity && mData != null) {
                ((MembershipCheckinsActivity) mActivity.get())
                        .showLoadingOnCheckin(mData.id, isPerformingAction);
            }
        }
    }
}
