/*
 * Builds the list of actions a user may take on a DriveFile, combining PermissionUtils checks with
 * the file's own flags. Entries are added in a fixed order: privacy toggle, rename, delete. A file
 * marked isSystem always gets an empty list, and the privacy toggle is offered only when the type
 * is exactly "file".
 */
package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.models.DriveFile;

import java.util.ArrayList;

public class DriveContentOptionsUtils {

    private DriveContentOptionsUtils() {
        throw new InstantiationError("Instances of this class are not allowed.");
    }

    /**
     * Get a ArrayList of available privilege options for this user.
     * @param driveFile
     * @return ArrayList<DriveContentOptions>
     */
    public static ArrayList<DriveContentOptions> getContentOptions(DriveFile driveFile) {
        //  - Rename file/folder
        //  - Delete file/folder
        //  - Change privacy

        ArrayList<DriveContentOptions> options = new ArrayList<>();
        // Folders never get the privacy option, whatever PermissionUtils allows.
        if(PermissionUtils.canTogglePrivacy(driveFile) && !driveFile.isSystem && driveFile.type.equals("file")) {
            options.add(DriveContentOptions.PRIVATE_PUBLIC);
        }

        if(PermissionUtils.canRenameDriveFile(driveFile) && !driveFile.isSystem) {
            options.add(DriveContentOptions.RENAME);
        }

        if(PermissionUtils.canDeleteDriveFile(driveFile) && !driveFile.isSystem) {
            options.add(DriveContentOptions.DELETE);
        }

        return options;
    }

    public enum DriveContentOptions {
        RENAME, PRIVATE_PUBLIC, DELETE
    }
}
