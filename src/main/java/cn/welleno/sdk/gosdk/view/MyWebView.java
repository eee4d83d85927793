/*
 * A WebView with JavaScript on, caching off and a 100% initial scale. It opens each clicked link
 * inside itself, shows a progress dialog while a page loads, and lets the back key walk the page
 * history.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.welleno.sdk.gosdk.util.ProgressUtil;

public class MyWebView extends WebView {
	
	private ProgressDialog pd;
	private Context context;
	
	public MyWebView(Context context) {
		super(context);
		this.context=context;
		initWebView();
	}
	
	
	/**
	 * 初始化WebView的相关设置
	 */
	public void initWebView(){
		
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.getSettings().setSupportZoom(true);
		this.setInitialScale(100);
		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(pd!=null)
					pd.dismiss();
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is created on the first page start and shown again on later starts;
				// onPageFinished only dismisses it.
				if(pd==null)
					pd = ProgressUtil.show(context, null, "努力加载中,请稍等片刻...");
				else
					pd.show();
			}
		});
		
	}
	
	/**
	 * 重写返回方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs;
		// Back is consumed while history remains; otherwise it passes to the WebView's default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
			goBack();
			rs = true;
		}else{
			rs = super.onKeyDown(keyCode, event);
		}
		return rs;
	}
}
