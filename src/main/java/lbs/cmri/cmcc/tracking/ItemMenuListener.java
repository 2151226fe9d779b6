/*
 * Dispatches a pick from the per-item action list to MyFile for one file: index 0 copies, 1 moves,
 * 2 opens the rename dialog, and 3 opens the delete dialog.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

import java.io.File;

final class ItemMenuListener implements DialogInterface.OnClickListener {

    ItemMenuListener(MyFile myfile, File file) {
        owner = myfile;
        source = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other index does nothing.
        if (which == 0)
            owner.copyItem(source);
        else if (which == 1)
            owner.moveItem(source);
        else if (which == 2)
            MyFile.showRenameDialog(owner, source);
        else if (which == 3)
            MyFile.showDeleteDialog(owner, source);
    }

    final MyFile owner;
    private final File source;
}
