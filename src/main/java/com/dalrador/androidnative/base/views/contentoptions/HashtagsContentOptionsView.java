/*
 * Shows the options for a hashtag inside a content options dialog; here that is a report entry,
 * added when the option helper returns REPORT for the parsed tag. The "content" param is decoded
 * into a Tag, and the helper decides which options apply. Tapping report opens a confirm alert,
 * and its positive button posts the report to the server. Success and failure each show a toast
 * and dismiss the owning fragment. Failure also sends the server response to the error reporter.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.util.contentoptions.TagContentOptionsUtils;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.models.Tag;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Hashtag content options view
 */
public class HashtagsContentOptionsView extends ContentOptionsView {

    /**
     * Params
     */
    private HashMap<String, Object> mParams;

    /**
     * Data
     */
    private Tag mData;

    /**
     * Options dialog fragment
     */
    private ContentOptionsDialogFragment mFragment;

    /**
     * Constructor
     */
    public HashtagsContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        // The fragment must be attached so its context exists. Params are stored before initView
        // reads them.
        super(fragment.getContext());
        mParams = params;
        initView(fragment);
    }

    /**
     * Constructor
     */
    public HashtagsContentOptionsView(Context context) {
        super(context);
    }

    /**
     * Initialize the view
     */
    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        if (mParams != null && mParams.containsKey("content")) {
            // If there is no "content", mData stays null and is passed unchanged to the option
            // helper.
            mData = Dalrador.mGson.fromJson((String) mParams.get("content"), Tag.class);
        }
        createOptionViews();
    }

    /**
     * Creates all the options at runtime
     */
    private void createOptionViews() {
        // Entries are added in the order the helper returns them. Options without a case here add
        // nothing, and a repeated REPORT adds a second entry.
        for (TagContentOptionsUtils.TagContentOptions contentOption : TagContentOptionsUtils.getContentOptions(mData)) {
            switch (contentOption) {
                case REPORT:
                    // The entry is built with the fragment's context, while its title comes from
                    // this view's context.
                    ContentOptionView reportView = new ContentOptionView(mFragment.getContext());
                    reportView.setTitle(getContext().getString(R.string.content_options_report_hashtag));
                    reportView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReportContentDialog();
                        }
                    });
                    addView(reportView);
                    break;
            }
        }
    }

    /**
     * Shows the report content dialog
     */
    private void showReportContentDialog() {
        // The alert uses the fragment's context. Cancel only closes the alert, so the options
        // dialog stays open for another choice.
        new AlertDialog.Builder(mFragment.getContext())
                .setTitle(R.string.report_tag_alert_title)
                .setMessage(R.string.report_tag_alert_message)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming goes straight to the network call, with no further check.
                        reportHashtag();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the hashtag report request
     */
    private void reportHashtag() {
        // Every '#' is removed from the tag text before building the endpoint, so "#travel"
        // becomes "travel". mData must be set here, because its text is read without a check.
        String endpoint = Endpoints.Companion.reportHashtag(
                mData.text.replace("#", "")
        );
        // The report is posted with no body. Results arrive through the handler callbacks below.
        Request.post(getContext(), endpoint, null, new CustomHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Headers headers, String responseString) {
                Toast.makeText(getContext(), R.string.content_options_hashtag_reported_toast, Toast.LENGTH_SHORT).show();
                // The dialog closes only after the server answers, so it stays visible while the
                // report is in flight.
                mFragment.dismiss();
            }

            @Override
            protected void onFailure(int statusCode, Headers headers, String responseString) {
                Toast.makeText(getContext(), R.string.content_options_report_error, Toast.LENGTH_SHORT).show();
                HashMap<String, String> extra = new HashMap<>();
                // The raw server response goes under "server_error", so the error report carries
                // what the server returned.
                extra.put("server_error", responseString);
                RavenUtils.reportError(new Exception("There was an error reporting the content."), extra);
                mFragment.dismiss();
            }

            @Override
            protected void onFailureCompletion() {

            }
        });
    }
}
