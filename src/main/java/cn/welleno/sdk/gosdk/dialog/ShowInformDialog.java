/*
 * Shows a web page in a themed dialog: either the bundled asset page with a fixed title
 * (one-argument constructor) or a URL and title given by the caller. onCreate inflates the layout
 * and then calls initView. initView binds the title, blanks the back button, wires the close
 * button and loads the URL after initWebView sets up the view. setDialogWindow then sizes the
 * window from the display. Both methods look up views or the window, so they only work after
 * setContentView.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class ShowInformDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button bun_close;
	private Button bun_back;

	private WebView webView;
	private String url;
	private TextView tv_title;
	private String title;

	public ShowInformDialog(Context context) {
		// The theme is found by resource name at runtime, so the style must exist in the host
		// app's resources.
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.url = "file:///android_asset/index.html";
		title = "GO游戏网络注册许可协议";
	}

	public ShowInformDialog(Context context, String url, String title) {
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.url = url;
		this.title = title;
	}

	private void initWebView() {
		webView = (WebView) findViewById(ResUtil.getId(context, "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		// A scale of 25 starts the page at a quarter of its size; with wide viewport and built-in
		// zoom the user can zoom in.
		webView.setInitialScale(25);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	public void initView() {
		tv_title = (TextView) findViewById(ResUtil.getId(context, "tv_title"));
		tv_title.setText(title);
		bun_back = (Button) findViewById(ResUtil.getId(context, "bun_back"));
		bun_back.setText("");
		bun_close = (Button) findViewById(ResUtil.getId(context, "bun_close"));
		bun_close.setOnClickListener(this);
		initWebView();
		// Must follow initWebView, which assigns webView; before that the field is null.
		webView.loadUrl(this.url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "bun_close")) {
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil.getLayoutId(context,
				"gogame_activity_view_web"));
		initView();
		setDialogWindow();
	}

	/**
	 * Example: a 1920x1080 landscape display gives a 1152x810 window, and a 1080x1920 portrait
	 * display gives 918x960. The cast requires an Activity context.
	 */
	public void setDialogWindow() { // 设置窗口
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		if (Utils.isLand(context)) {
			p.width = (int) (d.getWidth() * 0.6);
			p.height = (int) (d.getHeight() * 0.75);
		} else {
			p.width = (int) (d.getWidth() * 0.85);
			p.height = (int) (d.getHeight() * 0.5);
		}
		dialogWindow.setAttributes(p);
	}
}
