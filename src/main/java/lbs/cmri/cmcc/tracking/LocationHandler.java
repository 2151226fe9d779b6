/*
 * Handles three message codes on the TrackShow screen, each checked by its own if statement
 * against a TrackShow field. A located message shows its text as a toast. A locating message
 * stores the new fix and asks for a map refresh. A registered message saves a returned user
 * configuration.
 */
package lbs.cmri.cmcc.tracking;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.sydedex.mapapi.GeoPoint;

final class LocationHandler extends Handler
{
	final TrackShow show;

    LocationHandler(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		//显示当前位置
		if(msg.what == this.show.msgLocated)
		{
			String message = (String)msg.obj;
			TrackShow.showToast(this.show, message);
		}

		//处理回传的定位数据
		if(msg.what == this.show.msgLocating)
		{
			Location location = (Location)msg.obj;

			if(location != null)
			{
				this.show.currentLocation = location;

				float longitude = (float)location.getLongitude();
				float latitude  = (float)location.getLatitude();
				
				this.show.accuracy = location.getAccuracy();

				// Degrees become integer microdegrees for GeoPoint, e.g. latitude 39.5 gives
				// 39500000, and the point is then replaced by the result of
				// CoordinateConverter.shiftCoordinate.
				this.show.currentGeoPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
				this.show.currentGeoPoint = CoordinateConverter.shiftCoordinate(this.show.currentGeoPoint);

				//计算与之前的点的距离
				if(this.show.lastLocation != null)
				{
					this.show.movedDistance = location.distanceTo(this.show.lastLocation);
					
					//必须行进一定距离才更新之前的点
					if(this.show.movedDistance >= AppConfig2.minMoveDistance)
					{
						// lastLocation is an anchor that only moves after at least
						// minMoveDistance, so small jitter between fixes does not reset the
						// measured distance.
						this.show.lastLocation = location;
					}
				}
				else
				{
					// The first fix only sets the anchor, and movedDistance keeps whatever value
					// it already had.
					this.show.lastLocation = location;
				}

				//重新扫描并显示可接入的WiFi
				if(this.show.wifiOverlayEnabled && this.show.movedDistance >= AppConfig2.minMoveDistance)
				{
					if(this.show.movedDistance >= AppConfig2.minMoveDistance)
					{
						if(this.show.scannedWifis != null)
						{
							this.show.scannedWifis.clear();
						}

						this.show.scannedWifis = TrackShow.scanWifis(this.show);
					}

					TrackShow.mergeWifiLists(this.show);
				}

				show.uiHandler.post(show.updateLocationTask);
			}
		}

		//更新保存的配置
		if(msg.what == this.show.msgRegistered)
		{
			AppConfig newConfig = (AppConfig)msg.obj;

			if(newConfig != null)
			{
				TrackDatabase.getInstance(this.show);
				
				AppConfig oldConfig = TrackDatabase.getCurrentUser();
				
				if(oldConfig != null)
				{
					// A stored user is replaced only when the user id differs; the same id leaves
					// the database unchanged.
					if(newConfig.getUserId() != oldConfig.getUserId())
					{
						TrackDatabase.getInstance(this.show);
						TrackDatabase.deleteUser(oldConfig);

						TrackDatabase.getInstance(this.show);
						TrackDatabase.insertUser(newConfig);
					}
				}
				else
				{
					TrackDatabase.getInstance(this.show);
					TrackDatabase.insertUser(newConfig);
				}
			}
		}
	}
}
