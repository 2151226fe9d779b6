/*
 * Dialog click handler whose onClick does nothing; it only keeps the MyFile it was built with.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class SkipListener implements DialogInterface.OnClickListener {

    SkipListener(MyFile myfile) {
        owner = myfile;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {

    }

    final MyFile owner;
}
