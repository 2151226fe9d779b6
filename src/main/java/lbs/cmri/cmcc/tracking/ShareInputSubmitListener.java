package lbs.cmri.cmcc.tracking;

import android.view.View;

/**
 * Shares to the stored Weibo account, or takes the other path through startWeiboAuthorization when no account
 * is saved.
 */
final class ShareInputSubmitListener implements View.OnClickListener {

  final ShareTrackInputActivity activity;

  ShareInputSubmitListener(ShareTrackInputActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    // Called for its side effect before the static lookup below reads the account.
    TrackDatabase.getInstance(activity);

    final NetworkConfig weiboAccount = TrackDatabase.getWeiboAccount();

    if (weiboAccount == null) {
      ShareTrackInputActivity.startWeiboAuthorization(activity);
    }
    else {
      activity.shareToWeibo(weiboAccount);
      activity.finish();
    }
  }
}
