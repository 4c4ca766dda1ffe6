/*
 * Shows a two-row options dialog for picking media while composing a post: choose an existing item
 * or open the camera. Each row forwards the choice to the hosting PostModalActivity and then
 * closes the dialog; the params map is ignored.
 */
package com.dalrador.androidnative.base.views.contentoptions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PostModalMediaSelectContentOptionsView extends ContentOptionsView {
    private ContentOptionsDialogFragment mFragment;

    /**
     * Held weakly, so get() may return null once the activity is collected; the click handlers
     * check this.
     */
    private WeakReference<FragmentActivity> mActivity;

    public PostModalMediaSelectContentOptionsView(ContentOptionsDialogFragment fragment, HashMap<String, Object> params) {
        super(fragment.getContext());

        initView(fragment);
    }

    public PostModalMediaSelectContentOptionsView(@NonNull Context context) {
        // Adds no rows and sets no fragment or activity.
        super(context);
    }

    private void initView(ContentOptionsDialogFragment fragment) {
        mFragment = fragment;
        mActivity = new WeakReference<>(mFragment.getLifecycleActivity());

        createOptionViews();
    }

    private void createOptionViews() {
        addView(new ContentOptionView(mFragment.getContext()) {{
            setTitle(getContext().getString(R.string.action_choose_existing));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the host is not a PostModalActivity, or is already gone, the tap does
                    // nothing and the dialog stays open.
                    if (mActivity != null && mActivity.get() instanceof PostModalActivity) {
                        ((PostModalActivity)mActivity.get()).handleChooseExistingOptionSelected();
                        mFragment.dismiss();
                    }
                }
            });
        }});

        addView(new ContentOptionView(mFragment.getContext()) {{
            setTitle(getContext().getString(R.string.action_open_camera));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the first row, calling the new-item handler instead.
                    if (mActivity != null && mActivity.get() instanceof PostModalActivity) {
                        ((PostModalActivity)mActivity.get()).handleCreateNewOptionSelected();
                        mFragment.dismiss();
                    }
                }
            });
        }});
    }
}
