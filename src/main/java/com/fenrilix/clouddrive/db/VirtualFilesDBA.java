package com.fenrilix.clouddrive.db;

import android.content.Context;
import android.database.Cursor;

import com.fenrilix.clouddrive.model.fs.RfVirtualFile;
import com.fenrilix.clouddrive.provider.CloudDriveContract.VirtualFiles;

/**
 * DB access object for the virtual files cache.
 */
public class VirtualFilesDBA {
    private static final String[] VIRTUAL_FILE_PROJECTION = { VirtualFiles.COLUMN_NAME_STATE };
    private static final String SELECTION__FILE_BY_INTERNAL_NAME = VirtualFiles.COLUMN_NAME_INTERNAL_NAME + "=?";

    /**
     * Returns the virtual file with that internal name, or null when there is none.
     */
    public static RfVirtualFile getVirtualFile(Context context, String internalName) {
        final Cursor cursor = context.getContentResolver().query(VirtualFiles.CONTENT_URI,
                VIRTUAL_FILE_PROJECTION,
                SELECTION__FILE_BY_INTERNAL_NAME,
                new String[] { internalName },
                null);

        RfVirtualFile result = null;
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = new RfVirtualFile(cursor.getInt(0));
            cursor.close();
        }

        return result;
    }
}
