/*
 * Confirm button of the WiFi enable prompt: turns WiFi on through the WifiManager that
 * WifiToggleListener stored on the screen.
 */
package lbs.cmri.cmcc.tracking;

import android.content.DialogInterface;

final class WifiDialogEnableListener implements DialogInterface.OnClickListener
{
	final WifiToggleListener toggleListener;
	
	WifiDialogEnableListener(WifiToggleListener parentListener)
	{
		this.toggleListener = parentListener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		toggleListener.show.wifiManager.setWifiEnabled(true);
	}
}
