/*
 * Shows a titled web page inside the float frame's screens, built in code from a title line above
 * a web view.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 悬浮框中消息、任务、论坛、客服的网页，extras: index, title, url
 */
public class GoFloatWebView extends Activity {

	private MyWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The starting intent must carry extras; without them data is null and the getString calls
		// fail.
		Bundle data = getIntent().getExtras();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setTextSize(18);
		tv_title.setText(data.getString("title"));
		layout.addView(tv_title);
		webView = new MyWebView(this);
		// The web view takes the space below the title; as the second child, it follows the title
		// view.
		layout.addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		webView.loadUrl(data.getString("url"));
	}

	/**
	 * 返回键先在网页中后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			return webView.onKeyDown(keyCode, event);
		}
		// With no page to go back to, the default handling closes the Activity.
		return super.onKeyDown(keyCode, event);
	}
}
