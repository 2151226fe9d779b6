/*
 * Carries out a rename once the user confirms the dialog from RenameDialogListener. It validates
 * the new path, then calls File.renameTo from source to target. On success it shows a toast and
 * navigates the owner to the parent folder, and a false result from renameTo yields an error
 * toast.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class RenameConfirmListener implements DialogInterface.OnClickListener {

    RenameConfirmListener(RenameDialogListener renamedialoglistener, File file,
                          String path, File destination, String folder) {
        parentListener = renamedialoglistener;
        source = file;
        newPath = path;
        target = destination;
        parentPath = folder;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        boolean isOK = false;
        // Directories and files are validated differently: a directory's newPath goes to
        // CommonUtils.isPathSafe and a file's to CommonUtils.isNameSafe. Either rejection shows
        // the toast asking for input without "//".
        if (source.isDirectory()) {
            if (CommonUtils.isPathSafe(newPath)) {
                isOK = source.renameTo(target);
                if (isOK) {
                    Toast.makeText(parentListener.owner,
                            "已修改!", Toast.LENGTH_SHORT).show();
                    MyFile.navigateTo(parentListener.owner, parentPath);

                } else
                    Toast.makeText(parentListener.owner,
                            "出错!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parentListener.owner,
                        "请输入正确的格式(不包含//)!", Toast.LENGTH_SHORT).show();
            }
        } else if (CommonUtils.isNameSafe(newPath)) {
            isOK = source.renameTo(target);
            if (isOK) {
                Toast.makeText(parentListener.owner,
                        "已修改!", Toast.LENGTH_SHORT).show();
                MyFile.navigateTo(parentListener.owner, parentPath);
            } else
                Toast.makeText(parentListener.owner,
                        "出错!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(parentListener.owner,
                    "请输入正确的格式(不包含//)!", Toast.LENGTH_SHORT).show();
        }
    }

    final RenameDialogListener parentListener;
    private final File source;
    /**
     * Parent folder with a trailing "/", as built by RenameDialogListener; newPath is that folder
     * plus the typed name.
     */
    private final String parentPath;
    private final File target;
    private final String newPath;
}
