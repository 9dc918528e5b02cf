/*
 * Static helpers for the update flow. They give the private folder downloads go to, check whether
 * a file there parses as an installable package, and start the system installer on it through a
 * FileProvider content URI.
 */
package com.example.appupdate.news.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UpdateUtils {

    public static String getApkSaveDir(Context context) {
        File dir = new File(context.getFilesDir(), "apk");
        // The result is ignored; an existing folder is fine, and the path is returned either way.
        dir.mkdirs();
        // The trailing separator lets callers append a bare file name.
        return dir.getPath() + File.separator;
    }

    public static boolean getUnInstallApkInfo(Context context, String path) {
        // False for a missing, partial or non-APK file, since getPackageArchiveInfo then returns
        // null.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApk(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
