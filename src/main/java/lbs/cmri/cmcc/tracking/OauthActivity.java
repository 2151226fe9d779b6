/*
 * Shows the authorization page in a full-screen WebView with JavaScript on, loading the address
 * passed as the "url" intent extra, while OauthWebViewClient watches each navigation and closes
 * this activity.
 */
package lbs.cmri.cmcc.tracking;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 微博授权页面：打开传入的授权地址，页面转到带有验证码的回调地址时，保存验证码（AppConfig2.oauthVerifier）并关闭。
 */
public class OauthActivity extends Activity {
	WebView webView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OauthWebViewClient(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
