/*
 * Resolves a Uri to a file-system path. File Uris give their path directly, content Uris are
 * queried through the ContentResolver for the MediaStore DATA column, and any other scheme gives
 * null.
 */
package info.priririo.barcodereader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file:// or content:// Uri, or null when there is none.
 */
public class FilePath {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String column = MediaStore.MediaColumns.DATA;
            // A null cursor, which query may return, leaves the result null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(column);
                // A provider without the DATA column gives index -1, and an empty cursor fails
                // moveToFirst; both cases keep the result null.
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }
}
