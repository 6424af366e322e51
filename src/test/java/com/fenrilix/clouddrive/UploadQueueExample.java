/*
 * Walks the upload queue through a short scenario on a Robolectric application. After each step it
 * prints the pending count, the internal name at the head of the queue, and whether each name in
 * NAMES is queued. Two new files are queued first, then an update of a file that already has a
 * virtual files row. Finally each name is removed in turn.
 */
package com.fenrilix.clouddrive;

import android.content.ContentValues;
import android.content.Context;

import com.fenrilix.clouddrive.db.UploadDBO;
import com.fenrilix.clouddrive.db.UploadQueueDBA;
import com.fenrilix.clouddrive.provider.CloudDriveContract.VirtualFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of a caller's use of the upload queue, under Robolectric. Plain test runs leave it out;
 * run it with: mvn -B test -Dtest=UploadQueueExample
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueExample {
    /**
     * Both the removal loop and each printed line use this order.
     */
    private static final String[] NAMES = { "report", "photo", "notes" };

    @Test
    public void run() {
        final Context context = RuntimeEnvironment.getApplication();
        // Set before any upload is queued; the tests expect addNewUpload to copy this mail into
        // the new virtual file row.
        Settings.getInstance().setUserMail("user@example.com");
        print(context, "start");

        UploadQueueDBA.addNewUpload(context, new UploadDBO("share1", "root", "report", "report.pdf", 2048,
                "hash-report", "/sdcard/report.pdf", 0));
        print(context, "queued new file report");
        UploadQueueDBA.addNewUpload(context, new UploadDBO("share1", "root", "photo", "photo.jpg", 4096,
                "hash-photo", "/sdcard/photo.jpg", 0));
        print(context, "queued new file photo");

        // Sync already wrote the row of the file that is updated
        final ContentValues synced = new ContentValues();
        synced.put(VirtualFiles.COLUMN_NAME_SHARE_ID, "share1");
        synced.put(VirtualFiles.COLUMN_NAME_INTERNAL_NAME, "notes");
        synced.put(VirtualFiles.COLUMN_NAME_PUBLIC_NAME, "notes.txt");
        synced.put(VirtualFiles.COLUMN_NAME_STATE, 0);
        // The state 0 row must exist before addUpdate, which the tests expect to move its state to
        // 1.
        context.getContentResolver().insert(VirtualFiles.CONTENT_URI, synced);
        UploadQueueDBA.addUpdate(context, new UploadDBO("share1", "root", "notes", "notes.txt", 512,
                "hash-notes", "/sdcard/notes.txt", 0));
        print(context, "queued update of notes");

        for (String name : NAMES) {
            UploadQueueDBA.removeUpload(context, name);
            print(context, "removed " + name);
        }
        // A name that was never queued shows as not queued.
        System.out.println("never queued: other queued=" + UploadQueueDBA.existsUpload(context, "other"));
    }

    private static void print(Context context, String step) {
        // Null once the queue is empty, which is printed as none.
        final UploadDBO next = UploadQueueDBA.getNextUpload(context);
        final StringBuilder line = new StringBuilder(step)
                .append(": pending=").append(UploadQueueDBA.getPendingUploadsCount(context))
                .append(", head=").append(next == null ? "none" : next.getInternalFileName());
        for (String name : NAMES)
            line.append(", ").append(name).append(" queued=").append(UploadQueueDBA.existsUpload(context, name));
        System.out.println(line);
    }
}
