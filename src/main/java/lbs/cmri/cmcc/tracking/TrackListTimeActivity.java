/*
 * Shows the latest tracks as a table of name, time-ago text and count, with a hidden image button
 * wired to a listener. onCreate draws the timeListType tracks kept in TrackDatabase right away
 * through populateTrackList, then starts refreshThread. fetchTracks swaps in a list parsed from a
 * server reply, and the screen shows it only after populateTrackList runs again. buildTrackRequest
 * returns the XML text of a track request.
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
import android.widget.ImageButton;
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
 * 显示最新轨迹列表的类 
 *
 */
public class TrackListTimeActivity extends Activity {

	// 默认的位置
    private double latitude = 39.895872;
    private double longitude = 116.345422;
    private int zoomLevel = 17;

	ArrayList<TrackItem> tracks = null;

	private final int unsetValue = -2;
	private final int emptyValue = -1;
	int selectionMode = 1;
	
    /**
     * Created together with the activity; onCreate starts it once, after the stored list is drawn,
     * and a second start would throw IllegalThreadStateException.
     */
    private Thread refreshThread = new TrackListTimeThread(this);
	public Handler handler = new TrackListTimeHandler(this);
	
	// 查看轨迹信息处理器
	public View.OnClickListener backListener = new TrackListTimeShowPanelListener(this);
	/**
	 * Public like backListener so it can be reached through the activity; in onCreate the image
	 * button is given only backListener.
	 */
	public View.OnClickListener shareListener = new TrackListTimeHidePanelListener(this);

	private TableLayout trackTable = null;
	private View.OnClickListener itemListener = new TrackListTimeClickListener(this);

	/**
	 * 生成获取轨迹的XML请求，时间模式下参数为空时使用当前时间
	 */
	static String buildTrackRequest(String mode, String param, String number) {
		// A null or empty param is filled in only for timeMode, with the current GMT+8 time as
		// yyyy-MM-dd HH:mm:ss; timeMode with param abc keeps abc, and any other mode leaves a null
		// param as the text null. A null mode throws NullPointerException.
		if (mode.equals(AppConfig2.timeMode) && (param == null || "".equals(param))) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(calendar.getTimeZone());
			param = format.format(calendar.getTime());
		}
		// Values are concatenated between their tags without escaping: mode x, param 5 and number
		// 3 yield <gettrack><m>x</m><p>5</p><n>3</n></gettrack> after the declaration.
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

		LinearLayout linelayoutinfolisttime = (LinearLayout)findViewById(R.id.linelayoutinfolisttime);
		// Clearing first lets each call replace the list instead of appending another header and
		// table.
		linelayoutinfolisttime.removeAllViews();
		linelayoutinfolisttime.removeAllViewsInLayout();

		DisplayMetrics dm = new DisplayMetrics();
		// Widths below are fractions of the screen width in pixels: a 480-pixel display gives the
		// header 240, 144 and 96.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ScrollView scrollView = new ScrollView(this);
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

		linelayouttable.addView(tabletitle,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// Reset so that an empty or null list leaves only the header, never a table from an
		// earlier call.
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
				// Name cells request 60 percent of the width; since the header is a separate
				// TableLayout, its 50/30/20 columns do not line up with these by construction.
				tvn.setWidth((int)(dm.widthPixels * 0.6));
				String text = tracks.get(i).getName();
				tvn.setText(Html.fromHtml("<u>" + text + "</u>"));
				// The view id carries the track id, the only per-row data on the clickable cell,
				// so the view given to itemListener identifies the track.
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
			linelayouttable.addView(trackTable,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT));
		}

		scrollView.addView(linelayouttable,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		
		linelayoutinfolisttime.addView(scrollView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		
	}

	/**
	 * 得到轨迹列表 
	 * @return 是否成功
	 */
	final synchronized boolean fetchTracks(String url, String request) {

		// Synchronized on the activity so overlapping fetches replace tracks one at a time; the
		// display is untouched until populateTrackList runs again on the UI thread.
		String response = CommonUtils.sendRequest(url, request, this);

		tracks = CommonUtils.parseTrackList(response);

		// True only when the parsed list exists and is non-empty.
		return tracks != null && tracks.size() > 0;
	}


	/**
	 * 主入口函数
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede populateTrackList, which looks up linelayoutinfolisttime in this layout.
		setContentView(R.layout.tracklisttime);

		// 读取轨迹信息 
		TrackDatabase.getInstance(this);
		// Stored timeListType tracks are shown immediately. The refresh thread replaces them later.
		tracks = TrackDatabase.loadTrackInfos(AppConfig2.timeListType);
		populateTrackList();
		
		LinearLayout linelayoutinfolisttime = (LinearLayout)findViewById(R.id.linelayoutinfolisttime);
		linelayoutinfolisttime.setVisibility(View.VISIBLE);
		
		ImageButton ibtinfolisttime = (ImageButton)findViewById(R.id.ibtinfolisttime);
		ibtinfolisttime.setOnClickListener(this.backListener);
		// Given backListener but made invisible, so it cannot be tapped until something sets it
		// visible again.
		ibtinfolisttime.setVisibility(View.INVISIBLE);
		
		// 最新轨迹
        refreshThread.start();
	}

	
	
}
