/*
 * Binds a ScheduledPost into a row: a "scheduled for" line built from the post's formatted time,
 * and an embedded PostView for the post. During inflation the PostView is switched to its
 * scheduled options, and both of its scheduled options icons open the same dialog. That dialog is
 * built from the held ScheduledPost, turned into JSON with the shared Gson, and its content is
 * added only after the dialog fragment reports that its initialization is complete.
 */
package com.dalrador.androidnative.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.views.contentoptions.ScheduledPostContentOptionsView;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.ScheduledPost;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.RavenUtils;

import java.util.HashMap;

/**
 * Row of the scheduled posts list: when the post goes out, above the post itself drawn in its
 * scheduled style, whose options icon opens the scheduled post options.
 */
public class ScheduledPostView extends FrameLayout {

    private TextView mScheduledTimeText;
    private PostView mPostView;
    /**
     * The last value given to setData, null included; showContentOptions reads it on each tap.
     */
    private ScheduledPost mScheduledPost;

    public ScheduledPostView(Context context) {
        super(context);
        initView();
    }

    public ScheduledPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScheduledPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.scheduled_post_view, this);
        mScheduledTimeText = findViewById(R.id.scheduled_post_view_time_text);
        mPostView = findViewById(R.id.scheduled_post_view_post_view);
        mPostView.showScheduledPostContentOptions();

        OnClickListener openOptions = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentOptions();
            }
        };
        // The regular and the community scheduled options icons share one listener and lead to the
        // same dialog.
        mPostView.getScheduledPostContentOptionsIcon().setOnClickListener(openOptions);
        mPostView.getCommunityScheduledPostContentOptionsIcon().setOnClickListener(openOptions);
    }

    public void setData(ScheduledPost scheduledPost) {
        mScheduledPost = scheduledPost;
        // A null post clears the held value, so later taps open nothing.
        if (scheduledPost == null) {
            return;
        }

        String time = null;
        // The time-zone-aware formatted time comes first and the plain one is the fallback; with
        // neither, the line is hidden.
        if (scheduledPost.dalrador != null) {
            if (scheduledPost.dalrador.datetimeTimezoneAware != null) {
                time = scheduledPost.dalrador.datetimeTimezoneAware.formatted;
            } else if (scheduledPost.dalrador.datetime != null) {
                time = scheduledPost.dalrador.datetime.formatted;
            }
        }
        if (time != null) {
            // The resource text is a format pattern that takes the formatted time as its one
            // argument.
            mScheduledTimeText.setText(String.format(getResources().getString(R.string.scheduled_post_view_scheduled_for), time));
            mScheduledTimeText.setVisibility(VISIBLE);
        } else {
            mScheduledTimeText.setVisibility(GONE);
        }

        if (scheduledPost.post != null) {
            mPostView.setData(scheduledPost.post);
        }
    }

    private void showContentOptions() {
        if (mScheduledPost == null) {
            return;
        }
        final HashMap<String, Object> params = new HashMap<>();
        // The dialog gets the post as a JSON string under the key content, not as an object.
        params.put("content", Dalrador.mGson.toJson(mScheduledPost));

        // Showing a dialog needs an AppCompatActivity's support FragmentManager, so one is looked
        // up from the view's context.
        AppCompatActivity activity = ContextUtils.findAppCompatActivity(getContext());
        if (activity != null) {
            final ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();
            // The options view is added in the fragment's initialization callback, not right after
            // newInstance, so it is added only once the fragment reports that it is ready.
            newFragment.setOnFragmentInitializationCompleteListener(new FragmentInitializationCompleteListener() {
                @Override
                public void onInitializationComplete() {
                    newFragment.addView(new ScheduledPostContentOptionsView(newFragment, params));
                }
            });
            // DialogFragment.show commits the given transaction itself, adding the fragment under
            // the tag dialog.
            newFragment.show(activity.getSupportFragmentManager().beginTransaction(), "dialog");
        } else {
            // With no activity found, no dialog is shown and the failure is only reported through
            // RavenUtils.
            RavenUtils.reportError(new Exception("An error occurred trying to open ScheduledPostView content options dialog"), null);
        }
    }
}
