/*
 * Redraws the map for the current navigation state each time it runs, clearing overlays first and
 * re-adding them so they do not pile up. In the normal state it updates the status line with
 * either WiFi counts or travel distance and speed. In the navigating state it moves through the
 * route steps, plays the arrival and approach sounds once per step, and asks for a new route after
 * repeated off-route checks. Both branches end by drawing the current marker.
 */
package lbs.cmri.cmcc.tracking;

import android.location.Location;
import android.widget.TextView;

import com.sydedex.mapapi.DriveWalkSegment;

final class NavigationUpdateTask implements Runnable
{
	final TrackShow show;

    NavigationUpdateTask(TrackShow show)
    {

        super();
        this.show = show;
    }
	
	public final void run()
	{	
		//正常显示当前位置
		if(this.show.navigationState == AppConfig2.normalState)
		{
			this.show.clearOverlays();

			if(this.show.wifiOverlayEnabled)
			{
				if(this.show.networkWifis != null)
				{
					this.show.networkWifis.clear();
				}

				//取得所有可接入AP
				this.show.networkWifis = TrackShow.fetchNearbyWifis(this.show);

				if(this.show.networkWifis != null && this.show.networkWifis.size() > 0)
				{
					int total = this.show.networkWifis.size();
					double maxDistance = 0;

					if(this.show.displayedWifis != null && this.show.displayedWifis.size() > 0)
					{
						for(int i = 0; i < this.show.displayedWifis.size(); i++)
						{
							if(((WifiSpot)this.show.displayedWifis.get(i)).getSsid().indexOf("CMCC") != -1)
							{
								Location centerLocation = new Location("CMCCWiFi");
								centerLocation.setLatitude(((WifiSpot)this.show.displayedWifis.get(i)).getLatitude());
								centerLocation.setLongitude(((WifiSpot)this.show.displayedWifis.get(i)).getLongitude());

								float mDistance = this.show.currentLocation.distanceTo(centerLocation);
								// Each distance is truncated to one decimal and the largest is
								// kept; for example CMCC spots at 35.26 m and 120.98 m give 120.9.
								maxDistance = Math.max(maxDistance, (int)(mDistance * 10) / 10.0);
							}
						}
					}

					this.show.statusText = "有" + String.valueOf(total) + "个可见WiFi接入点";

					// Zero results when no displayed SSID contains CMCC or every such spot is
					// under 0.1 m away, and then the extra clause is left out.
					if(maxDistance > 0)
					{
						this.show.statusText += ",距你" + String.valueOf(maxDistance) + "米有中国移动WiFi接入点";
					}

					TextView tvDistance = (TextView)this.show.findViewById(R.id.tvDistance);
					tvDistance.setText(this.show.statusText);
					tvDistance.invalidate();
				}
			}
			else
			{
				//显示行进距离
				this.show.statusText = "行进距离约为：" + String.valueOf((int)this.show.travelDistance) + "米速度约为:" + String.valueOf((int)(this.show.speed * 10) / 10.0f) + "公里/小时";

				TextView tvDistance = (TextView)this.show.findViewById(R.id.tvDistance);
				tvDistance.setText(this.show.statusText);
				tvDistance.invalidate();
			}

			//重新加载驿历
			if(this.show.firstLaunch)
			{
				this.show.reloadTracks();
			}

			//显示Wifi
			if(this.show.wifiOverlayEnabled)
			{
				TrackShow.addWifiOverlays(this.show);
			}

			this.show.addCurrentMarker();
		}
		//开始导航
		else if(this.show.navigationState == AppConfig2.navigatingState)
		{
			this.show.clearOverlays();

			if(this.show.route != null)
			{
				int maxSegments = this.show.route.getStepCount();
				int nextIndex = this.show.segmentIndex + 1;

				// nextIndex is clamped to the last step: with 5 steps, segmentIndex 3 or 4 both
				// give nextIndex 4, and at 4 no further advance happens below.
				if(nextIndex >= maxSegments - 1)
				{
					nextIndex = maxSegments - 1;
				}

				this.show.pendingSegment = this.show.route.getStep(this.show.segmentIndex);

				DriveWalkSegment segmentToNavigate = (DriveWalkSegment)this.show.pendingSegment;

				int distance = TrackShow.distanceToSegmentEnd(this.show.currentGeoPoint , this.show.pendingSegment);

				//可以提示到达目的地
				if(distance <= AppConfig2.arrivalDistance)
				{
					// routeFinished and routeActive make each sound play only once per step, and
					// both flags are cleared when the step advances.
					if(!this.show.routeFinished)
					{
						TrackShow.playSoundNow(this.show, AppConfig2.dingdongSound);
						this.show.routeFinished = true;
					}
				}
				else if(distance <= AppConfig2.approachDistance)
				{
					//可以提示开始导航
					if(!this.show.routeActive)
					{
						TrackShow.playSoundNow(this.show, AppConfig2.searchlightSound);
						this.show.routeActive = true;
					}
				}

				//当前位置与当前导航路段起点的距离
				int distanceToRoute = TrackShow.offRouteDistance(this.show.currentGeoPoint , this.show.pendingSegment);

				if(distanceToRoute >= AppConfig2.offRouteDistance)
				{
					// soundCount counts off-route runs and is reset only after a re-plan, so
					// separate excursions add up toward retryCount.
					this.show.soundCount++;

					//偏离次数达到阈值时重新规划路径
					if(this.show.soundCount >= AppConfig2.retryCount)
					{
						this.show.searchRoute(this.show.currentGeoPoint , this.show.pendingPoint);
						this.show.soundCount = 0;
					}
				}

				if(this.show.segmentIndex < nextIndex)
				{
					// The step advances once the next step is at least as close as the current
					// one; the logged action is that of the step being left, captured before the
					// switch.
					int nextDistance = TrackShow.offRouteDistance(this.show.currentGeoPoint , this.show.route.getStep(nextIndex));

					//判断是否接近下一段路程的起点
					if(nextDistance <= distanceToRoute)
					{
						//记录导航状态
						FileLogger.getInstance().writeLog("ActionCode:" + segmentToNavigate.getActionCode());
						FileLogger.getInstance().writeLog("Action Desc:" + segmentToNavigate.getActionDescription());

						//接近于下一个路段了
						this.show.segmentIndex = nextIndex;
						this.show.pendingSegment = this.show.route.getStep(nextIndex);
						this.show.routeActive = false;
						this.show.routeFinished = false;
					}
				}
			}

			//显示路径
			if(this.show.routeOverlay != null)
			{
				this.show.routeOverlay.addToMap(this.show.mapView);
			}

			// The pending message is shown as a toast on every run in this state.
			TrackShow.showToast(this.show, this.show.pendingMessage);

			//显示Wifi
			if(this.show.wifiOverlayEnabled)
			{
				TrackShow.addWifiOverlays(this.show);
			}

			this.show.addCurrentMarker();
		}
	}
}
