/*
 * Reports a network failure and offers two actions. Reload calls the caller's tryAgain and then
 * dismisses. Settings opens the system settings screen and leaves the dialog showing. onCreate
 * inflates the layout, binds the buttons and sizes the window in that order: 50% of the display
 * width in landscape, 85% in portrait.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class ShowNetErrorDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button bun_retry, bun_setting;
	private CallBackListener listener;

	public ShowNetErrorDialog(Context context, CallBackListener listener) {
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.listener = listener;
	}

	public void initView() {
		bun_retry = (Button) findViewById(ResUtil.getId(context,
				"fail_page_bn_reload"));
		bun_setting = (Button) findViewById(ResUtil.getId(context,
				"fail_page_bn_setting"));
		((Button) findViewById(ResUtil.getId(context, "button1")))
				.setText("");
		((Button) findViewById(ResUtil.getId(context, "button2")))
				.setText("");
		bun_retry.setOnClickListener(this);
		bun_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "fail_page_bn_reload")) {
			// tryAgain runs before dismiss, so it is called while the dialog is still showing.
			listener.tryAgain();
			this.dismiss();
		} else if (v.getId() == ResUtil.getId(context, "fail_page_bn_setting")) {
			setting();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil.getLayoutId(context,
				"gogame_net_err_page"));
		initView();
		setDialogWindow();
	}

	public void setDialogWindow() { // 设置窗口
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		if (Utils.isLand(context)) {
			p.width = (int) (d.getWidth() * 0.5);
		} else {
			p.width = (int) (d.getWidth() * 0.85);
		}
		dialogWindow.setAttributes(p);
	}

	/**
	 * 网络设置
	 * */
	public void setting() {
		Intent intent = null;
		int currentapiVersion = Build.VERSION.SDK_INT;
		Log.i("NetworkUtil", "currentapiVersion = " + currentapiVersion);
		// Below API level 11 the WirelessSettings activity of com.android.settings is opened
		// directly by component name; level 11 and up use the general ACTION_SETTINGS action.
		if (currentapiVersion < 11) {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
		} else {
			intent = new Intent(Settings.ACTION_SETTINGS);
		}
		// Started from the dialog's context, which window sizing already needs to be an Activity,
		// so no new-task flag is set.
		context.startActivity(intent);
	}
}
