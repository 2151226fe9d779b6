/*
 * Confirms deletion of one file or directory chosen in MyFile: on click it deletes source, shows a
 * short success or error toast, and on success calls MyFile.navigateTo with the parent path.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    DeleteConfirmListener(MyFile myfile, File file) {
        owner = myfile;
        source = file;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        boolean isOK = false;
        // Directories go through the owner's instance method deleteDirectory, plain files through
        // the static MyFile.deleteFile, and both report success as a boolean that picks the toast.
        if (source.isDirectory()) {
            isOK = owner.deleteDirectory(source);
            if (isOK) {
                Toast.makeText(owner, "已删除!",
                        Toast.LENGTH_SHORT).show();
                MyFile.navigateTo(owner, source.getParent());
            } else {
                Toast.makeText(owner, "出错!",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            isOK = MyFile.deleteFile(source);
            if (isOK) {
                Toast.makeText(owner, "已删除!",
                        Toast.LENGTH_SHORT).show();
                MyFile.navigateTo(owner, source.getParent());
            } else {
                Toast.makeText(owner, "出错!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    final MyFile owner;
    private final File source;
}
