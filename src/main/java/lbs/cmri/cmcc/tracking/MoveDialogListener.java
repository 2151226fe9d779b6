/*
 * Handles the confirm button of the move-target prompt. It builds the destination from
 * MyFile.targetInput plus the source name and refuses an existing destination with a name-clash
 * toast. Otherwise it shows a confirmation dialog whose buttons are a MoveConfirmListener and a
 * MoveCancelListener, both given this listener so they can reach owner.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class MoveDialogListener implements DialogInterface.OnClickListener {

    MoveDialogListener(MyFile myfile, File file) {
        owner = myfile;
        source = file;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        String input = owner.targetInput.getText().toString();
        // A trailing separator is not doubled: input "/sdcard/x/" or "/sdcard/x" with source "b"
        // both yield "/sdcard/x/b".
        String target = input.endsWith(File.separator) ? input
                + source.getName() : input
                + File.separator + source.getName();
        File otherpath = new File(target);
        if (otherpath.exists()) {
            Toast.makeText(owner, "指定文件'" + otherpath.getName()
                    + "'与现有文件重名,请指定另一名称!", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    owner)
                    .setTitle("注意")
                    .setIcon(R.drawable.alert)
                    .setMessage(
                            "确定要把" + (source.isDirectory() ? "文件夹" : "文件")
                                    + "'" + source.getName() + "'移动到'"
                                    + otherpath.getParent() + "'吗?");
            builder.setPositiveButton(
                    "确定",
                    new MoveConfirmListener(this, source, otherpath));
            builder.setNegativeButton("取消", new MoveCancelListener(this));
            builder.show();
        }


    }

    /**
     * Read by the confirm and cancel listeners through their parentListener field.
     */
    final MyFile owner;
    private final File source;

}
