/*
 * Checks UploadQueueDBA against the real provider on a Robolectric application. Each test queues
 * entries through UploadQueueDBA and then reads back the queue and the virtual files table. Some
 * tests also write rows straight through the content resolver to set up cases UploadQueueDBA
 * cannot produce. Each test assumes an empty queue and an empty table at its start.
 */
package com.fenrilix.clouddrive.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenrilix.clouddrive.Settings;
import com.fenrilix.clouddrive.provider.CloudDriveContract.UploadQueue;
import com.fenrilix.clouddrive.provider.CloudDriveContract.VirtualFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueDBATest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A creation time of 1000 rather than 0 keeps getCreationTimeOrNow from falling back to the
     * clock, so tests can compare it exactly.
     */
    private static UploadDBO upload(String internalName) {
        return new UploadDBO("share", "parent", internalName, internalName + ".txt", 10, "hash-" + internalName,
                "/files/" + internalName, 1000);
    }

    /**
     * Writes only name and state, the two columns that addUpdate and removeUpload are checked
     * against.
     */
    private void insertVirtualFile(String internalName, int state) {
        final ContentValues values = new ContentValues();
        values.put(VirtualFiles.COLUMN_NAME_INTERNAL_NAME, internalName);
        values.put(VirtualFiles.COLUMN_NAME_STATE, state);
        context.getContentResolver().insert(VirtualFiles.CONTENT_URI, values);
    }

    private Cursor queryVirtualFile(String internalName) {
        final Cursor cursor = context.getContentResolver().query(VirtualFiles.CONTENT_URI,
                new String[] { VirtualFiles.COLUMN_NAME_STATE, VirtualFiles.COLUMN_NAME_TICK,
                        VirtualFiles.COLUMN_NAME_ATTRIBUTES, VirtualFiles.COLUMN_NAME_USER,
                        VirtualFiles.COLUMN_NAME_CREATION_TIME, VirtualFiles.COLUMN_NAME_LAST_WRITE_TIME,
                        VirtualFiles.COLUMN_NAME_LAST_ACCESS_TIME },
                VirtualFiles.COLUMN_NAME_INTERNAL_NAME + "=?", new String[] { internalName }, null);
        // Null when no row has that name, which the removal test uses to check a deletion.
        return cursor.moveToFirst() ? cursor : null;
    }

    @Test
    public void addNewUpload_queuesFileAndAddsLocalVirtualFile() {
        Settings.getInstance().setUserMail("user@example.com");
        // Taken before the call, so a last access time set from the clock during the call is at
        // least this value.
        final long before = System.currentTimeMillis();
        UploadQueueDBA.addNewUpload(context, upload("a"));

        assertTrue(UploadQueueDBA.existsUpload(context, "a"));
        final Cursor vf = queryVirtualFile("a");
        // Indexes follow the projection order. The expected values are state 2, tick 0, attributes
        // 32 and the signed-in user's mail, then creation and last write times both 1000 from the
        // upload.
        assertEquals(2, vf.getInt(0));
        assertEquals(0, vf.getInt(1));
        assertEquals(32, vf.getInt(2));
        assertEquals("user@example.com", vf.getString(3));
        assertEquals(1000, vf.getLong(4));
        assertEquals(1000, vf.getLong(5));
        assertTrue(vf.getLong(6) >= before);
    }

    @Test
    public void addUpdate_queuesFileAndSetsItsStateToOne() {
        // Starting at state 0 shows that addUpdate, not the setup, produces state 1.
        insertVirtualFile("a", 0);
        UploadQueueDBA.addUpdate(context, upload("a"));

        assertTrue(UploadQueueDBA.existsUpload(context, "a"));
        assertEquals(1, queryVirtualFile("a").getInt(0));
    }

    @Test
    public void getNextUpload_givesHeadWithAllValues_orNullWhenEmpty() {
        // Checked before any insert, while the queue is empty.
        assertNull(UploadQueueDBA.getNextUpload(context));
        UploadQueueDBA.addNewUpload(context, upload("a"));

        final UploadDBO next = UploadQueueDBA.getNextUpload(context);
        assertEquals("share", next.getShareId());
        assertEquals("parent", next.getParentId());
        assertEquals("a", next.getInternalFileName());
        assertEquals("a.txt", next.getPublicName());
        assertEquals(10, next.getFileSize());
        assertEquals("hash-a", next.getFileHash());
        assertEquals("/files/a", next.getFilePath());
        // 1000 comes back because the stored creation time is non-zero.
        assertEquals(1000, next.getCreationTimeOrNow());
    }

    @Test
    public void getNextUpload_takesLowestPriorityThenOldest() {
        UploadQueueDBA.addNewUpload(context, upload("a"));
        UploadQueueDBA.addNewUpload(context, upload("b"));
        // Both entries have the default priority 0, so a, the older one because it was inserted
        // first, is the head.
        assertEquals("a", UploadQueueDBA.getNextUpload(context).getInternalFileName());

        final ContentValues urgent = upload("c").createContentValues();
        // Priority -1 sorts below the default 0, so c becomes the head even though it was queued
        // last. It goes in through the resolver because UploadDBO never sets priority.
        urgent.put(UploadQueue.COLUMN_NAME_PRIORITY, -1);
        context.getContentResolver().insert(UploadQueue.CONTENT_URI, urgent);
        assertEquals("c", UploadQueueDBA.getNextUpload(context).getInternalFileName());
    }

    @Test
    public void existsUpload_onlyForQueuedNames() {
        UploadQueueDBA.addNewUpload(context, upload("a"));

        assertTrue(UploadQueueDBA.existsUpload(context, "a"));
        assertFalse(UploadQueueDBA.existsUpload(context, "b"));
    }

    @Test
    public void removeUpload_deletesLocalFile_resetsSyncedFile_andWorksWithoutFile() {
        UploadQueueDBA.addNewUpload(context, upload("local"));
        insertVirtualFile("synced", 0);
        UploadQueueDBA.addUpdate(context, upload("synced"));
        // Queued through the resolver alone, so nofile has a queue row but no virtual file row.
        context.getContentResolver().insert(UploadQueue.CONTENT_URI, upload("nofile").createContentValues());

        UploadQueueDBA.removeUpload(context, "local");
        UploadQueueDBA.removeUpload(context, "synced");
        UploadQueueDBA.removeUpload(context, "nofile");

        assertEquals(0, UploadQueueDBA.getPendingUploadsCount(context));
        // The entry queued as new is gone from virtual files, while the updated one stays with its
        // state back to 0.
        assertNull(queryVirtualFile("local"));
        assertEquals(0, queryVirtualFile("synced").getInt(0));
    }

    @Test
    public void getPendingUploadsCount_countsQueuedUploads() {
        assertEquals(0, UploadQueueDBA.getPendingUploadsCount(context));
        UploadQueueDBA.addNewUpload(context, upload("a"));
        UploadQueueDBA.addNewUpload(context, upload("b"));

        assertEquals(2, UploadQueueDBA.getPendingUploadsCount(context));
    }
}
