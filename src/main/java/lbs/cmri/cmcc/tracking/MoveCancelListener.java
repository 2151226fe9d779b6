/*
 * Negative-button handler for the confirmation built by MoveDialogListener; onClick is empty, so
 * choosing it moves nothing.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class MoveCancelListener implements DialogInterface.OnClickListener {

    MoveCancelListener(MoveDialogListener movedialoglistener) {
        parentListener = movedialoglistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }

    final MoveDialogListener parentListener;
}
