/*
 * Lets the user pick a login platform. Button01 dismisses the dialog and starts a WGPlatform login
 * with ePlatform_Weixin; Button02 does the same with ePlatform_QQ. onCreate inflates the layout,
 * attaches the click handler to both buttons, then sets the window width to half the display width
 * in landscape or 85% in portrait.
 */
package cn.welleno.sdk.gosdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.welleno.api.SDKCallBackListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

public class ShowSelectLogin extends Dialog implements View.OnClickListener {

	private Context context;
	private Button bun_qqlogin, bun_weixin;
	private SDKCallBackListener listener;

	public ShowSelectLogin(Context context) {
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.listener = listener;
	}

	public void initView() {
		bun_weixin = (Button) findViewById(ResUtil.getId(context, "Button01"));
		bun_qqlogin = (Button) findViewById(ResUtil.getId(context, "Button02"));

		bun_weixin.setOnClickListener(this);
		bun_qqlogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "Button01")) {
			// Dismissing first closes the chooser before the login flow starts; no login result
			// comes back through this dialog.
			this.dismiss();
			WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
		} else if (v.getId() == ResUtil.getId(context, "Button02")) {
			this.dismiss();
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil.getLayoutId(context,
				"gogame_select_login"));
		initView();
		setDialogWindow();
	}

	public void setDialogWindow() { // 设置窗口
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		// The cast requires an Activity context; for example, a 1920-pixel-wide landscape display
		// gives a 960-pixel-wide window.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		if (Utils.isLand(context)) {
			p.width = (int) (d.getWidth() * 0.5);
		} else {
			p.width = (int) (d.getWidth() * 0.85);
		}
		dialogWindow.setAttributes(p);
	}
}
