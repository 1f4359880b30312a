package cn.bertsir.zbar.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

// Replacement for the QR-code library (not served): the file path of a picked picture.
public class a_2 {

    public static String a(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
