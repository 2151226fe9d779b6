/*
 * Shows the user's own tracks in a three-column table of name, time-ago text and count. onCreate
 * draws the myListType tracks stored in TrackDatabase at once through populateTrackList and then
 * starts refreshThread. fetchTracks later swaps in a list parsed from a server reply, and the
 * screen changes only when populateTrackList is called again. buildTrackRequest builds the XML
 * body for such a request; this screen has no back or share button.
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
 * 显示我的轨迹列表的类
 *
 */
public class TrackListMyTrackActivity extends Activity {

	public Handler handler = new MyTrackListHandler(this);
	
	ArrayList<TrackItem> tracks = null;
	
	private final int unsetValue = -2;
	private final int emptyValue = -1;
	int selectionMode = 1;
	
	private TableLayout trackTable = null;
	/**
	 * Replaced on every populateTrackList call; only the newest scroll view is attached to the
	 * container.
	 */
	private ScrollView scrollView = null;
	/**
	 * Created with the activity and started once in onCreate; starting the same instance again
	 * would throw IllegalThreadStateException.
	 */
	private Thread refreshThread = new MyTrackLoader(this);

	private View.OnClickListener itemListener = new MyTrackItemClickListener(this);

	/**
	 * 生成获取轨迹的XML请求，时间模式下参数为空时使用当前时间
	 */
	static String buildTrackRequest(String mode, String param, String number) {
		// Only a null or empty param in timeMode is replaced, by the present moment in GMT+8 as
		// yyyy-MM-dd HH:mm:ss. In any other mode a null param stays null and is written as the
		// text null; a null mode throws NullPointerException.
		if (mode.equals(AppConfig2.timeMode) && (param == null || "".equals(param))) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(calendar.getTimeZone());
			param = format.format(calendar.getTime());
		}
		// The XML declaration and a space come before the gettrack root; the three values are
		// appended unescaped in the order m, p, n.
		String xml = "<?xml version='1.0' encoding='UTF-8'?> " + "<gettrack>";
		xml = xml + "<m>" + mode + "</m>";
		xml = xml + "<p>" + param + "</p>";
		xml = xml + "<n>" + number + "</n>";
		return xml + "</gettrack>";
	}

	final void populateTrackList() {
		
		LinearLayout linelayoutinfolistuser = (LinearLayout)findViewById(R.id.linelayoutinfolistuser);
		// Emptying the container first keeps a refresh from stacking a new header and table under
		// the old ones.
		linelayoutinfolistuser.removeAllViews( );
		linelayoutinfolistuser.removeAllViewsInLayout();
		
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
		// Header widths are 50, 30 and 20 percent of the screen width, cut down to whole pixels: a
		// 1080-pixel display gives 540, 324 and 216.
		tv.setWidth((int)(dm.widthPixels * 0.5));
		
		// 创建第二列
		TextView tv1 = new TextView(this);
		tv1.setText("分享时间");
		tv1.setTextSize(20);		
		tv1.setGravity(Gravity.CENTER_HORIZONTAL); 
		tv1.setWidth((int)(dm.widthPixels * 0.3));
		
		// 创建第三列
		TextView tv2 = new TextView(this);
		tv2.setText("热度");
		tv2.setTextSize(20);		
		tv2.setGravity(Gravity.CENTER_HORIZONTAL); 
		tv2.setWidth((int)(dm.widthPixels * 0.2));
		
		TableLayout tabletitle = new TableLayout(this);
		TableRow tablerowtitle = new TableRow(this);
		tablerowtitle.addView(tv);
		tablerowtitle.addView(tv1);		
		tablerowtitle.addView(tv2);
		tabletitle.addView(tablerowtitle);
		
		linelayouttable.addView(tabletitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Cleared before rebuilding, so the check further down adds a table only when this call
		// found tracks.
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
				// 60 percent of the screen width; the header lives in a separate TableLayout, so
				// these columns are sized independently of it.
				tvn.setWidth((int)(dm.widthPixels * 0.6));
				String text = tracks.get(i).getName(); 
				tvn.setText(Html.fromHtml("<u>" + text + "</u>")); 
				// The clickable name cell carries the track id as its view id, which is how a tap
				// can be mapped back to its track.
				tvn.setId(tracks.get(i).getTrackId()); 
				
				tvn.setClickable(true); 
				tvn.setOnClickListener(this.itemListener); 
	
				tablerow.addView(tvn);
	
				TextView tv3 = new TextView(this);
				tv3.setText(CommonUtils.formatTimeAgo(tracks.get(i).getDescription()));
				tablerow.addView(tv3);
	
				TextView tv4 = new TextView(this);
				tv4.setText(String.valueOf(tracks.get(i).getCount()));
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
		
		linelayoutinfolistuser.addView(scrollView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	final synchronized boolean fetchTracks(String url, String request) {

		String response = CommonUtils.sendRequest(url, request, this);

		// Overwrites tracks with whatever parseTrackList returns, null included; the lock on the
		// activity makes concurrent fetches take turns. Nothing is redrawn here.
		tracks = CommonUtils.parseTrackList(response);
		// False for a null or empty list, true otherwise.
		return tracks != null && tracks.size() > 0;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout has to be set before populateTrackList, which looks up linelayoutinfolistuser
		// in it.
		setContentView(R.layout.tracklistuser);

		// 读取轨迹信息 
		TrackDatabase.getInstance(this);
		// The myListType tracks from the local database fill the list immediately. The thread
		// below refreshes it later.
		tracks = TrackDatabase.loadTrackInfos(AppConfig2.myListType);
		
		populateTrackList();
		
		LinearLayout linelayoutinfolistuser = (LinearLayout)findViewById(R.id.linelayoutinfolistuser);
		linelayoutinfolistuser.setVisibility(View.VISIBLE);
		
		// 我的轨迹
		refreshThread.start();
        super.onCreate(savedInstanceState);

	}

}
