/*
 * Search button handler for the by-name list. An empty or all-blank keyword shows an error dialog;
 * otherwise a new TrackNameLoader is stored in the activity's loadThread and started.
 */
package lbs.cmri.cmcc.tracking;

import android.app.AlertDialog;
import android.view.View;

final class TrackNameSearchListener implements View.OnClickListener {
    final TrackListByNameActivity activity;

    TrackNameSearchListener(TrackListByNameActivity trackListByNameActivity) {
        activity = trackListByNameActivity;
    }

    public final void onClick(View view) {
        activity.keywordsEditText.invalidate();
        String keywords = activity.keywordsEditText.getText().toString();
        // trim() only decides emptiness here; the loader later rereads the untrimmed text from the
        // field.
        if (keywords == null || "".equals(keywords.trim()))
            new AlertDialog.Builder(activity).setTitle("输入错误").setMessage("您输入的关键词为空，请重新输入！").setPositiveButton("确定", new TrackNameSearchErrorDialogListener(this)).show();
        else {
	        activity.loadThread = new TrackNameLoader(activity);
	        activity.loadThread.start();
        }
    }
}
