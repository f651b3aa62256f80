package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the "more games" page in a WebView; redirects stay in the view.
 */
public class WebClient extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(GameData.url_base + GameData.url_more_namco_games_hash);
	}
}
