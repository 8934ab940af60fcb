/*
 * Builds a zip archive of a list of files as a background task and reports the result on the
 * handler's thread. run writes the archive through MediaFileHelper.createZipArchive and posts a
 * toast when that throws with a message. It then posts a ZipResultNotifier holding this task,
 * which can read success and total. After a successful archive, the media folder is rescanned.
 */
package com.zenriria.files2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

final class ZipTask implements Runnable {

    boolean success;
    final ArrayList files;
    int total;
    final String folder, zipName;
    final Handler handler;
    final Activity activity;

    ZipTask(ArrayList files, String folder, String name, Handler handler, Activity activity) {
        this.files = files;
        this.folder = folder;
        this.zipName = name;
        this.handler = handler;
        this.activity = activity;
        total = files.size();
        success = false;
    }

    @Override
    public void run() {
        // For folder "/sdcard/Docs" and name "trip", the archive path is "/sdcard/Docs/trip.zip".
        String path = folder + File.separator + zipName + ".zip";
        try {
            success = MediaFileHelper.createZipArchive(zipName, files, path);
        } catch (final Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getLocalizedMessage()))
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        }

        handler.post(new ZipResultNotifier(this));

        if (success)
            MediaFileHelper.refreshMediaFolder(activity, folder, false);
    }

}
