/*
 * Resolves a file or content Uri to a filesystem path through a chain of cases. File Uris give
 * their own path. Document Uris from the external storage, downloads and media providers are
 * mapped to a path or a query, and any other content Uri is queried for its _data column. Every
 * dead end, including any exception, yields null, so callers must handle having no path.
 */
package com.eltevan.healthkp.Util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked document's Uri into a file path for the uploader, or null when it has none.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            if (!"content".equalsIgnoreCase(uri.getScheme())) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                // Document ids here look like volume:relative/path. Only the primary volume maps
                // to a path; other volumes give null.
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = id.split(":");
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // Some download ids carry the path itself after "raw:", which is cut off by
                    // skipping its 4 characters.
                    if (id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    // Any other download id must be numeric, since Long.parseLong throws otherwise
                    // and the outer catch turns that into null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = id.split(":");
                    // Media ids are type:rowid, and the row id is looked up in the external files
                    // table. An id without a colon throws on split[1] and gives null.
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{split[1]});
                }
            }
            return getDataColumn(context, uri, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The _data column of the first row, or null when the provider gives none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only _data is projected. A cursor without that column gives an index of -1 and null
            // is returned.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
