/*
 * Names the content provider's authority, its base URI and, for each table, its name, column
 * names, MIME types and content URIs. The db helpers build queries and batch operations from these
 * constants, so a name here must match what the provider and its tables use. UploadQueue and
 * VirtualFiles share the share_id, parent_id, internal_name, public_name, file_size and
 * creation_time column names, which lets one selection string match rows in both.
 */
package com.fenrilix.clouddrive.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Definitions for the CloudDrive provider contents
 */
public class CloudDriveContract {
    /**
     * UploadQueueDBA passes this string to applyBatch, and Android routes the batch to the
     * provider registered under it.
     */
    public static final String CONTENT_AUTHORITY = "com.dolphiq.cloudhd.provider";
    /**
     * Every table URI below extends this base.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_DOWNLOADS = "downloads";
    public static final String PATH_FILES = "files";
    public static final String PATH_FILES_STABLE = "files_stable";
    public static final String PATH_SHARES = "shares";

    /**
     * Upload queue
     */
    public static class UploadQueue implements BaseColumns {
        public static final String TABLE_NAME = "upload_queue";
        /**
         * Read only in sort order; it is neither in the upload projection nor set here.
         */
        public static final String COLUMN_NAME_PRIORITY = "priority";
        public static final String COLUMN_NAME_SHARE_ID = "share_id";
        public static final String COLUMN_NAME_PARENT_ID = "parent_id";
        /**
         * The same column name as in VirtualFiles, which lets one internal-name selection match
         * rows in both tables.
         */
        public static final String COLUMN_NAME_INTERNAL_NAME = "internal_name";
        public static final String COLUMN_NAME_PUBLIC_NAME = "public_name";
        public static final String COLUMN_NAME_FILE_SIZE = "file_size";
        public static final String COLUMN_NAME_FILE_HASH = "file_hash";
        public static final String COLUMN_NAME_FILE_PATH = "file_path";
        public static final String COLUMN_NAME_CREATION_TIME = "creation_time";

        /**
         * The dir type describes a set of rows, and the item type below describes one row, as
         * Android content MIME types do.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.dolphiq.cloudhd.uploads";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.dolphiq.cloudhd.upload";
        /**
         * existsUpload appends an internal name to this URI to address a single queued upload.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOWNLOADS).build();
    }

    /**
     * Virtual files cache
     */
    public static class VirtualFiles implements BaseColumns {
        public static final String TABLE_NAME = "virtual_files";
        public static final String COLUMN_NAME_SHARE_ID = "share_id";
        public static final String COLUMN_NAME_INTERNAL_NAME = "internal_name";
        public static final String COLUMN_NAME_TICK = "tick";
        public static final String COLUMN_NAME_PARENT_ID = "parent_id";
        public static final String COLUMN_NAME_FILE_SIZE = "file_size";
        public static final String COLUMN_NAME_PUBLIC_NAME = "public_name";
        public static final String COLUMN_NAME_CREATION_TIME = "creation_time";
        public static final String COLUMN_NAME_LAST_ACCESS_TIME = "last_access_time";
        public static final String COLUMN_NAME_LAST_WRITE_TIME = "last_write_time";
        /**
         * addNewUpload writes 32 here for a new file.
         */
        public static final String COLUMN_NAME_ATTRIBUTES = "attributes";
        public static final String COLUMN_NAME_LOCAL = "local";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_USER = "user";
        /**
         * UploadQueueDBA writes 0, 1 and 2 here: 2 for a new file inserted with its upload, 1 for
         * an existing file given an update, and 0 when an upload is removed without deleting the
         * row.
         */
        public static final String COLUMN_NAME_STATE = "state";
        public static final String COLUMN_NAME_IS_LOCKED = "locked";
        public static final String COLUMN_NAME_LOCKED_BY = "locked_by";

        public static final String COLUMN_NAME_DOWNLOAD_URL = "download_url";
        public static final String COLUMN_NAME_DOWNLOADED = "downloaded";
        public static final String COLUMN_NAME_DOWNLOAD_NAME = "download_name";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.dolphiq.cloudhd.files";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.dolphiq.cloudhd.file";
        /**
         * UploadQueueDBA sends all its virtual file inserts, updates and deletes to this URI.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_FILES);
        /**
         * Built from the same path as CONTENT_URI, so the two URIs are equal.
         */
        public static final Uri CONTENT_URI_VOLATILE = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_FILES);
        /**
         * The only virtual files URI built on the separate files_stable path.
         */
        public static final Uri CONTENT_URI_STABLE = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_FILES_STABLE);
    }

    /**
     * Managed shares
     */
    public static class ManagedShares implements BaseColumns {
        public static final String TABLE_NAME = "managed_shares";
        public static final String COLUMN_NAME_SHARE_ID = "share_id";
        public static final String COLUMN_NAME_SHARE_NAME = "share_name";
        public static final String COLUMN_NAME_SHARE_PATH = "share_path";
        public static final String COLUMN_NAME_VSHARE_ID = "vshare_id";
        public static final String COLUMN_NAME_VSHARE_NAME = "vshare_name";
        public static final String COLUMN_NAME_VSHARE_SERVER_URL = "vshare_server_url";
        public static final String COLUMN_NAME_PARENT_SHARE_ID = "parent_share_id";
        public static final String COLUMN_NAME_SHARE_TYPE = "share_type";
        public static final String COLUMN_NAME_ASSOCIATION_TYPE = "association_type";
        public static final String COLUMN_NAME_FILE_SHARE_RIGHTS = "file_share_rights";
        public static final String COLUMN_NAME_SHARE_SHARE_RIGHTS = "share_share_rights";
        public static final String COLUMN_NAME_FILE_SHARE = "file_share";
        public static final String COLUMN_NAME_ONLINE = "online";
        public static final String COLUMN_NAME_COOKIE = "cookie";
        public static final String COLUMN_NAME_DOMAIN_TOKEN = "domain_token";
        public static final String COLUMN_NAME_LAST_APPLIED_JOURNAL_TICK = "last_applied_journal_tick";
        public static final String COLUMN_NAME_LAST_APPLIED_JOURNAL_TICK_LOCAL = "last_applied_journal_tick_local";
        public static final String COLUMN_NAME_ORIGINAL_TICK = "original_tick";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_NAME_SHARE_CHANGED = "share_changed";
        public static final String COLUMN_NAME_SUBSHARE_INTERNAL_NAME = "subshare_internal_name";
        public static final String COLUMN_NAME_LAST_UPDATED = "last_updated";
        public static final String COLUMN_NAME_SYNC = "sync";
        public static final String COLUMN_NAME_ACL_TYPE = "acl_type";
        public static final String COLUMN_NAME_ACL_TOKEN = "acl_token";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.dolphiq.cloudhd.shares";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.dolphiq.cloudhd.share";
        /**
         * Appends the shares path to the base URI, the same way as for VirtualFiles.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, PATH_SHARES);
    }
}
