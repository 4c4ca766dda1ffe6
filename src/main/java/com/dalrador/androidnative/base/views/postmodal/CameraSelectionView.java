/*
 * Shows a selector that starts the camera permission check through the hosting PostModalActivity,
 * plus a row of thumbnails for captured media URIs. addSelectedMedia skips URIs already held and
 * adds one SelectedMediaView for each new URI. Each thumbnail's remove callback drops its URI from
 * the list and from the row, and the listener gets allDataRemoved once the list is empty.
 * setSelectionEnabled dims the selector, and while selection is off a tap shows the not-allowed
 * alert instead.
 */
package com.dalrador.androidnative.base.views.postmodal;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.base.activities.PostModalActivity;
import com.dalrador.androidnative.base.interfaces.PostModalMediaListener;
import com.dalrador.androidnative.base.interfaces.PostModalSelectedDataChangedListener;

import java.util.ArrayList;

public class CameraSelectionView extends FrameLayout {
    /**
     * Stays null until setDataChangedListener is called; its one use checks for null.
     */
    private PostModalSelectedDataChangedListener mListener;

    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.25f;

    private FrameLayout mSelectMediaView;
    private LinearLayout mSelectedMediaView;
    /**
     * Holds URIs in insertion order; getSelectedMedia returns this same list, so callers see later
     * additions and removals.
     */
    private ArrayList<Uri> mSelectedMedia;
    private boolean mSelectionEnabled;

    public CameraSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectionEnabled = true;
        initView(context);
    }

    public CameraSelectionView(Context context) {
        super(context);
        mSelectionEnabled = true;
        initView(context);
    }

    public CameraSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectionEnabled = true;
        initView(context);
    }

    private void initView(Context context) {
        // Inflation has to come first because the findViewById calls below look up children of
        // this layout.
        inflate(getContext(), R.layout.post_modal_camera_selection_view, this);
        mSelectedMedia = new ArrayList<>();

        mSelectMediaView = findViewById(R.id.post_modal_camera_selection_select_media_view);
        mSelectMediaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the host is PostModalActivity, since both actions are
                // methods on it.
                if (getContext() instanceof PostModalActivity) {
                    if (mSelectionEnabled) {
                        ((PostModalActivity) getContext()).checkPermissionsForCamera();
                    } else {
                        ((PostModalActivity) getContext()).showMediaNotAllowedAlert();
                    }
                }
            }
        });

        mSelectedMediaView = findViewById(R.id.post_modal_camera_selection_selected_media_view);
    }

    public ArrayList<Uri> getSelectedMedia() {
        return mSelectedMedia;
    }

    public void addSelectedMedia(ArrayList<Uri> entries) {
        // entries must be non-null; an entry equal to one already held is skipped, so adding [a,
        // b] while a is selected creates only one thumbnail, for b.
        for (int i = 0; i < entries.size(); i++) {
            if (!mSelectedMedia.contains(entries.get(i))) {
                mSelectedMedia.add(entries.get(i));

                SelectedMediaView newView = new SelectedMediaView(getContext());
                newView.setRemovedListener(new PostModalMediaListener() {
                    @Override
                    public void notifyViewRemoved() {
                        // remove(Object) drops the first equal URI, and the duplicate check above
                        // keeps that to the one entry this view stands for.
                        mSelectedMedia.remove(newView.getUri());
                        mSelectedMediaView.removeView(newView);

                        // Fires only when a user removal empties the list; adding media never
                        // notifies.
                        if (mSelectedMedia.size() == 0 && mListener != null) {
                            mListener.allDataRemoved();
                        }
                    }
                });
                newView.setUri(entries.get(i));
                mSelectedMediaView.addView(newView);
            }
        }
    }

    public void setDataChangedListener(PostModalSelectedDataChangedListener listener) {
        mListener = listener;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        mSelectionEnabled = selectionEnabled;

        if (mSelectionEnabled) {
            mSelectMediaView.setAlpha(ALPHA_ENABLED);
        } else {
            mSelectMediaView.setAlpha(ALPHA_DISABLED);
        }
    }
}
