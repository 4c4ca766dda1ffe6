/*
 * Shows the final walkthrough screen: a check icon tinted with the primary colour and a finish
 * button. Tapping the button shows the overlay loader. If setData has supplied a walkthrough with
 * a current module, it then posts to the next-step endpoint built from both ids, and both the
 * success callback and the onFailureCompletion callback ask the hosting WalkthroughActivity to
 * launch its next activity. Without that data the request is skipped and the next activity is
 * launched at once. setData must therefore be called before the button is tapped for the step to
 * be recorded on the server.
 */
package com.dalrador.androidnative.base.views.walkthroughs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.WalkthroughActivity;
import com.dalrador.androidnative.core.classes.Endpoints;
import com.dalrador.androidnative.core.models.Walkthrough;
import com.dalrador.androidnative.core.request.CustomHttpResponseHandler;
import com.dalrador.androidnative.core.request.Request;
import com.dalrador.androidnative.core.util.LogUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.OverlayLoader;

import java.util.HashMap;

import okhttp3.Headers;

public class WalkthroughCompletionView extends FrameLayout {
    /**
     * Kept as a field, unlike the button and icon, because the click listener shows it after
     * initView has returned.
     */
    private OverlayLoader mOverlayLoader;

    /**
     * Stays null until setData is called; while null, finishing skips the server call entirely.
     */
    private Walkthrough mWalkthrough;

    public WalkthroughCompletionView(@NonNull Context context) {
        super(context);

        initView();
    }

    public WalkthroughCompletionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public WalkthroughCompletionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Each constructor runs this. Inflating with this view as root attaches the layout's children
     * here, so the findViewById calls that follow can find them.
     */
    private void initView()
    {
        WalkthroughCompletionView.inflate(getContext(), R.layout.walkthrough_completion_view, this);

        Button mFinishWalkthroughButton = findViewById(R.id.walkthrough_completion_finish_button);

        ImageView mCheckIcon = findViewById(R.id.walkthrough_completion_check_icon);

        mOverlayLoader = findViewById(R.id.walkthrough_completion_overlay_loader);

        // SRC_IN keeps the icon's shape (its alpha) and replaces its colour with primary_500.
        mCheckIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.primary_500, null), PorterDuff.Mode.SRC_IN);

        mFinishWalkthroughButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The loader goes up before the request starts, so it covers the screen for as
                // long as the post is running.
                mOverlayLoader.show();

                finishWalkthrough();
            }
        });
    }

    private void finishWalkthrough()
    {
        // Both checks are needed because the step URL is built from the walkthrough id and the
        // current module id.
        if(mWalkthrough != null && mWalkthrough.currentModule != null)
        {
            String nextStepUrl = Endpoints.Companion.getNextWalkthroughStep(mWalkthrough.id, mWalkthrough.currentModule.id);

            Request.post(getContext(), nextStepUrl, null, new CustomHttpResponseHandler() {
                @Override
                protected void onSuccess(int statusCode, Headers headers, String response)
                {
                    launchWalkthroughNextActivity();
                }

                @Override
                protected void onFailure(int statusCode, Headers headers, String response)
                {
                    // The raw response is logged and then sent with the error report under the
                    // "server_error" key, so the server's reply can be read alongside the
                    // exception.
                    LogUtils.logLongResponse(response);

                    HashMap<String, String> extras = new HashMap<>();

                    extras.put("server_error", response);

                    RavenUtils.reportError(new Exception("There was an error finishing the Walkthrough"), extras);
                }

                @Override
                protected void onFailureCompletion()
                {
                    // Wired to the same launch as onSuccess, so the user is still moved on after a
                    // failed post.
                    launchWalkthroughNextActivity();
                }
            });
        }
        else
        {
            launchWalkthroughNextActivity();
        }
   }

    /**
     * Expects the view's context to be a WalkthroughActivity, and hands navigation to that
     * activity's launchNextActivity.
     */
    private void launchWalkthroughNextActivity()
    {
        ((WalkthroughActivity)getContext()).launchNextActivity();
    }

    /**
     * Only stores the reference. Nothing is redrawn, because this screen shows no
     * walkthrough-specific content.
     */
    public void setData(Walkthrough walkthrough)
    {
        mWalkthrough = walkthrough;
    }
}
