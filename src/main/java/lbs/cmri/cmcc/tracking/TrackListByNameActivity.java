/*
 * Searches shared tracks by name and shows the matches as a table. onCreate puts the KEYWORDS
 * extra into the search box and starts loadThread, a TrackNameLoader built with this activity.
 * queryTracks posts a request and stores the parsed TrackItem list in tracks. showTrackList then
 * rebuilds the results area from that list, giving one clickable row per track. tracks is the
 * state shared between querying and display, and queryTracks holds the activity's lock while it
 * replaces the list.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
 * This activity shows a list of tracks.
 */
public class TrackListByNameActivity extends Activity {

	private double defaultLatitude = 39.895872; //北京
	private double defaultLongitude = 116.345422;
	private int defaultZoom = 17;

	private final int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int matchParent = LinearLayout.LayoutParams.FILL_PARENT;
	
	/**
	 * A raw list of TrackItem, replaced on each queryTracks call and read by showTrackList.
	 */
	ArrayList tracks = null;
	TableLayout trackTable = null;
	int currentPage = 1;

	private ImageButton searchButton = null;
	EditText keywordsEditText = null;
	
	public View.OnClickListener searchClickListener = new TrackNameSearchListener(this);	

	
	/**
	 * The thread is created during construction and started once, at the end of onCreate.
	 */
	Thread loadThread = new TrackNameLoader(this);   
    
	// 按时间查询且没有给出时间时使用当前时间（GMT+8）
	static String buildQueryXml(String mode, String param, String number){
		// mode must be non-null, since equals is called on it.
		if (mode.equals(AppConfig2.timeMode) && (param == null || "".equals(param))){
			Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(now.getTimeZone());
			param = format.format(now.getTime());
		}
		String strXML = "<?xml version='1.0' encoding='UTF-8'?> ";
		strXML += "<gettrack>";
		strXML += "<m>" + mode + "</m>";
		// 关键词是用户输入的文字，按XML转义
		strXML += "<p>" + TextUtils.htmlEncode(param) + "</p>";
		strXML += "<n>" + number + "</n>";
		strXML += "</gettrack>";
		return strXML;
	}
    
	/**
	 * tracks is set to the parse result even when the request fails, so a failed query can replace
	 * it with null or an empty list. The method returns true only for a non-empty list.
	 */
	final synchronized boolean queryTracks(String url, String request){
    	String content = CommonUtils.sendRequest(url, request, this);
    	tracks = CommonUtils.parseTrackList(content);
    	return ((tracks!= null) && (tracks.size() > 0));
    }	
    
	/**
	 * This method builds and adds views, so it must run on the UI thread.
	 */
	static void showTrackList(TrackListByNameActivity activity){
		LinearLayout infoLay = (LinearLayout) activity.findViewById(R.id.linelayoutinfolistbyname);
		// Earlier results are removed first, so every call shows only the current list.
		infoLay.removeAllViews();
		infoLay.removeAllViewsInLayout();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setVerticalScrollBarEnabled(true);
		LinearLayout contentLay = new LinearLayout(activity);
		contentLay.setVerticalScrollBarEnabled(true);
		contentLay.setOrientation(LinearLayout.VERTICAL);
		
		TextView tvDescription = new TextView(activity);
		tvDescription.setText("轨迹描述");
		tvDescription.setTextSize(20.0F);
		tvDescription.setGravity(Gravity.CENTER_HORIZONTAL);
		// The header columns take 50, 30 and 20 percent of the screen width. Example: a 480-pixel
		// width gives 240, 144 and 96 pixels.
		tvDescription.setWidth((int) (metrics.widthPixels * 0.5));
		TextView tvShareTime = new TextView(activity);
		tvShareTime.setText("分享时间");
		tvShareTime.setTextSize(20.0F);
		tvShareTime.setGravity(Gravity.CENTER_HORIZONTAL);
		tvShareTime.setWidth((int) (metrics.widthPixels * 0.3));
		TextView tvHotness = new TextView(activity);
		tvHotness.setText("热度");
		tvHotness.setTextSize(20.0F);
		tvHotness.setGravity(Gravity.CENTER_HORIZONTAL);
		tvHotness.setWidth((int) (metrics.widthPixels * 0.2));
		TableLayout headerTable = new TableLayout(activity);
		TableRow headerRow = new TableRow(activity);
		headerRow.addView(tvDescription);
		headerRow.addView(tvShareTime);
		headerRow.addView(tvHotness);
		headerTable.addView(headerRow);
		contentLay.addView(headerTable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The table is reset so a table from an earlier call is never added again.
		activity.trackTable = null;
		if (activity.tracks != null && activity.tracks.size() > 0){
			activity.trackTable = new TableLayout(activity);
			activity.trackTable.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
			activity.trackTable.setStretchAllColumns(true);
			for (int index = 0; index < activity.tracks.size(); index++){
				TrackItem track = (TrackItem) activity.tracks.get(index);
				TableRow row = new TableRow(activity);
				TextView tvName = new TextView(activity);
				tvName.setTextSize(18.0F);
				tvName.setTextColor(Color.rgb(150, 150, 255));
				// The name column takes 60 percent of the screen width, and the row table
				// stretches all its columns.
				tvName.setWidth((int) (metrics.widthPixels * 0.6));
				// The name is underlined so it reads as a link.
				tvName.setText(Html.fromHtml("<u>" + track.getName() + "</u>"));
				// Each name view carries its track's id as its view id, and every row shares
				// activity.trackClickListener.
				tvName.setId(track.getTrackId());
				tvName.setClickable(true);
				tvName.setOnClickListener(activity.trackClickListener);
				row.addView(tvName);
				TextView tvTime = new TextView(activity);
				// The share-time column is CommonUtils.formatTimeAgo applied to the track's
				// description field, and the hotness column is its count.
				tvTime.setText(CommonUtils.formatTimeAgo(track.getDescription()));
				row.addView(tvTime);
				TextView tvHot = new TextView(activity);
				tvHot.setText(String.valueOf(track.getCount()));
				row.addView(tvHot);
				activity.trackTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		// Only a table built in this call is added; an empty result shows the header alone.
		if (activity.trackTable != null){
			contentLay.addView(activity.trackTable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		scrollView.addView(contentLay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		infoLay.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
    
    public Handler resultHandler = new TrackNameListHandler(this);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tracklistbyname);		
		
		searchButton = (ImageButton) findViewById(R.id.ibtnSearchinlist);
		searchButton.setOnClickListener(searchClickListener);
		
		keywordsEditText = (EditText) findViewById(R.id.edtkeywordsinlist);
		
		LinearLayout infoLay = (LinearLayout)findViewById(R.id.linelayoutinfolistbyname);
		// The info area starts visible and the info button starts hidden.
		infoLay.setVisibility(android.view.View.VISIBLE);
		ImageButton infoButton = (ImageButton) findViewById(R.id.ibtinfolistbyname);
		infoButton.setOnClickListener(infoClickListener);
		infoButton.setVisibility(android.view.View.INVISIBLE);
		
		
		// The search box is prefilled from the launching intent's KEYWORDS extra.
		String name = this.getIntent().getStringExtra("KEYWORDS");
		keywordsEditText.setText(name);
		keywordsEditText.invalidate();					
		  
		// Loading starts only after the listeners and the keyword field are set up.
		loadThread.start();		
	}
	
	public View.OnClickListener infoClickListener = new HideTimeInfoListener(this);
	
	 public View.OnClickListener listClickListener = new ShowTimeInfoListener(this);
	

	/**
	 * This one listener is shared by every track name view that showTrackList creates.
	 */
	View.OnClickListener trackClickListener = new TrackNameItemClickListener(this);
	
	
};
