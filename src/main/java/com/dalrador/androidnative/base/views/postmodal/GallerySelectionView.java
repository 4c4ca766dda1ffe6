/*
 * Collects two kinds of attachment into one shared thumbnail row: gallery items as
 * CursorMediaContent and camera captures as URIs. When the host is PostModalActivity, a selector
 * tap opens the media-type dialog, or the not-allowed alert while selection is disabled. Each add
 * method skips entries already held and attaches a SelectedMediaView whose remove callback prunes
 * its own list and the row. The listener gets allDataRemoved only when both lists are empty, and
 * clearSelectedMedia empties everything without notifying it.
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
import com.dalrador.androidnative.core.models.CursorMediaContent;

import java.util.ArrayList;

public class GallerySelectionView extends FrameLayout {
    private PostModalSelectedDataChangedListener mListener;

    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.25f;

    private FrameLayout mSelectMediaView;
    private LinearLayout mSelectedMediaView;
    /**
     * Both lists feed the same container, mSelectedMediaView, so thumbnails appear in the order of
     * calls across both add methods.
     */
    private ArrayList<CursorMediaContent> mSelectedMedia;
    private ArrayList<Uri> mSelectedCameraMedia;
    /**
     * Starts true through the field initializer, which runs before the constructor body calls
     * initView.
     */
    private boolean mSelectionEnabled = true;

    public GallerySelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GallerySelectionView(Context context) {
        super(context);
        initView();
    }

    public GallerySelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.post_modal_gallery_selection_view, this);
        mSelectedMedia = new ArrayList<>();
        mSelectedCameraMedia = new ArrayList<>();

        mSelectMediaView = findViewById(R.id.post_modal_gallery_selection_select_media_view);
        mSelectMediaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof PostModalActivity) {
                    if (mSelectionEnabled) {
                        ((PostModalActivity) getContext()).openMediaTypeDialog();
                    } else {
                        ((PostModalActivity) getContext()).showMediaNotAllowedAlert();
                    }
                }
            }
        });

        mSelectedMediaView = findViewById(R.id.post_modal_gallery_selection_selected_media_view);
    }

    /**
     * Returns the live list, so callers see later additions and removals.
     */
    public ArrayList<CursorMediaContent> getSelectedMedia() {
        return mSelectedMedia;
    }

    public ArrayList<Uri> getSelectedCameraMedia() {
        return mSelectedCameraMedia;
    }

    public void addSelectedMedia(ArrayList<CursorMediaContent> entries) {
        // A null list is ignored, but the camera variant below has no such check and needs
        // non-null input.
        if (entries != null) {
            for (int i = 0; i < entries.size(); i++) {
                // Duplicate detection relies on CursorMediaContent's equals, through contains.
                if (!mSelectedMedia.contains(entries.get(i))) {
                    mSelectedMedia.add(entries.get(i));

                    SelectedMediaView newView = new SelectedMediaView(getContext());
                    newView.setRemovedListener(new PostModalMediaListener() {
                        @Override
                        public void notifyViewRemoved() {
                            // getData returns the item this view was built with, so remove(Object)
                            // takes out that entry.
                            mSelectedMedia.remove(newView.getData());
                            mSelectedMediaView.removeView(newView);

                            // Both lists must be empty: with one gallery item and one camera URI
                            // selected, removing the gallery item leaves the camera list at size
                            // 1, so no callback fires.
                            if (mSelectedMedia.size() == 0 && mSelectedCameraMedia.size() == 0 && mListener != null) {
                                mListener.allDataRemoved();
                            }
                        }
                    });
                    newView.setData(entries.get(i));
                    mSelectedMediaView.addView(newView);
                }
            }
        }
    }

    public void addSelectedCameraMedia(ArrayList<Uri> entries) {
        for (int i = 0; i < entries.size(); i++) {
            if (!mSelectedCameraMedia.contains(entries.get(i))) {
                mSelectedCameraMedia.add(entries.get(i));

                SelectedMediaView newView = new SelectedMediaView(getContext());
                newView.setRemovedListener(new PostModalMediaListener() {
                    @Override
                    public void notifyViewRemoved() {
                        mSelectedCameraMedia.remove(newView.getUri());
                        mSelectedMediaView.removeView(newView);

                        if (mSelectedMedia.size() == 0 && mSelectedCameraMedia.size() == 0 && mListener != null) {
                            mListener.allDataRemoved();
                        }
                    }
                });
                // Uses setUri rather than setData, so this view's getData stays null and removal
                // looks it up through getUri.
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

    /**
     * Drops both lists and every thumbnail at once without calling allDataRemoved, so a caller
     * that relies on that callback won't hear it from here.
     */
    public void clearSelectedMedia() {
        mSelectedCameraMedia.clear();
        mSelectedMedia.clear();
        mSelectedMediaView.removeAllViews();
    }
}
