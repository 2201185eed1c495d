package com.lanlaren.ForestOfHeroes;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page that DKActivity.ShowWeb passes in the extra "url".
 */
public class WebPopupActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		WebView webView = new WebView(this);
		// Links open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Lets the next ShowWeb open a popup again.
		DKActivity.mbShowWeb = false;
	}
}
