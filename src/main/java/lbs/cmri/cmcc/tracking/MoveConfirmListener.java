/*
 * Performs a move once the user confirms the dialog built by MoveDialogListener. It checks the
 * destination path with CommonUtils.isPathSafe. Directories are moved through the owner's
 * moveDirectory and files through the static MyFile.moveFile. It then shows a toast and, on
 * success, navigates to the destination folder. Every MyFile access goes through
 * parentListener.owner.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class MoveConfirmListener implements DialogInterface.OnClickListener {

    MoveConfirmListener(
            MoveDialogListener movedialoglistener, File file, File destination) {
        parentListener = movedialoglistener;
        source = file;
        target = destination;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        boolean isOK = false;
        if (source.isDirectory()) {
            if (CommonUtils.isPathSafe(target.getPath())) {
                // Both move calls receive the destination's parent folder, not the full target:
                // for target "/sdcard/docs/a.txt" they get "/sdcard/docs", which is also the
                // folder navigated to afterwards.
                isOK = parentListener.owner.moveDirectory(source.getPath(),
                        target.getParent());
                if (isOK) {
                    Toast.makeText(parentListener.owner, "已移动!", Toast.LENGTH_SHORT)
                            .show();
                    MyFile.navigateTo(parentListener.owner, target.getParent());
                } else
                    Toast.makeText(parentListener.owner, "出错!", Toast.LENGTH_SHORT)
                            .show();
            } else {
                // A path rejected by isPathSafe gets a toast asking for input without "//", and
                // nothing is moved.
                Toast.makeText(parentListener.owner, "请输入正确的格式(不包含//)!",
                        Toast.LENGTH_SHORT).show();

            }
        } else if (CommonUtils.isPathSafe(target.getPath())) {
            isOK = MyFile.moveFile(source.getPath(), target.getParent());
            if (isOK) {
                Toast.makeText(parentListener.owner, "已移动!", Toast.LENGTH_SHORT)
                        .show();
                MyFile.navigateTo(parentListener.owner, target.getParent());
            } else
                Toast.makeText(parentListener.owner, "出错!", Toast.LENGTH_SHORT)
                        .show();
        } else {
            Toast.makeText(parentListener.owner, "请输入正确的格式(不包含//)!",
                    Toast.LENGTH_SHORT).show();

        }
    }

    final MoveDialogListener parentListener;
    private final File source;
    private final File target;
}
