/*
 * Copies each path in files into destDir on whatever thread runs it, counting successes in
 * copiedCount. A failing file is logged and, when it has a message, toasted through handler, and
 * the loop carries on. After the loop CopyResultNotifier is posted to report the count, and a
 * positive count starts a rescan of folderPath with SetupService.
 */
package com.zenriria.files2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

final class CopyFilesTask implements Runnable {
	final ArrayList files;
	final File destDir;
	final Handler handler;
	final Activity activity;
	final String folderPath;
	int copiedCount = 0;

	CopyFilesTask(final ArrayList files, final File destDir, final Handler handler, final Activity activity,
			final String folderPath) {
		this.files = files;
		this.destDir = destDir;
		this.handler = handler;
		this.activity = activity;
		this.folderPath = folderPath;
		this.copiedCount = 0;
	}

	@Override
	public void run() {
		File file = null;
		for (Object f : this.files) {
			try {
				// A non-String entry fails the cast and is handled like a copy failure.
				file = new File((String) f);
				// false gives the copy a new modified date; a file of the same name in destDir is
				// overwritten.
				FileUtils.copyFileToDirectory(file, this.destDir, false);
				++this.copiedCount;
			} catch (Exception e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
					this.handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CopyFilesTask.this.activity, e.getLocalizedMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}
		this.handler.post(new CopyResultNotifier(this));
		if (this.copiedCount > 0) {
			MediaFileHelper.refreshMediaFolder(this.activity, this.folderPath, true);
		}
	}
}
