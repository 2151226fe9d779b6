/*
 * Dialog click listener that keeps a FileCopyController reference, but its onClick body is empty,
 * so a click runs no code of its own.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final FileCopyController owner;

	CancelDialogListener(FileCopyController controller) {
		owner = controller;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
