/*
 * Shares the exported KML track by mail. It asks TrackDatabase for the export path and, when one
 * is returned, builds a SEND intent with text and subject from string resources and the file
 * attached as a stream. It then opens a chooser; a null path means the click does nothing.
 */
package lbs.cmri.cmcc.tracking;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class ShareEmailListener implements View.OnClickListener {

  final ShareTrackInputActivity activity;

  ShareEmailListener(ShareTrackInputActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View view) {
    TrackDatabase.getInstance(activity.getApplicationContext());
    String filepath = TrackDatabase.exportKmlPath();
    if (filepath != null) {
      String content = activity.getResources().getString(R.string.emailcontent);
      Uri uri = Uri.parse("mailto:yourfriendmailbox@xxxx.com");
      Intent sharingIntent = new Intent("android.intent.action.SEND", uri);
      sharingIntent.putExtra("android.intent.extra.TEXT", content);
      String subject = activity.getResources().getString(R.string.emailsubject);
      sharingIntent.putExtra("android.intent.extra.SUBJECT", subject);
      Uri _uri = Uri.fromFile(new File(filepath));
      sharingIntent.putExtra("android.intent.extra.STREAM", _uri);
      // setType clears the mailto data given to the constructor, so the chooser matches on the
      // text/plain type and the extras.
      sharingIntent.setType("text/plain");
      activity.startActivity(Intent.createChooser(sharingIntent, "Send mail..."));
    }
  }
}
