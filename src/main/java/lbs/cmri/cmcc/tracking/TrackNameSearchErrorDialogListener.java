/*
 * Button listener for TrackNameSearchListener's empty-keyword error dialog; its onClick is empty,
 * so pressing the button runs no extra code.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class TrackNameSearchErrorDialogListener implements DialogInterface.OnClickListener {
    final TrackNameSearchListener owner;

    TrackNameSearchErrorDialogListener(TrackNameSearchListener listener)
    {
        owner = listener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
