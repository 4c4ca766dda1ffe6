/*
 * Declares a callback that receives the DriveFile chosen from a breadcrumb trail.
 */
package com.dalrador.androidnative.core.interfaces;

import com.dalrador.androidnative.core.models.DriveFile;

public interface BreadcrumbSelectedListener {
    void onBreadcrumbSelected(DriveFile selectedBreadcrumb);
}
