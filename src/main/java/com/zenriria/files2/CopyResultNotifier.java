/*
 * Reports a finished CopyFilesTask on the handler's thread, reading copiedCount after the copy
 * loop: a long toast with the count, the localized copied-to text and folderPath, or a short
 * cannot-copy notice when nothing was copied.
 */
package com.zenriria.files2;

import android.content.res.Resources;
import android.widget.Toast;

import com.robinhdvideoplayer.R;

class CopyResultNotifier implements Runnable {
	final CopyFilesTask task;

	CopyResultNotifier(final CopyFilesTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final Resources resources = this.task.activity.getResources();
		if (this.task.copiedCount > 0) {
			final String message = this.task.copiedCount + " " + resources.getString(R.string.items) + " "
					+ resources.getString(R.string.copied_to_folder) + ":" + "\n" + this.task.folderPath + "\n"
					+ this.task.activity.getString(R.string.msg_start_scanning_folder) + this.task.folderPath;
			Toast.makeText(this.task.activity, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.task.activity, R.string.cannot_copy_files, Toast.LENGTH_SHORT).show();
		}
	}
}
