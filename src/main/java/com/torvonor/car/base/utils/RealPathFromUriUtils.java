/*
 * Turns a file or content uri into a file system path by reading the media store's data column.
 */
package com.torvonor.car.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathFromUriUtils {

    /**
     * File path of a file uri, a media uri or a media document; null when the provider has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // The document id is split on colons: "video" in the first part picks the video table
            // and anything else picks the image table. The last part is the row id, so "video:42"
            // queries video row 42.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            uri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{split[split.length - 1]};
        }
        // Other uris are queried as they are, with no selection. Try-with-resources closes the
        // cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
