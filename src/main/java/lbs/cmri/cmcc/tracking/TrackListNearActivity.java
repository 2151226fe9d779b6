/*
 * Lists tracks near the user in a table whose third column shows a distance band instead of a
 * count. onCreate first shows the nearListType tracks saved in TrackDatabase through
 * populateTrackList, then starts refreshThread. fetchTracks overwrites the tracks field with a
 * list parsed from a server reply, and populateTrackList must be called again for it to appear.
 * buildTrackRequest builds the XML request text.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 显示附近轨迹列表的类
 *
 */
public class TrackListNearActivity extends Activity {

	ArrayList<TrackItem> tracks = null;
	
	private final int unsetValue = -2;
	private final int emptyValue = -1;
	int selectionMode = 1;
	
	private TableLayout trackTable = null;
	private ScrollView scrollView = null;

	/**
	 * Constructed with this activity and started once, from onCreate; a second start would throw
	 * IllegalThreadStateException.
	 */
	private Thread refreshThread = new TrackListNearThread(this);
	public Handler handler = new TrackListNearHandler(this);
	private View.OnClickListener itemListener = new TrackListNearClickListener(this);

	/**
	 * 生成获取轨迹的XML请求，时间模式下参数为空时使用当前时间
	 */
	static String buildTrackRequest(String mode, String param, String number) {
		// When mode is timeMode and param is null or empty, param becomes the current time in
		// GMT+8 formatted yyyy-MM-dd HH:mm:ss; every other combination leaves param as passed.
		// mode itself must be non-null.
		if (mode.equals(AppConfig2.timeMode) && (param == null || "".equals(param))) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(calendar.getTimeZone());
			param = format.format(calendar.getTime());
		}
		// The result is the declaration, a space, then gettrack wrapping m, p and n in that order,
		// each value inserted as given with no escaping.
		String xml = "<?xml version='1.0' encoding='UTF-8'?> " + "<gettrack>";
		xml = xml + "<m>" + mode + "</m>";
		xml = xml + "<p>" + param + "</p>";
		xml = xml + "<n>" + number + "</n>";
		return xml + "</gettrack>";
	}

	/**
	 * 根据得到的列表显示轨迹列表 
	 */
	final void populateTrackList() {
		
		LinearLayout linelayoutinfolistnear = (LinearLayout)findViewById(R.id.linelayoutinfolistnear);
		// Removing the old children first means repeated calls show a single list rather than a
		// growing stack.
		linelayoutinfolistnear.removeAllViews( );
		linelayoutinfolistnear.removeAllViewsInLayout();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		scrollView = new ScrollView(this);
		scrollView.setVerticalScrollBarEnabled(true);
		
		LinearLayout linelayouttable = new LinearLayout(this);
		linelayouttable.setVerticalScrollBarEnabled(true);
		linelayouttable.setOrientation(LinearLayout.VERTICAL);
		
		// 创建第一列
		TextView tv = new TextView(this);
		tv.setText("轨迹描述");
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER_HORIZONTAL); 
		tv.setWidth((int)(dm.widthPixels * 0.5));
		
		// 创建第二列
		TextView tv1 = new TextView(this);
		tv1.setText("分享时间");
		tv1.setTextSize(20);		
		tv1.setGravity(Gravity.CENTER_HORIZONTAL); 
		tv1.setWidth((int)(dm.widthPixels * 0.3));;
		
		// 创建第三列
		TextView tv2 = new TextView(this);
		tv2.setText("距离");
		tv2.setTextSize(20);		
		tv2.setGravity(Gravity.CENTER_HORIZONTAL); 
		tv2.setWidth((int)(dm.widthPixels * 0.2));;
		
		TableLayout tabletitle = new TableLayout(this);
		TableRow tablerowtitle = new TableRow(this);
		tablerowtitle.addView(tv);
		tablerowtitle.addView(tv1);		
		tablerowtitle.addView(tv2);
		tabletitle.addView(tablerowtitle);
		
		linelayouttable.addView(tabletitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Stays null unless tracks holds at least one item, so a table from an earlier call is
		// never reattached.
		trackTable = null;
		if (tracks != null && tracks.size() > 0) {
			
			trackTable =  new TableLayout(this);
			TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
			trackTable.setLayoutParams(tableLayoutParams);
			trackTable.setStretchAllColumns(true);
	
			for (int i = 0; i < tracks.size(); i++) {
	
				TableRow tablerow = new TableRow(this);
				TextView tvn = new TextView(this);
				tvn.setTextSize(20);
				tvn.setTextColor(Color.rgb(150, 150, 255));
				tvn.setWidth((int)(dm.widthPixels * 0.6));
				String text = tracks.get(i).getName(); 
				tvn.setText(Html.fromHtml("<u>" + text + "</u>")); 
				// The view id is set to the track id so the view received by the shared
				// itemListener tells which row was clicked.
				tvn.setId(tracks.get(i).getTrackId()); 
				
				tvn.setClickable(true); 
				tvn.setOnClickListener(this.itemListener); 
	
				tablerow.addView(tvn);
	
				String description = CommonUtils.formatTimeAgo(tracks.get(i).getDescription());

				TextView tv3 = new TextView(this);
				tv3.setText(description);
				tablerow.addView(tv3);
				
				TextView tv4 = new TextView(this);
				// Distance bands: below 100 gives <100米, 100 up to just under 500 gives <500米, 500
				// through 1000 inclusive gives <1公里; anything else, NaN included, falls to the
				// last branch.
				double maxDistance = tracks.get(i).getMaxDistance();
				String strMaxDistance;
				if (maxDistance < 100) {
					strMaxDistance = "<100米";
				} else if (maxDistance < 500 && maxDistance >= 100) {
					strMaxDistance = "<500米";
				} else if (maxDistance >= 500 && maxDistance <= 1000) {
					strMaxDistance = "<1公里";
				} else {
					// Truncates to one decimal of a kilometre rather than rounding: 2345 gives
					// (int)23.45 = 23, then 23 / 10.0 = 2.3, shown as 2.3公里; 1099 gives 1.0公里. NaN
					// shows as 0.0公里 because (int) of NaN is 0.
					strMaxDistance = String.valueOf((int)(maxDistance / 100) / 10.0) + "公里";
				}
				tv4.setText(strMaxDistance);
				tablerow.addView(tv4);
	
				trackTable.addView(tablerow,
						new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
								TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	
		// Only a table built in this call is added; an empty result shows the header alone.
		if (trackTable != null) {
			linelayouttable.addView(trackTable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		scrollView.addView(linelayouttable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		linelayoutinfolistnear.addView(scrollView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

	}


	/**
	 * 得到轨迹列表 
	 * @return 是否成功
	 */
	final synchronized boolean fetchTracks(String url, String request) {

		// Synchronized on the activity, so concurrent fetches replace tracks one after another; no
		// view is touched here, so the screen still shows the previous list.
		String response = CommonUtils.sendRequest(url, request, this);
		tracks = CommonUtils.parseTrackList(response);

		// Succeeds only when the parsed list is non-null and holds at least one track.
		return tracks != null && tracks.size() > 0;
	}

	/**
	 * 主入口函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before populateTrackList, which finds linelayoutinfolistnear in
		// it.
		setContentView(R.layout.tracklistnear);

		// 读取轨迹信息 
		TrackDatabase.getInstance(this);
		// Locally stored nearListType tracks are shown at once, before the background refresh.
		tracks = TrackDatabase.loadTrackInfos(AppConfig2.nearListType);
		
		populateTrackList();
		
		LinearLayout linelayoutinfolistnear = (LinearLayout)findViewById(R.id.linelayoutinfolistnear);
		linelayoutinfolistnear.setVisibility(View.VISIBLE);
		
		// 附近轨迹
		refreshThread.start();
		super.onCreate(savedInstanceState);
	}

}
