/*
 * Watches each page the authorization WebView starts loading, and once an address carries a
 * non-empty oauth_verifier query parameter, stores it in the shared static
 * AppConfig2.oauthVerifier, stops loading and finishes the owning activity.
 */
package lbs.cmri.cmcc.tracking;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 授权页面转到带有验证码的回调地址时，保存验证码（AppConfig2.oauthVerifier）并关闭授权页面。
 */
final class OauthWebViewClient extends WebViewClient {
	/** 授权页面 */
	final OauthActivity oauthActivity;

	OauthWebViewClient(OauthActivity parent) {
		oauthActivity = parent;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Checked at page start, so the callback address is caught before it loads; a missing or
		// empty parameter changes nothing.
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		if (verifier != null && !"".equals(verifier)) {
			AppConfig2.oauthVerifier = verifier;
			view.stopLoading();
			oauthActivity.finish();
		}
	}
}
