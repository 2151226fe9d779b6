/*
 * Handles the confirm button of the copy-target prompt. It joins the path typed into
 * MyFile.targetInput with the source name and rejects a result that already exists. Otherwise it
 * opens a second confirmation whose positive button gets a CopyConfirmListener holding this
 * controller, the source and the computed destination.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class FileCopyController implements DialogInterface.OnClickListener {

    FileCopyController(MyFile myfile, File file) {
        myFile = myfile;
        source = file;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        String input = myFile.targetInput.getText().toString();
        // A separator is added only when the input lacks one: input "/sdcard/docs" or
        // "/sdcard/docs/" with source "a.txt" both give "/sdcard/docs/a.txt".
        String target = input.endsWith(File.separator) ? input
                + source.getName() : input
                + File.separator + source.getName();
        File otherpath = new File(target);
        // An existing destination stops here with a name-clash toast, and no confirmation dialog
        // is shown.
        if (otherpath.exists()) {
            Toast.makeText(myFile, "指定文件'" + otherpath.getName()
                    + "'与现有文件重名,请指定另一名称!", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    myFile)
                    .setTitle("注意")
                    .setIcon(R.drawable.alert)
                    .setMessage(
                            "确定要把" + (source.isDirectory() ? "文件夹" : "文件")
                                    + "'" + source.getName() + "'复制到'"
                                    + otherpath.getParent() + "'吗?");
            builder.setPositiveButton(
                    "确定",
                    new CopyConfirmListener(this, source, otherpath));
            builder.setNegativeButton("取消", new CancelDialogListener(
                    this));
            builder.show();
        }
    }

    final MyFile myFile;
    private final File source;
}
