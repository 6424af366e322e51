/*
 * Carries one upload queue entry as immutable values. Callers build it with the file's details,
 * and createContentValues turns it into a row for the upload queue table. The tests read it back
 * field by field through the getters. A creation time of 0 means none was given, and
 * getCreationTimeOrNow then substitutes the clock.
 */
package com.fenrilix.clouddrive.db;

import android.content.ContentValues;

import com.fenrilix.clouddrive.provider.CloudDriveContract.UploadQueue;

import java.util.Date;

/**
 * One entry of the upload queue.
 */
public class UploadDBO {
    private final String shareId;
    private final String parentId;
    private final String internalFileName;
    private final String publicName;
    private final long fileSize;
    private final String fileHash;
    private final String filePath;
    /**
     * 0 when none was given.
     */
    private final long creationTime;

    public UploadDBO(String shareId, String parentId, String internalFileName, String publicName, long fileSize,
                     String fileHash, String filePath, long creationTime) {
        this.shareId = shareId;
        this.parentId = parentId;
        this.internalFileName = internalFileName;
        this.publicName = publicName;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.filePath = filePath;
        this.creationTime = creationTime;
    }

    /**
     * The upload queue values; priority is left to the table's default.
     */
    public ContentValues createContentValues() {
        // Capacity 8 matches the eight columns put below. _ID and priority are absent, so SQLite
        // assigns the id and priority falls to the table's DEFAULT 0.
        final ContentValues values = new ContentValues(8);
        values.put(UploadQueue.COLUMN_NAME_SHARE_ID, shareId);
        values.put(UploadQueue.COLUMN_NAME_PARENT_ID, parentId);
        values.put(UploadQueue.COLUMN_NAME_INTERNAL_NAME, internalFileName);
        values.put(UploadQueue.COLUMN_NAME_PUBLIC_NAME, publicName);
        values.put(UploadQueue.COLUMN_NAME_FILE_SIZE, fileSize);
        values.put(UploadQueue.COLUMN_NAME_FILE_HASH, fileHash);
        values.put(UploadQueue.COLUMN_NAME_FILE_PATH, filePath);
        // The raw value is stored, so 0 reaches the table as 0 and not as the current time.
        values.put(UploadQueue.COLUMN_NAME_CREATION_TIME, creationTime);
        return values;
    }

    public String getShareId() {
        return shareId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getInternalFileName() {
        return internalFileName;
    }

    public String getPublicName() {
        return publicName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileHash() {
        return fileHash;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * @return The creation time, or the current time where none was given
     */
    public long getCreationTimeOrNow() {
        // The clock is read on each call while the field is 0, so two calls can return different
        // values. A given time of 1000 is returned as 1000.
        return creationTime != 0 ? creationTime : new Date().getTime();
    }
}
