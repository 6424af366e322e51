/*
 * Wraps ContentResolver calls for the upload queue and keeps the virtual files table in step with
 * it. An upload enters the queue through addNewUpload, which also inserts a virtual file row with
 * state 2, or through addUpdate, which sets an existing row to state 1. getNextUpload picks the
 * next row by priority and then _ID, and removeUpload deletes the queue row and deletes or resets
 * the matching virtual file. Each write is one applyBatch call, and rows are matched by internal
 * name.
 */
package com.fenrilix.clouddrive.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.fenrilix.clouddrive.R;
import com.fenrilix.clouddrive.Settings;
import com.fenrilix.clouddrive.model.fs.RfVirtualFile;
import com.fenrilix.clouddrive.provider.CloudDriveContract;
import com.fenrilix.clouddrive.provider.CloudDriveContract.UploadQueue;
import com.fenrilix.clouddrive.provider.CloudDriveContract.VirtualFiles;

import java.util.ArrayList;
import java.util.Date;

/**
 * DB access object for the upload queue.
 */
public class UploadQueueDBA {
    /**
     * Lower priority values come first, and rows with equal priority come out in ascending _ID
     * order.
     */
    public static final String ORDER_BY__PRIORITY = UploadQueue.COLUMN_NAME_PRIORITY + " ASC, " + UploadQueue._ID + " ASC";
    /**
     * LIMIT 1 travels inside the sort-order argument, so at most one row comes back when the
     * provider passes that string through to SQL.
     */
    private static final String ORDER_BY__PRIORITY_LIMITED = ORDER_BY__PRIORITY + " LIMIT 1";
    /**
     * The order here fixes the column indexes getNextUpload reads: 0 is share id and 7 is creation
     * time. A reorder must be matched there. Priority and _ID are not read back.
     */
    private static final String[] UPLOAD_QUEUE_PROJECTION = {
            UploadQueue.COLUMN_NAME_SHARE_ID,
            UploadQueue.COLUMN_NAME_PARENT_ID,
            UploadQueue.COLUMN_NAME_INTERNAL_NAME,
            UploadQueue.COLUMN_NAME_PUBLIC_NAME,
            UploadQueue.COLUMN_NAME_FILE_SIZE,
            UploadQueue.COLUMN_NAME_FILE_HASH,
            UploadQueue.COLUMN_NAME_FILE_PATH,
            UploadQueue.COLUMN_NAME_CREATION_TIME
    };
    /**
     * Serves for both tables, because UploadQueue and VirtualFiles both name the column
     * "internal_name".
     */
    private static final String SELECTION__UPLOAD_BY_INTERNAL_NAME = UploadQueue.COLUMN_NAME_INTERNAL_NAME + "=?";

    public static boolean existsUpload(Context context, String internalName) {
        final ContentResolver resolver = context.getContentResolver();
        // The internal name becomes the last path segment of the queue URI, so the lookup goes by
        // item URI and not by a selection.
        final Uri url = UploadQueue.CONTENT_URI.buildUpon().appendPath(internalName).build();
        // The constant "1" as projection asks for no real column, because only the row count is
        // used.
        final Cursor cursor = resolver.query(url,
                new String[] { "1" },
                null,
                null,
                null);

        // A null cursor counts as no upload.
        final boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();

        return exists;
    }

    public static UploadDBO getNextUpload(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(
                UploadQueue.CONTENT_URI,
                UPLOAD_QUEUE_PROJECTION,
                null,
                null,
                ORDER_BY__PRIORITY_LIMITED);

        // Stays null when the cursor is null or the queue is empty.
        UploadDBO result = null;
        if (cursor != null) {
            // The loop keeps the last row read. With LIMIT 1 that is the single highest-priority
            // row.
            while (cursor.moveToNext()) {
                result = new UploadDBO(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getString(5), cursor.getString(6),
                        cursor.getLong(7));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Queues an upload for a file that already has a virtual file row, and sets that row's state
     * to 1 in the same batch. Errors are printed, and false tells the caller that the batch failed.
     */
    public static boolean addUpdate(Context context, UploadDBO update) {
        final ContentResolver resolver = context.getContentResolver();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The queue row's values come from the UploadDBO itself, unlike addNewUpload's virtual
        // file values, which are built here.
        final ContentValues uploadValues = update.createContentValues();
        operations.add(ContentProviderOperation.newInsert(UploadQueue.CONTENT_URI).withValues(uploadValues).build());

        // Only the internal name ties the queue row to the virtual file row whose state changes.
        final String[] selectionArgs = { update.getInternalFileName() };
        operations.add(ContentProviderOperation.newUpdate(VirtualFiles.CONTENT_URI)
                .withValue(VirtualFiles.COLUMN_NAME_STATE, 1)
                .withSelection(SELECTION__UPLOAD_BY_INTERNAL_NAME, selectionArgs).build());
        try {
            // Operations run in list order: the queue insert first, then the state update.
            resolver.applyBatch(CloudDriveContract.CONTENT_AUTHORITY, operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queues an upload for a new file and inserts its virtual file row with state 2. That is the
     * state removeUpload deletes rather than resets. Errors are printed, and false tells the caller
     * that the batch failed.
     */
    public static boolean addNewUpload(Context context, UploadDBO newUpload) {
        final ContentResolver resolver = context.getContentResolver();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        final ContentValues uploadValues = newUpload.createContentValues();
        operations.add(ContentProviderOperation.newInsert(UploadQueue.CONTENT_URI).withValues(uploadValues).build());

        // creationTime fills both creation and last write time, and last access gets the current
        // time. For example, with creationTime 1000 and a current time of 5000, the row stores
        // 1000, 1000 and 5000.
        final long time = new Date().getTime(), creationTime = newUpload.getCreationTimeOrNow();
        // The capacity of 12 matches the twelve values put below.
        final ContentValues vfValues = new ContentValues(12);
        vfValues.put(VirtualFiles.COLUMN_NAME_SHARE_ID, newUpload.getShareId());
        vfValues.put(VirtualFiles.COLUMN_NAME_INTERNAL_NAME, newUpload.getInternalFileName());
        vfValues.put(VirtualFiles.COLUMN_NAME_TICK, 0);
        vfValues.put(VirtualFiles.COLUMN_NAME_PARENT_ID, newUpload.getParentId());
        vfValues.put(VirtualFiles.COLUMN_NAME_FILE_SIZE, newUpload.getFileSize());
        vfValues.put(VirtualFiles.COLUMN_NAME_PUBLIC_NAME, newUpload.getPublicName());
        vfValues.put(VirtualFiles.COLUMN_NAME_CREATION_TIME, creationTime);
        vfValues.put(VirtualFiles.COLUMN_NAME_LAST_ACCESS_TIME, time);
        vfValues.put(VirtualFiles.COLUMN_NAME_LAST_WRITE_TIME, creationTime);
        vfValues.put(VirtualFiles.COLUMN_NAME_ATTRIBUTES, 32);
        // The user is read from the Settings singleton when the upload is queued.
        vfValues.put(VirtualFiles.COLUMN_NAME_USER, Settings.getInstance().getUserMail());
        vfValues.put(VirtualFiles.COLUMN_NAME_STATE, 2);
        operations.add(ContentProviderOperation.newInsert(VirtualFiles.CONTENT_URI).withValues(vfValues).build());

        try {
            resolver.applyBatch(CloudDriveContract.CONTENT_AUTHORITY, operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean removeUpload(Context context, String internalName) {
        final ContentResolver resolver = context.getContentResolver();

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // This read runs before, and outside of, the batch built below.
        final RfVirtualFile vf = VirtualFilesDBA.getVirtualFile(context, internalName);
        final String[] selectionArgs = { internalName };
        // Without a virtual file row, the batch holds only the queue delete.
        if (vf != null) {
            // A file that only exists locally is dropped, otherwise its state is reset
            if (vf.state == 2)
                operations.add(ContentProviderOperation.newDelete(VirtualFiles.CONTENT_URI)
                        .withSelection(SELECTION__UPLOAD_BY_INTERNAL_NAME, selectionArgs).build());
            else
                operations.add(ContentProviderOperation.newUpdate(VirtualFiles.CONTENT_URI)
                        .withValue(VirtualFiles.COLUMN_NAME_STATE, 0)
                        .withSelection(SELECTION__UPLOAD_BY_INTERNAL_NAME, selectionArgs).build());
        }
        // The queue row is deleted in every case, after the virtual file change.
        operations.add(ContentProviderOperation.newDelete(UploadQueue.CONTENT_URI)
                .withSelection(SELECTION__UPLOAD_BY_INTERNAL_NAME, selectionArgs).build());
        try {
            resolver.applyBatch(CloudDriveContract.CONTENT_AUTHORITY, operations);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param context Context
     * @return Number of changes remaining to be uploaded
     */
    public static int getPendingUploadsCount(final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        // The projection comes from a string array resource, and only column 0 is read back as an
        // int.
        final Cursor cursor = resolver.query(UploadQueue.CONTENT_URI,
                context.getResources().getStringArray(R.array.sql_projection__count_all),
                null, null, null);

        int result = 0;
        if (cursor != null) {
            // Keeps the value from the last row. The count stays 0 when the cursor is null or has
            // no rows.
            while (cursor.moveToNext())
                result = cursor.getInt(0);
            cursor.close();
        }

        return result;
    }
}
