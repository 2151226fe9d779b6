/*
 * Starts a POI search when the search button is clicked: renewal is stopped first, then the
 * keyword typed into the edtpoikeyword box goes to TrackShow.searchPoi.
 */
package lbs.cmri.cmcc.tracking;

import android.view.View;
import android.widget.EditText;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/***************/
/* POI搜索按钮点击事件监听器 */
/***************/
final class PoiSearchClickListener implements View.OnClickListener {
	/** 父级Activity */
	final TrackShow trackShow;

	/**
	 * 构造函数.
	 * 
	 * @param parent
	 *            父级Activity
	 */
	PoiSearchClickListener(TrackShow parent) {
		trackShow = parent;
	}

	public void onClick(View v) {
		trackShow.stopRenewing();
		EditText searchKeyword = (EditText) trackShow
				.findViewById(R.id.edtpoikeyword);
		String keyword = searchKeyword.getText().toString();
		// XML parser errors from the search are only printed to the stack trace, and the user sees
		// no message.
		try {
			TrackShow.searchPoi(trackShow, keyword);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
}
