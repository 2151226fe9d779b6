/*
 * Handles the message posted when a route search finishes. On msgRouteFound it takes the first
 * route in routePoints, sets its first step as the pending segment with index 0, swaps any old
 * RouteOverlay for a new one registered for route messages, enters the navigating state, hides the
 * search and POI panels and draws the route. Other codes show a failed-search toast.
 */
package lbs.cmri.cmcc.tracking;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydedex.mapapi.RouteOverlay;

/**************/
/* 路径搜索结果Handler */
/**************/
final class RouteSearchHandler extends Handler {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	RouteSearchHandler(TrackShow parent) {
		trackShow = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == trackShow.msgRouteFound) {
			trackShow.progressDialog.dismiss();
			TrackShow.startRenewing(trackShow);
			try {
				// An empty routePoints throws here; the catch below then shows a network-error
				// toast.
				trackShow.route = trackShow.routePoints.get(0);
				trackShow.pendingSegment = trackShow.route.getStep(0);
				trackShow.segmentIndex = 0;
				if (trackShow.routeOverlay != null) {
					trackShow.routeOverlay.removeFromMap(trackShow.mapView);
				}
				trackShow.pendingMessage = CommonUtils.getCurrentTime();
				trackShow.routeOverlay = new RouteOverlay(trackShow,
						trackShow.route);
				trackShow.routeOverlay.registerRouteMessage(trackShow);
				trackShow.navigationState = AppConfig2.navigatingState;
				// clearOverlays runs before the new route overlay is added at the end of the
				// block, so the route drawn afterwards stays on the map.
				trackShow.clearOverlays();
				// 路径搜索结果后隐藏搜索面板。
				trackShow.searchInputLayout.setVisibility(View.INVISIBLE);
				((ImageButton) trackShow.findViewById(R.id.ibtPoilist))
						.setVisibility(View.INVISIBLE);
				((LinearLayout) trackShow.findViewById(R.id.linelayoutPoilist))
						.setVisibility(View.INVISIBLE);
				// show route on mapview
				trackShow.routeOverlay.addToMap(trackShow.mapView);
			} catch (Exception ex) {
				trackShow.progressDialog.dismiss();
				Toast.makeText(trackShow.getApplicationContext(), "网络连接错误！",
						Toast.LENGTH_SHORT).show();
			} finally {
				trackShow.progressDialog.dismiss();
			}
		} else {
			trackShow.progressDialog.dismiss();
			Toast.makeText(trackShow.getApplicationContext(), "搜索失败,请检查网络连接！",
					Toast.LENGTH_SHORT).show();

		}
	}
}
