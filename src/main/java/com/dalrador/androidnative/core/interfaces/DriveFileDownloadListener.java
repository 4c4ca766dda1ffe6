package com.dalrador.androidnative.core.interfaces;

/**
 * A callback listener which is executed when a drive file download finishes.
 */
public interface DriveFileDownloadListener {
    /**
     * Executed when the download is complete.
     */
    void onDownloadComplete();
}
