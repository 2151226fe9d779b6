/*
 * Shows a three-column list of tracks (name, time-ago text, count) that is drawn at once from the
 * local track database and later refreshed by a background thread created with this activity.
 * onCreate loads the stored hotListType tracks into the tracks field, builds the table with
 * populateTrackList and then starts refreshThread. fetchTracks replaces tracks with a list parsed
 * from a server reply, and populateTrackList has to run again for the new list to appear.
 * buildTrackRequest returns the XML text of a track request.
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
 * 显示热点轨迹列表的类 
 *
 */
public class TrackListHotActivity extends Activity {

	// 默认的位置
    private double latitude = 39.895872;
    private double longitude = 116.345422;
    private int zoomLevel = 17;

	ArrayList<TrackItem> tracks = null;
	
	private final int unsetValue = -2;
	private final int emptyValue = -1;
	int selectionMode = 1;
    /**
     * Bound to this activity at construction and started once from onCreate; a Thread cannot be
     * started twice, so a second start on this instance throws IllegalThreadStateException.
     */
    private Thread refreshThread = new TrackHotLoader(this);

	/**
	 * Public, as are the two listeners below, so code holding the activity instance can reach
	 * them.
	 */
	public Handler handler = new TrackHotListHandler(this);
	public View.OnClickListener backListener = new ShowHotInfoListener(this);
	public View.OnClickListener shareListener = new HideHotInfoListener(this);

	private TableLayout trackTable = null;
	private View.OnClickListener itemListener = new TrackHotItemClickListener(this);

	/**
	 * 生成获取轨迹的XML请求，时间模式下参数为空时使用当前时间
	 */
	static String buildTrackRequest(String mode, String param, String number) {
		// mode must not be null, because equals is called on it. Only timeMode with a null or
		// empty param gets a default: the current time in GMT+8 formatted as yyyy-MM-dd HH:mm:ss.
		// Any other mode keeps param as passed, so a null there is written as the text null.
		if (mode.equals(AppConfig2.timeMode) && (param == null || "".equals(param))) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(calendar.getTimeZone());
			param = format.format(calendar.getTime());
		}
		// Values are placed between the m, p and n tags with no escaping; mode x, param 5 and
		// number 10 give <gettrack><m>x</m><p>5</p><n>10</n></gettrack> after the XML declaration
		// and a space.
		String xml = "<?xml version='1.0' encoding='UTF-8'?> " + "<gettrack>";
		xml = xml + "<m>" + mode + "</m>";
		xml = xml + "<p>" + param + "</p>";
		xml = xml + "<n>" + number + "</n>";
		return xml + "</gettrack>";
	}

	final void populateTrackList() {

		LinearLayout linelayoutinfolisthot = (LinearLayout)findViewById(R.id.linelayoutinfolisthot);
		// Emptying the container first makes each call replace the earlier list instead of
		// stacking a second header and table under it.
		linelayoutinfolisthot.removeAllViews();
		linelayoutinfolisthot.removeAllViewsInLayout();

		DisplayMetrics dm = new DisplayMetrics();
		// Column widths are fractions of the screen width: on a 720-pixel display the header cells
		// get 360, 216 and 144 pixels.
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

		// Reset so that a table from an earlier call is never re-added when the current list is
		// null or empty.
		trackTable = null;
		if (tracks != null && tracks.size() > 0) {

			trackTable =  new TableLayout(this);
			TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.FILL_PARENT);
			trackTable.setLayoutParams(tableLayoutParams);
			trackTable.setStretchAllColumns(true);

			for (int i = 0; i < tracks.size(); i++) {

				TableRow tablerow = new TableRow(this);
				TextView tvn = new TextView(this);
				tvn.setTextSize(20);

				tvn.setTextColor(Color.rgb(150, 150, 255));
				// Name cells ask for 60 percent of the screen width; the header sits in its own
				// TableLayout, so its 50/30/20 split is not shared with these rows.
				tvn.setWidth((int)(dm.widthPixels * 0.6));
				String text = tracks.get(i).getName();
				// The name is parsed as HTML inside a u tag, which underlines it; any markup
				// inside the name is interpreted as well.
				tvn.setText(Html.fromHtml("<u>" + text + "</u>"));
				// The track id becomes the view id, the only per-row data on the clickable cell,
				// so the view handed to itemListener identifies the track through getId().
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

		linelayoutinfolisthot.addView(scrollView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	final synchronized boolean fetchTracks(String url, String request) {

		// Synchronized on the activity, so concurrent callers replace tracks one at a time. Only
		// the field changes; the screen keeps the old list until populateTrackList runs again, and
		// because that method touches views it belongs on the UI thread.
		String response = CommonUtils.sendRequest(url, request, this);
		tracks = null;
		tracks = CommonUtils.parseTrackList(response);

		// True only for a non-null list with at least one track; a null or empty list gives false.
		return tracks != null && tracks.size() > 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tracklisthot);

		// 读取轨迹信息
		TrackDatabase.getInstance(this);
		// Shows the locally stored tracks for hotListType at once, before the background refresh
		// replaces them.
		tracks = TrackDatabase.loadTrackInfos(AppConfig2.hotListType);
		populateTrackList();

		LinearLayout linelayoutinfolistexplainhot = (LinearLayout)findViewById(R.id.linelayoutinfolisthot);
		linelayoutinfolistexplainhot.setVisibility(View.VISIBLE);
		ImageButton ibtinfolisthot = (ImageButton)findViewById(R.id.ibtinfolisthot);
		ibtinfolisthot.setOnClickListener(this.backListener);
		// The button is given backListener but starts invisible, so it cannot be tapped until
		// something makes it visible.
		ibtinfolisthot.setVisibility(View.INVISIBLE);

        // Started last, after the stored list is already on screen.
        refreshThread.start();

	}



}
