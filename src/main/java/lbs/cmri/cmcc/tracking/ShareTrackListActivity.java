/*
 * Hosts four tabs, each an activity started by intent, listing tracks by time, hot tracks, the
 * user's own tracks and tracks by distance. A keyword box sits above the tabs, and its search
 * button is handled by TrackSearchListener. When the screen is destroyed, it returns
 * AppConfig2.pendingTrackUrl to its caller.
 */
package lbs.cmri.cmcc.tracking;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

public class ShareTrackListActivity extends TabActivity {

	private TabHost tabHost = null;
	private ImageButton searchButton = null;
	EditText keywordsEditText = null;

	
	
	/**
	 * The listener is built with this activity during construction and attached to the search
	 * button in onCreate.
	 */
	public View.OnClickListener searchClickListener = new TrackSearchListener(this);
	
	

	//在退出的时候把当前用户信息写回主界面
	@Override
	protected void onDestroy(){
		// The launching intent is reused as the result data, carrying the pending track URL under
		// the extra key "URL".
		Intent intent = getIntent();
		intent.putExtra("URL", AppConfig2.pendingTrackUrl);
		setResult(RESULT_OK, intent);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.sharetracklist);		
		
		super.onCreate(savedInstanceState);
		
		searchButton = (ImageButton) findViewById(R.id.ibtnSearch);
		searchButton.setOnClickListener(searchClickListener);
		keywordsEditText = (EditText)findViewById(R.id.edtkeywords);		
		
		Resources res = this.getResources();
		tabHost = getTabHost();
		// The local activity manager must be passed here because each tab's content is an activity
		// started from an intent.
		tabHost.setup(this.getLocalActivityManager());
		// Tab 按时间顺序
		TabSpec tabSpecTime = tabHost.newTabSpec("tabtime");
		// Tabs appear in the order they are added, so this time-ordered list is the first tab
		// shown.
		Intent intentTime = new Intent().setClass(this, TrackListTimeActivity.class);
		tabSpecTime.setIndicator(res.getString(R.string.tabtexttime));
		tabSpecTime.setContent(intentTime);
		tabHost.addTab(tabSpecTime);
		
		// Tab 热门推荐
		TabSpec tabSpecHot = tabHost.newTabSpec("tabhot");
		Intent intentHot = new Intent().setClass(this, TrackListHotActivity.class);
		
		tabSpecHot.setIndicator(res.getString(R.string.tabtexthot));
		tabSpecHot.setContent(intentHot);
		tabHost.addTab(tabSpecHot);
	
		// Tab 自己的轨迹列表
		TabSpec tabSpecMyTrack = tabHost.newTabSpec("tabmytrack");
		Intent intentMyTrack = new Intent().setClass(this,TrackListMyTrackActivity.class);
		tabSpecMyTrack.setIndicator(res.getString(R.string.tabtextmytrack));
		tabSpecMyTrack.setContent(intentMyTrack);
		tabHost.addTab(tabSpecMyTrack);
		
		// Tab 按距离远近
		TabSpec tabSpecNear= tabHost.newTabSpec("tabnear");
		Intent intentNear = new Intent().setClass(this,TrackListNearActivity.class);
		tabSpecNear.setIndicator(res.getString(R.string.tabtextnear));
		tabSpecNear.setContent(intentNear);
		tabHost.addTab(tabSpecNear);
		
		TabWidget tabWidget = tabHost.getTabWidget();
		
		LayoutParams params = tabWidget.getLayoutParams();
        // The tab strip height becomes 80 pixels by changing the widget's existing layout params
        // object.
        params.height = 80;
        tabWidget.setGravity(Gravity.CENTER_VERTICAL);				
	}	
}
