/*
 * Shows a file's name and thumbnail, and downloads and opens the file when tapped. A tap checks
 * for a download URL and a host activity that can take permission delegates. It then shows a
 * downloading overlay, registers a one-shot permission callback and requests storage permissions.
 * When that callback runs it hands the file to FileUtils, and on completion it clears
 * mIsDownloadingFile and hides the overlay. The flag blocks repeated taps for the whole sequence.
 */
package com.dalrador.androidnative.base.views.media;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dalrador.androidnative.base.R;
import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.activities.BaseDalradorActivity;
import com.dalrador.androidnative.core.enums.RequestCodes;
import com.dalrador.androidnative.core.interfaces.DriveFileDownloadListener;
import com.dalrador.androidnative.core.models.DriveFile;
import com.dalrador.androidnative.core.util.ContextUtils;
import com.dalrador.androidnative.core.util.FileUtils;
import com.dalrador.androidnative.core.views.DriveFileThumbnailView;
import com.dalrador.androidnative.core.views.MediaView;

public class FileMediaView extends MediaView {
    private TextView mFileName;
    private DriveFileThumbnailView mFileThumbnailView;
    private FrameLayout mDownloadingLayout;
    private DriveFile mData;
    /**
     * True from the start of a download until completion is reported; while it is true, taps are
     * ignored.
     */
    private boolean mIsDownloadingFile = false;

    public FileMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    public FileMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public FileMediaView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.file_media_view, this);
        // Padding on every side is the shared density value truncated to an int.
        setBackgroundResource(R.drawable.rounded_border);
        setPadding((int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity), (int)(Dalrador.mDensity));
        setClickable(true);

        mFileName = findViewById(R.id.file_media_view_name);
        mFileThumbnailView = findViewById(R.id.file_media_view_thumbnail_view);
        mDownloadingLayout = findViewById(R.id.file_media_view_downloading_view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing while a download is running, when there is no file or
                // download URL, or when the host activity is not a BaseDalradorActivity.
                if (!mIsDownloadingFile) {
                    if (mData != null && mData.urls != null && mData.urls.download != null) {
                        AppCompatActivity currentActivity = ContextUtils.findAppCompatActivity(getContext());

                        if (currentActivity instanceof BaseDalradorActivity) {
                            // Set only once a download starts, so a tap that cannot start one
                            // leaves later taps working.
                            mIsDownloadingFile = true;
                            mDownloadingLayout.setVisibility(View.VISIBLE);

                            ((BaseDalradorActivity) currentActivity).registerPermissionRequestDelegate(new ActivityCompat.OnRequestPermissionsResultCallback() {
                                @Override
                                public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
                                    //remove this delegate from the list in the activity.
                                    ((BaseDalradorActivity) currentActivity).unregisterPermissionRequestDelegate(this);

                                    // The request code and result arrays are not read, so the
                                    // download begins whenever this delegate is called.
                                    FileUtils.downloadAndOpenDriveFile(getContext(), mData, new DriveFileDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            mIsDownloadingFile = false;
                                            // Posting to the layout runs the visibility change on
                                            // the UI thread, whichever thread reports completion.
                                            mDownloadingLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDownloadingLayout.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                                }
                            });

                            // On Android 10 and later only read access is requested; on older
                            // versions read and write access are both requested.
                            ActivityCompat.requestPermissions(currentActivity,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE} :
                                            new String[]{
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }
                                    , RequestCodes.REQUEST_PERMISSIONS.getCode()
                            );
                        }
                    }
                }
            }
        });


    }

    /**
     * Null input is ignored. Otherwise the file is stored for the click handler and passed to the
     * thumbnail view.
     */
    public void setData(DriveFile data) {
        if (data != null) {
            mData = data;
            mFileThumbnailView.setData(data);
            mFileName.setText(data.name);
        }
    }

    /**
     * Both overrides are empty because initView already sets the only click handling this view
     * uses.
     */
    @Override
    public void enableClickListener() {}
    @Override
    public void enableMediaStyle() {}
}
