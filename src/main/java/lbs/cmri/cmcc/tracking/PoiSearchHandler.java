/*
 * Handles the message posted when a POI search finishes. On msgPoiFound it reads page 1 of
 * poiPagedResult, zooms to level 12 at the first item, replaces any earlier PoiPopupOverlay with a
 * new one holding the items, opens the first popup and shows the POI list and its button. Any
 * other message code shows a failed-search toast.
 */
package lbs.cmri.cmcc.tracking;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydedex.mapapi.PoiItem;

import java.io.IOException;
import java.util.List;

/**************/
/* POI搜索结果Handler */
/**************/
final class PoiSearchHandler extends Handler {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	PoiSearchHandler(TrackShow parent) {
		trackShow = parent;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == trackShow.msgPoiFound) {

			try {
				// Only page 1 is read. A null or empty page leads to the no-results toast instead
				// of any map change.
				List<PoiItem> poiItems = trackShow.poiPagedResult.getPage(1);
				if (poiItems != null && poiItems.size() > 0) {
					int zoomlevel = 12;
					trackShow.mapController.setZoom(zoomlevel);
					trackShow.mapController
							.animateTo(poiItems.get(0).getPoint());

					// The old overlay is taken off the map before the field is overwritten;
					// otherwise its markers would stay drawn with no reference left to remove
					// them.
					if (null != trackShow.poiSearchResult) {
						trackShow.poiSearchResult.removeFromMap();
					}
					Drawable drawable = trackShow.getResources().getDrawable(
							R.drawable.da_marker_red);
					trackShow.poiSearchResult = new PoiPopupOverlay(
							trackShow, trackShow, drawable, poiItems);// 自定义poioverlay
					// 将搜索结果添加到mapview
					trackShow.poiSearchResult.addToMap(trackShow.mapView);
					trackShow.poiSearchResult.showPopupWindow(0);
					trackShow.mapView.invalidate();
					TrackShow.showPoiList(trackShow);
					((ImageButton) trackShow.findViewById(R.id.ibtPoilist))
							.setVisibility(View.VISIBLE);

					trackShow.progressDialog.dismiss();
				} else {
					Toast.makeText(trackShow.getApplicationContext(),
							"无搜索结果，请重新搜索！", Toast.LENGTH_LONG).show();

				}
			} catch (IOException e) {
				FileLogger.getInstance().writeLog(e.toString());
				trackShow.progressDialog.dismiss();
				Toast.makeText(trackShow.getApplicationContext(), "网络连接错误！",
						Toast.LENGTH_SHORT).show();
			} catch (Exception ex) {
				FileLogger.getInstance().writeLog(ex. toString());
				trackShow.progressDialog.dismiss();
				Toast.makeText(trackShow.getApplicationContext(), "未知异常！",
						Toast.LENGTH_SHORT).show();
			}

			finally {
				// The dialog is dismissed in finally, so it is closed on every path, including the
				// no-results branch, which does not dismiss it itself.
				trackShow.progressDialog.dismiss();
			}

		} else {
			trackShow.progressDialog.dismiss();
			Toast.makeText(trackShow.getApplicationContext(), "搜索失败,请检查网络连接！",
					Toast.LENGTH_SHORT).show();

		}
	}
}
