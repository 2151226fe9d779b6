/*
 * Shows the help text R.string.helptext at size 16 with 10 px padding inside a ScrollView built in
 * code, so long text scrolls; no layout file is used.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 使用说明。
 */
public class helpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.helptext);
		text.setTextSize(16);
		text.setPadding(10, 10, 10, 10);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(text);
		setContentView(scrollView);
	}
}
