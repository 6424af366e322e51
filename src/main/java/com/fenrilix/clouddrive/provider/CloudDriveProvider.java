/*
 * Backs a ContentProvider with one SQLite database holding two tables, the upload queue and the
 * virtual files cache. URI_MATCHER maps each incoming URI to a code, and getTable turns that code
 * into a table name. Query, insert, update and delete all pass through getTable, so a URI it does
 * not know ends in IllegalArgumentException. The item URI of a queue entry carries the entry's
 * internal name as its last segment: query rewrites it into a WHERE clause on that column, and
 * insert builds such URIs for new queue rows. DatabaseHelper opens the database lazily, on the
 * first read or write.
 */
package com.fenrilix.clouddrive.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.fenrilix.clouddrive.provider.CloudDriveContract.UploadQueue;
import com.fenrilix.clouddrive.provider.CloudDriveContract.VirtualFiles;

/**
 * Serves the upload queue and the virtual files cache from a SQLite database.
 */
public class CloudDriveProvider extends ContentProvider {
    /**
     * Codes are only compared with each other. Query folds UPLOAD into UPLOADS before getTable
     * sees it.
     */
    private static final int UPLOADS = 1;
    private static final int UPLOAD = 2;
    private static final int FILES = 3;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(CloudDriveContract.CONTENT_AUTHORITY, CloudDriveContract.PATH_DOWNLOADS, UPLOADS);
        // The * wildcard stands for one segment holding an entry's internal name, the same value
        // insert appends.
        URI_MATCHER.addURI(CloudDriveContract.CONTENT_AUTHORITY, CloudDriveContract.PATH_DOWNLOADS + "/*", UPLOAD);
        URI_MATCHER.addURI(CloudDriveContract.CONTENT_AUTHORITY, CloudDriveContract.PATH_FILES, FILES);
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case UPLOADS:
                return UploadQueue.CONTENT_TYPE;
            case UPLOAD:
                return UploadQueue.CONTENT_ITEM_TYPE;
            case FILES:
                return VirtualFiles.CONTENT_TYPE;
            default:
                // Unknown URIs get null here, while the data methods throw for them.
                return null;
        }
    }

    /**
     * The sort order goes verbatim to the end of the SQL, so it may carry a LIMIT.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = URI_MATCHER.match(uri);
        if (match == UPLOAD) {
            // concatenateWhere ANDs the name test onto any caller selection, and
            // appendSelectionArgs puts the name after the caller's args so the new ? binds last.
            // For example, a URI ending in report with selection A=? and args [x] becomes (A=?)
            // AND (<internal name column>=?) with args [x, report].
            selection = DatabaseUtils.concatenateWhere(selection, UploadQueue.COLUMN_NAME_INTERNAL_NAME + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
            // Switching to UPLOADS lets getTable, which has no case for UPLOAD, resolve the queue
            // table.
            match = UPLOADS;
        }
        return databaseHelper.getReadableDatabase().query(getTable(uri, match), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = URI_MATCHER.match(uri);
        final long id = databaseHelper.getWritableDatabase().insert(getTable(uri, match), null, values);
        // SQLiteDatabase.insert returns -1 on failure, which callers see as a null URI.
        if (id == -1)
            return null;
        // Queue entries are addressed by internal name, files by row id
        if (match == UPLOADS)
            return uri.buildUpon().appendPath(values.getAsString(UploadQueue.COLUMN_NAME_INTERNAL_NAME)).build();
        // For files the new row id is appended, so row 5 yields the files URI with a last segment
        // of 5.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update and delete take the match unaltered, so only collection URIs reach a table. An
        // item URI of a queue entry lands in getTable's default case and throws.
        return databaseHelper.getWritableDatabase().update(getTable(uri, URI_MATCHER.match(uri)), values, selection,
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return databaseHelper.getWritableDatabase().delete(getTable(uri, URI_MATCHER.match(uri)), selection,
                selectionArgs);
    }

    private static String getTable(Uri uri, int match) {
        switch (match) {
            case UPLOADS:
                return UploadQueue.TABLE_NAME;
            case FILES:
                return VirtualFiles.TABLE_NAME;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "clouddrive.db";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            // The file name and version pass to SQLiteOpenHelper. It calls onCreate only when the
            // database file does not exist yet, and onUpgrade when the stored version is lower
            // than DATABASE_VERSION.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Priority defaults to 0, which is the value every row built from UploadDBO gets,
            // since that class never sets the column. The tests expect a lower value such as -1 to
            // put an entry at the head of the queue.
            db.execSQL("CREATE TABLE " + UploadQueue.TABLE_NAME + " ("
                    + UploadQueue._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UploadQueue.COLUMN_NAME_PRIORITY + " INTEGER NOT NULL DEFAULT 0, "
                    + UploadQueue.COLUMN_NAME_SHARE_ID + " TEXT, "
                    + UploadQueue.COLUMN_NAME_PARENT_ID + " TEXT, "
                    + UploadQueue.COLUMN_NAME_INTERNAL_NAME + " TEXT, "
                    + UploadQueue.COLUMN_NAME_PUBLIC_NAME + " TEXT, "
                    + UploadQueue.COLUMN_NAME_FILE_SIZE + " INTEGER, "
                    + UploadQueue.COLUMN_NAME_FILE_HASH + " TEXT, "
                    + UploadQueue.COLUMN_NAME_FILE_PATH + " TEXT, "
                    + UploadQueue.COLUMN_NAME_CREATION_TIME + " INTEGER)");
            // This table keeps its own _ID. Its rows are matched to queue entries by internal
            // name, not by id.
            db.execSQL("CREATE TABLE " + VirtualFiles.TABLE_NAME + " ("
                    + VirtualFiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + VirtualFiles.COLUMN_NAME_SHARE_ID + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_INTERNAL_NAME + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_TICK + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_PARENT_ID + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_FILE_SIZE + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_PUBLIC_NAME + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_CREATION_TIME + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_LAST_ACCESS_TIME + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_LAST_WRITE_TIME + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_ATTRIBUTES + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_LOCAL + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_SYNC + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_USER + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_STATE + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_IS_LOCKED + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_LOCKED_BY + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_DOWNLOAD_URL + " TEXT, "
                    + VirtualFiles.COLUMN_NAME_DOWNLOADED + " INTEGER, "
                    + VirtualFiles.COLUMN_NAME_DOWNLOAD_NAME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
