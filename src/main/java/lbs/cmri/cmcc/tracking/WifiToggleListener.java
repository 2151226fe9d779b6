/*
 * Toggles the WiFi overlay on the map from a menu item whose label records the current choice.
 * When WiFi is off, disabling or in an unknown state, it shows a prompt offering to turn WiFi on
 * and leaves the overlay state unchanged.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

final class WifiToggleListener implements View.OnClickListener
{
	final TrackShow show;

    WifiToggleListener(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void onClick(View v)
	{
		// The manager is stored on the screen before any prompt is shown, so
		// WifiDialogEnableListener can use it.
		show.wifiManager = (WifiManager)show.getSystemService(Context.WIFI_SERVICE);
		
		int wifiState = show.wifiManager.getWifiState();

		if(wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING || wifiState == WifiManager.WIFI_STATE_UNKNOWN)
		{
			new AlertDialog.Builder(show).setTitle("请开启WiFi功能").setMessage("当前WiFi处于关闭状态，如要开启WiFi功能，点击 确认 按钮！").setNegativeButton("取消", new WifiDialogCancelListener(this)).setPositiveButton("确定", new WifiDialogEnableListener(this)).show();
		}
		else
		{
			TextView itv3 = (TextView)show.findViewById(R.id.itv3);

			if(itv3.getText().toString().equals(show.getResources().getString(R.string.menu_ShowWifi)))
			{
				itv3.setText(show.getResources().getString(R.string.menu_NoWifi));
				// Turning the overlay on fills both WiFi lists, merges them and draws them, then
				// refreshes the status line from statusText.
				show.wifiOverlayEnabled = true;

				show.networkWifis = TrackShow.fetchNearbyWifis(show);
				show.scannedWifis = TrackShow.scanWifis(show);
				TrackShow.mergeWifiLists(show);
				TrackShow.addWifiOverlays(show);

				TextView tvDistance = (TextView)show.findViewById(R.id.tvDistance);
				tvDistance.setText(show.statusText);
				tvDistance.invalidate();
			}
			else
			{
				itv3.setText(show.getResources().getString(R.string.menu_ShowWifi));
				show.wifiOverlayEnabled = false;
				// Turning the overlay off clears every overlay, so the tracks and the current
				// marker have to be drawn again.
				show.clearOverlays();

				if(show.firstLaunch)
				{
					show.reloadTracks();
				}

				show.addCurrentMarker();

				TextView tvDistance = (TextView)show.findViewById(R.id.tvDistance);
				tvDistance.setText(show.statusText);
				tvDistance.invalidate();
			}
		}
	}
}
