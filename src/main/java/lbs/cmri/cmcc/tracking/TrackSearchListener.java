/*
 * Search button handler on the share list screen. The keyword text is written to the file log, and
 * an empty or blank entry raises an error dialog. Any other entry opens TrackListByNameActivity
 * with the trimmed keywords as the KEYWORDS extra and closes this screen.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

final class TrackSearchListener implements View.OnClickListener {

  final ShareTrackListActivity activity;

  TrackSearchListener(ShareTrackListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    activity.keywordsEditText.invalidate();
    String keywords = activity.keywordsEditText.getText().toString();
    FileLogger.getInstance().writeLog(keywords);
    if (keywords == null || "".equals(keywords.trim())) 
    	new AlertDialog.Builder(activity).setTitle("输入错误").setMessage("您输入的关键词为空，请重新输入！").setPositiveButton("确定", new TrackSearchErrorDialogListener(this)).show();
    else {
	    Intent intent = new Intent(activity, TrackListByNameActivity.class);
	    intent.putExtra("KEYWORDS", keywords.trim());
	    activity.startActivity(intent);
	    // Finishing removes this screen from the back stack, so Back from the results does not
	    // return here.
	    activity.finish();
    }
  }
}
