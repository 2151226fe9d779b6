/*
 * Runs a confirmed copy of a file or directory. On click it checks the target path's format and
 * asks the owning controller's myFile to copy the source into the target's parent folder. It then
 * shows a toast with the outcome and, on success, navigates to that folder.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class CopyConfirmListener implements DialogInterface.OnClickListener {
	private final File sourceFile;
	private final File targetFile;
	final FileCopyController owner;

	CopyConfirmListener(FileCopyController controller, File source, File target) {
		owner = controller;
		sourceFile = source;
		targetFile = target;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Directories are checked with isPathSafe and copied with copyDirectory, while files are
		// checked with isNameSafe and copied with copyFile. Both copy calls receive
		// targetFile.getParent(), not targetFile itself.
		if (sourceFile.isDirectory()) {
			if (!CommonUtils.isPathSafe(targetFile.getPath())) {
				Toast.makeText(owner.myFile, "请输入正确的格式(不包含//)!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (owner.myFile.copyDirectory(sourceFile.getPath(),
					targetFile.getParent())) {
				Toast.makeText(owner.myFile, "已复制!",
						Toast.LENGTH_SHORT).show();
				// navigateTo runs only after a successful copy, so a failed copy leaves the
				// current view where it was.
				MyFile.navigateTo(owner.myFile,
						targetFile.getParent());
				return;
			} else {
				Toast.makeText(owner.myFile, "出错!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (!CommonUtils.isNameSafe(targetFile.getPath())) {
				Toast.makeText(owner.myFile, "请输入正确的格式(不包含//)!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (owner.myFile.copyFile(sourceFile.getPath(),
					targetFile.getParent())) {
				Toast.makeText(owner.myFile, "已复制!",
						Toast.LENGTH_SHORT).show();
				MyFile.navigateTo(owner.myFile,
						targetFile.getParent());
				return;
			} else {
				Toast.makeText(owner.myFile, "出错!",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}
}
