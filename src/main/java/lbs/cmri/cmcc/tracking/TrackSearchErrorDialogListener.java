/*
 * Button listener for TrackSearchListener's empty-keyword error dialog; its onClick is empty, so
 * pressing the button runs no extra code.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class TrackSearchErrorDialogListener implements DialogInterface.OnClickListener {
    final TrackSearchListener owner;

    TrackSearchErrorDialogListener(TrackSearchListener listener)
    {
        owner = listener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
