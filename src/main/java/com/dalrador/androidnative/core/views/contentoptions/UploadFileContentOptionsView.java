/*
 * Builds a dialog body with one tappable row for each entry returned by
 * UploadFileContentOptionsUtils.getContentOptions(). A tapped row asks the host activity, if it is
 * a DriveActivity, to check storage or camera permissions, and then dismisses the owning
 * ContentOptionsDialogFragment. Only the fragment-based constructor records the fragment and
 * activity and builds the rows. The single-context constructor leaves mFragment unset, so
 * dismissFragment and row building depend on the fragment constructor having run.
 */
package com.dalrador.androidnative.core.views.contentoptions;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.util.UploadFileContentOptionsUtils;
import com.dalrador.androidnative.core.views.ContentOptionView;
import com.dalrador.androidnative.core.views.ContentOptionsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class UploadFileContentOptionsView extends ContentOptionsView {

    //region Private Members
    private WeakReference<FragmentActivity> mActivity;
    private HashMap<String,Object> mParams;
    private ContentOptionsDialogFragment mFragment;
    private final int REQUEST_PERMISSION_STORAGE = 0;
    //endregion

    public UploadFileContentOptionsView(Context context) {
        super(context);
    }

    public UploadFileContentOptionsView(
            @NonNull ContentOptionsDialogFragment fragment,
            @NonNull HashMap<String, Object> data)
    {
        // The view is built with the fragment's context, so the fragment must already be attached
        // when this constructor runs.
        super(fragment.getContext());
        this.mParams = data;
        // Rows are created here, straight after the fragment is known, because createOptionViews
        // reads mFragment for each row's context.
        this.initView(fragment);
    }

    private void initView(@NonNull ContentOptionsDialogFragment fragment) {
        this.mFragment = fragment;
        // The activity is captured once, at construction, and is not refreshed if the fragment
        // later moves to another activity.
        this.mActivity = new WeakReference<>(fragment.getLifecycleActivity());
        this.createOptionViews();
    }

    public void dismissFragment() {
        this.mFragment.dismiss();
    }

    private void createOptionViews() {
        // Rows are added in the order the options are returned. An option that matches neither
        // case below adds no row.
        for (UploadFileContentOptionsUtils.UploadFileContentOptions option
                : UploadFileContentOptionsUtils.getContentOptions()) {
            switch (option) {
                case CHOOSE_PHOTO: {
                    ContentOptionView contentOptionView = new ContentOptionView(this.mFragment.getContext());
                    contentOptionView.setTitle(
                            UploadFileContentOptionsView.this
                                    .getContext()
                                    .getString(R.string.drive__drive_list__upload_file__chose_existing_photo_or_video_button_title)
                    );
                    contentOptionView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A null or non-DriveActivity referent skips the permission check, but
                            // the dialog is still dismissed below.
                            if (mActivity.get() instanceof DriveActivity) {
                                ((DriveActivity) mActivity.get()).checkPermissionsForStorage();
                            }
                            // Dismissal runs on every tap, whether or not the permission check was
                            // reached.
                            mFragment.dismiss();
                        }

                    });
                    this.addView(contentOptionView);
                    break;
                }
                case TAKE_PHOTO: {
                    ContentOptionView contentOptionView = new ContentOptionView(this.mFragment.getContext());
                    contentOptionView.setTitle(UploadFileContentOptionsView.this
                            .getContext().getString(R.string.action_take_new_photo_or_video));
                    contentOptionView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (mActivity.get() instanceof DriveActivity) {
                                ((DriveActivity) mActivity.get()).checkPermissionsForCamera();
                            }
                            mFragment.dismiss();
                        }

                    });
                    this.addView(contentOptionView);
                    break;
                }
            }
        }
    }

}
