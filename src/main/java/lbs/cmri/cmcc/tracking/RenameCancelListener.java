/*
 * Negative-button handler for the confirmation built by RenameDialogListener; onClick is empty, so
 * choosing it renames nothing.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

    RenameCancelListener(RenameDialogListener renamedialoglistener) {
        parentListener = renamedialoglistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final RenameDialogListener parentListener;
}
