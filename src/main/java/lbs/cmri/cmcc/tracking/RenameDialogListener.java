/*
 * Handles the confirm button of the rename prompt. It places the name typed into
 * MyFile.targetInput in the source's own folder and screens out names that already exist.
 * Otherwise it asks for confirmation, with a RenameConfirmListener and a RenameCancelListener as
 * the dialog's buttons.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class RenameDialogListener implements DialogInterface.OnClickListener {

    RenameDialogListener(MyFile myfile, File file) {
        owner = myfile;
        source = file;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String input = owner.targetInput.getText().toString();
        // The appended "/" lets the typed name be concatenated directly: source "/sdcard/a.txt"
        // with input "b.txt" gives "/sdcard/b.txt".
        String parentPath = source.getParentFile().getPath() + "/";
        String target = parentPath + input;
        File otherpath = new File(target);
        if (otherpath.exists()) {
            // An existing target whose name equals the source's own name means the name was left
            // as is, so the toast says it was not changed instead of reporting a clash.
            if (!input.equals(source.getName())) {
                Toast.makeText(
                        owner,
                        "指定文件'" + input + "'与现有文件重名,请指定另一名称!",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner, "名称未修改!", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    owner)
                    .setTitle("注意")
                    .setIcon(R.drawable.alert)
                    .setMessage(
                            "确定要修改"
                                    + (source.isDirectory() ? "文件夹'" : "文件'")
                                    + source.getName() + "'名称为'" + input
                                    + "'吗?");
            builder.setPositiveButton("确定",
                    new RenameConfirmListener(this, source, target, otherpath,
                            parentPath));
            builder.setNegativeButton("取消", new RenameCancelListener(
                    this));
            builder.show();
        }

    }

    final MyFile owner;

    private final File source;
}
