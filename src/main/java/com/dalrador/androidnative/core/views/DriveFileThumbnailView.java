/*
 * Shows a drive item's picture in one frame. A folder gets the folder icon. An item with
 * thumbnails gets a remotely loaded small thumbnail, with a video overlay when its MIME type is a
 * video. Otherwise it gets an icon picked by file extension. setData keeps the last item so that
 * hideDownloading can rebuild the same look after showDownloading has swapped the image for a
 * progress bar.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.request.GlideApp;
import com.dalrador.androidnative.core.util.MimeTypeUtils;

public class DriveFileThumbnailView extends FrameLayout {
  private AppCompatImageView mThumbnailImage;
  private FrameLayout mVideoOverlay;
  private ProgressBar mDownloadingProgressBar;
  /**
   * Last item given to setData. hideDownloading reuses it to restore the image and overlay.
   */
  private DriveFile mDriveFile;

  public DriveFileThumbnailView(Context context) {
    super(context);
    initView();
  }

  public DriveFileThumbnailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public DriveFileThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.drive_file_thumbnail_view, this);
    mThumbnailImage = findViewById(R.id.drive_file_view_thumbnail);
    mVideoOverlay = findViewById(R.id.drive_file_view_thumbnail_video_overlay);
    mDownloadingProgressBar = findViewById(R.id.drive_file_view_downloading_progress_bar);
  }

  /**
   * A null item is ignored, so the views and the stored item stay as they were. The icon source is
   * chosen in a fixed order: the folder type, then remote thumbnails, then extension-based icons.
   */
  public void setData(DriveFile driveFile) {
    if (driveFile != null) {
      mDriveFile = driveFile;
      // set drive file icon
      if (driveFile.type.equals("folder")) {
        mVideoOverlay.setVisibility(GONE);
        mThumbnailImage.setVisibility(VISIBLE);
        mThumbnailImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.files_o_24dp));
      } else {
        if (driveFile.images != null && driveFile.images.thumbnails != null) {
          mThumbnailImage.setVisibility(VISIBLE);
          // Glide loads the small thumbnail asynchronously. If the load fails, the generic file
          // icon is shown.
          GlideApp.with(getContext())
              .load(driveFile.images.thumbnails.small)
              .error(R.drawable.file_o_24dp)
              .into(mThumbnailImage);
          // if it is a video, show the video icon
          if (MimeTypeUtils.isVideo(driveFile.mimetype)) {
            mVideoOverlay.setVisibility(VISIBLE);
          } else {
            mVideoOverlay.setVisibility(GONE);
          }
        } else {
          mVideoOverlay.setVisibility(GONE);
          mThumbnailImage.setVisibility(VISIBLE);
          // With no ext and no thumbnails, no drawable is set here, so the image keeps whatever it
          // showed before.
          if (driveFile.ext != null) {
            // Every dot is stripped from ext. For example, ext ".pdf" gives the resource name
            // "ic_file_pdf_24dp".
            String extIconName = "ic_file_" + driveFile.ext.replace(".", "") + "_24dp";
            int extIconId =
                getResources().getIdentifier(extIconName, "drawable", getContext().getPackageName());
            // Takes the text after the last dot of the name, so "report.final.docx" gives
            // "ic_file_docx_24dp". A name with no dot has lastIndexOf -1, so the whole name is
            // used.
            String nameIconName =
                "ic_file_" + driveFile.name.substring(driveFile.name.lastIndexOf(".") + 1) + "_24dp";
            int nameIconId =
                getResources().getIdentifier(nameIconName, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name. The ext icon wins over the
            // name icon, and the generic file icon is the last fallback.
            if (extIconId != 0) {
              mThumbnailImage.setImageDrawable(getResources().getDrawable(extIconId));
            } else if (nameIconId != 0) {
              mThumbnailImage.setImageDrawable(getResources().getDrawable(nameIconId));
            } else {
              mThumbnailImage.setImageDrawable(getResources().getDrawable(R.drawable.file_o_24dp));
            }
          }
        }
      }
    }
  }

  /**
   * The image and overlay stay hidden, and the progress bar stays shown, until hideDownloading is
   * called.
   */
  public void showDownloading() {
    mDownloadingProgressBar.setVisibility(VISIBLE);
    mThumbnailImage.setVisibility(GONE);
    mVideoOverlay.setVisibility(GONE);
  }

  public void hideDownloading() {
    mDownloadingProgressBar.setVisibility(GONE);
    // Re-applies the stored item to bring back the image and the right overlay state. If setData
    // was never called, only the progress bar is hidden.
    this.setData(mDriveFile);
  }
}
