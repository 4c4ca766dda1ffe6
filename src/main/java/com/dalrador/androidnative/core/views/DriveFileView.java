/*
 * Lays out one drive item as a row: its thumbnail, its name and, for files, a privacy label and a
 * size, plus an options icon. setData stores the item that both click listeners read, so taps do
 * nothing until it is called. Tapping the options icon opens ContentOptionsDialogFragment with the
 * item serialized to JSON. Tapping the row opens a folder in DriveActivity or returns the file in
 * select mode. Otherwise the tap opens an image or video viewer, or downloads the file. During a
 * download the thumbnail shows progress until the download completes or storage permission is
 * denied.
 */
package com.dalrador.androidnative.core.views;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.activities.DriveActivity;
import com.dalrador.androidnative.core.activities.ImageDetailActivity;
import com.dalrador.androidnative.core.activities.MediaGalleryVideoViewerActivity;
import com.dalrador.androidnative.core.classes.CustomSnackbarBuilder;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment;
import com.dalrador.androidnative.core.interfaces.DriveFileDownloadListener;
import com.dalrador.androidnative.core.interfaces.FragmentInitializationCompleteListener;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.DriveContentOptionsUtils;
import com.dalrador.androidnative.core.util.FileUtils;
import com.dalrador.androidnative.core.util.MimeTypeUtils;
import com.dalrador.androidnative.core.util.RavenUtils;
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon;
import com.dalrador.androidnative.core.views.contentoptions.DriveContentOptionsView;

import java.util.HashMap;

public class DriveFileView extends RelativeLayout {
  private DriveFileThumbnailView mThumbnailView;
  private ContentOptionsCompoundIcon mContentOptions;
  private TextView mPrimaryTextView;
  private LinearLayout mSecondaryLayout;
  private TextView mPrivacyTextView;
  private TextView mSizeTextView;
  /**
   * Set only by setData. It is read by both click listeners and by downloadFile.
   */
  private DriveFile mDriveFile;

  public DriveFileView(Context context) {
    super(context);
    initView();
  }

  public DriveFileView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public DriveFileView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.drive_file_view, this);
    mThumbnailView = findViewById(R.id.drive_file_view_thumbnail_view);
    mContentOptions = findViewById(R.id.drive_file_view_content_options);
    mPrimaryTextView = findViewById(R.id.drive_file_view_primary_text);
    mSecondaryLayout = findViewById(R.id.drive_file_view_secondary_text_container);
    mPrivacyTextView = findViewById(R.id.drive_file_view_privacy_text);
    mSizeTextView = findViewById(R.id.drive_file_view_size_text);

    mContentOptions.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(final View v) {
            if (mDriveFile != null) {
              final HashMap<String, Object> params = new HashMap<>();
              // The item is passed as a Gson JSON string under "content". This map is captured by
              // the initialization callback below.
              params.put("content", Dalrador.mGson.toJson(mDriveFile));

              AppCompatActivity activity = ContextUtils.findAppCompatActivity(v.getContext());
              if (activity != null) {
                FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();
                // Create and show the dialog.
                ContentOptionsDialogFragment newFragment = ContentOptionsDialogFragment.newInstance();

                // The options view is built and added only once the fragment reports that it is
                // initialized, not at creation time.
                newFragment.setOnFragmentInitializationCompleteListener(
                    new FragmentInitializationCompleteListener() {
                      @Override
                      public void onInitializationComplete() {
                        DriveContentOptionsView driveContentOptionsView = new DriveContentOptionsView(newFragment, params);
                        newFragment.addView(driveContentOptionsView);
                      }
                    });

                newFragment.show(transaction, "dialog");
              } else {
                // When the context does not lead to an AppCompatActivity, no dialog opens and the
                // failure is only reported.
                RavenUtils.reportError(
                    new Exception("An error occurred trying to open DriveFileView content options dialog"), null);
              }
            }
          }
        });

    this.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(final View v) {
            if (mDriveFile != null) {
              AppCompatActivity activity = ContextUtils.findAppCompatActivity(v.getContext());
              if(activity != null) {
                // A folder tap acts only inside DriveActivity. In any other activity it does
                // nothing.
                if (mDriveFile.type.equals("folder")) {
                  if(activity instanceof DriveActivity){
                    ((DriveActivity)activity).onFolderSelected(mDriveFile);
                  }
                } else {
                  if(activity instanceof DriveActivity){
                    DriveActivity driveActivity = ((DriveActivity)activity);
                    // In select mode the file is handed back to the caller, and opening or
                    // downloading is skipped.
                    if(driveActivity.isDriveSelectMode()) {
                      driveActivity.finishWithDriveFile(mDriveFile);
                      return;
                    }
                  }

                  // Without urls a file tap does nothing. Images and videos open in viewers from
                  // the original URL; other files are downloaded, which needs a BaseDalradorActivity
                  // to route the permission result back here.
                  if (mDriveFile.urls != null) {
                    // The image check comes first, so a MIME type matching both checks opens in
                    // the image viewer.
                    if (MimeTypeUtils.isImage(mDriveFile.mimetype)) {
                      getContext().startActivity(ImageDetailActivity.newIntent(getContext(), mDriveFile.urls.original));
                    } else if (MimeTypeUtils.isVideo(mDriveFile.mimetype)) {
                      getContext().startActivity(MediaGalleryVideoViewerActivity.newIntent(getContext(), Uri.parse(mDriveFile.urls.original)));
                    } else if (activity instanceof BaseDalradorActivity) {
                      ((BaseDalradorActivity) activity).registerPermissionRequestDelegate(
                          new ActivityCompat.OnRequestPermissionsResultCallback() {
                            // The delegate removes itself before it handles the result, so each
                            // registration handles one result. requestCode is not checked here.
                            @Override
                            public void onRequestPermissionsResult(
                                int requestCode,
                                String[] permissions,
                                int[] grantResults) {
                              ((BaseDalradorActivity) activity).unregisterPermissionRequestDelegate(this);

                              // A single denied entry fails the whole request. An empty
                              // grantResults array leaves permissionGranted true, so the download
                              // starts.
                              boolean permissionGranted = true;
                              for (int grantResult : grantResults) {
                                if (grantResult == PackageManager.PERMISSION_DENIED) {
                                  permissionGranted = false;
                                  break;
                                }
                              }

                              if (!permissionGranted) {
                                new CustomSnackbarBuilder(getContext(), v)
                                    .setSnackbarType(CustomSnackbarBuilder.SnackbarTypes.ERROR)
                                    .setMessage(R.string.error_downloading_file_permission)
                                    .create()
                                    .show();

                                // Posting to the thumbnail runs hideDownloading on the UI thread.
                                mThumbnailView.post(
                                    new Runnable() {
                                      @Override
                                      public void run() {
                                        mThumbnailView.hideDownloading();
                                      }
                                    });
                              } else {
                                downloadFile();
                              }
                            }
                          });

                      // The progress is shown before either branch below, so both the direct
                      // download and the permission path start from the downloading state.
                      mThumbnailView.showDownloading();

                      // From Android 10 (Q) on, the storage permissions are not requested and the
                      // download starts at once.
                      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        downloadFile();
                      } else {
                        // On older versions the result of this request comes back through the
                        // delegate registered above, which then downloads the file or restores the
                        // thumbnail.
                        ActivityCompat.requestPermissions(
                            activity,
                            new String[]{
                                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            RequestCodes.REQUEST_PERMISSIONS.getCode());
                      }
                    }
                  }
                }
              }
            }
          }
        });
  }

  /**
   * Hands the stored item to FileUtils for download and opening. The completion callback is posted
   * to the thumbnail, so hideDownloading runs on the UI thread whatever thread calls it.
   */
  private void downloadFile() {
    FileUtils.downloadAndOpenDriveFile(getContext(), mDriveFile,
        new DriveFileDownloadListener() {
          @Override
          public void onDownloadComplete() {
            mThumbnailView.post(
                new Runnable() {
                  @Override
                  public void run() {
                    mThumbnailView.hideDownloading();
                  }
                });
          }
        });
  }

  /**
   * A null item is ignored. addMoreOptions is not read. The options icon is shown only when
   * DriveContentOptionsUtils returns at least one option for the item.
   */
  public void setData(DriveFile driveFile, boolean addMoreOptions) {
    if (driveFile != null) {
      mDriveFile = driveFile;
      // set thumbnail view
      mThumbnailView.setData(driveFile);
      // set the content options icon
      if (DriveContentOptionsUtils.getContentOptions(driveFile).size() > 0) {
        mContentOptions.setVisibility(VISIBLE);
      } else {
        mContentOptions.setVisibility(GONE);
      }

      // set text for file
      mPrimaryTextView.setText(driveFile.name);

      // Only type "file" shows the privacy label and the size line; any other type hides both.
      // Both privacy branches handle size the same way: a missing size hides the size text.
      if (driveFile.type.equals("file")) {
        mPrivacyTextView.setVisibility(VISIBLE);
        mSecondaryLayout.setVisibility(VISIBLE);

        // show the privacy and the file size if available
        if(driveFile.isPublic) {
          mPrivacyTextView.setText(getResources().getString(R.string.privacy_public));

          if (driveFile.size != null) {
            mSizeTextView.setText(driveFile.size.human);
            mSizeTextView.setVisibility(VISIBLE);
          } else {
            mSizeTextView.setVisibility(GONE);
          }
        } else {
          mPrivacyTextView.setText(getResources().getString(R.string.privacy_private));

          if (driveFile.size != null) {
            mSizeTextView.setText(driveFile.size.human);
            mSizeTextView.setVisibility(VISIBLE);
          } else {
            mSizeTextView.setVisibility(GONE);
          }
        }
      } else {
        mPrivacyTextView.setVisibility(GONE);
        mSecondaryLayout.setVisibility(GONE);
      }
    }
  }

}
