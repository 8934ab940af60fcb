/*
 * Reports a zip job from the ZipTask fields it reads: on success, a long toast with total as the
 * item count, the archive name and the folder being scanned; otherwise a short cannot-zip notice.
 */
package com.zenriria.files2;

import android.content.res.Resources;
import android.widget.Toast;

import com.robinhdvideoplayer.R;

class ZipResultNotifier implements Runnable {
	final ZipTask task;

	ZipResultNotifier(final ZipTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final Resources resources = this.task.activity.getResources();
		String message;
		if (this.task.success) {
			message = this.task.total + " " + resources.getString(R.string.items) + " "
					+ resources.getString(R.string.added_to_the_archive) + ":" + "\n" + this.task.zipName + "\n"
					+ this.task.activity.getString(R.string.msg_start_scanning_folder) + this.task.folder;
			Toast.makeText(this.task.activity, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this.task.activity, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
		}
	}
}
