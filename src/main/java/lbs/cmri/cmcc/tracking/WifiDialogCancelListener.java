/*
 * Cancel button of the WiFi enable prompt; it keeps the parent WifiToggleListener and performs no
 * action on click.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class WifiDialogCancelListener implements DialogInterface.OnClickListener
{
	final WifiToggleListener toggleListener;
	
	WifiDialogCancelListener(WifiToggleListener parentListener)
	{
		this.toggleListener = parentListener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
