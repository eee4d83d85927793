/*
 * Asks the user to confirm logout. The logout button dismisses the dialog and calls the SDK
 * listener with code 2007, while button2 only dismisses. onCreate inflates the layout, binds the
 * buttons, then sets the window width to half the display width in landscape or 85% in portrait.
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

public class ShowLogoutDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button bun_logout, bun_cancel;
	private SDKCallBackListener listener;

	public ShowLogoutDialog(Context context, SDKCallBackListener listener) {
		super(context, ResUtil.getStyleId(context, "GoDialogTheme"));
		this.context = context;
		this.listener = listener;
	}

	public void initView() {
		bun_logout = (Button) findViewById(ResUtil.getId(context,
				"go_bun_logout"));
		bun_cancel = (Button) findViewById(ResUtil.getId(context, "button2"));
		bun_cancel.setText("关闭");
		((Button) findViewById(ResUtil.getId(context, "button1")))
				.setText("");
		bun_logout.setOnClickListener(this);
		bun_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(context, "button2")) {
			this.dismiss();
		} else if (v.getId() == ResUtil.getId(context, "go_bun_logout")) {
			// Dismissed before the callback, so the listener runs with the dialog already closing.
			this.dismiss();
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResUtil
				.getLayoutId(context, "gogame_logout"));
		initView();
		setDialogWindow();
	}

	public void setDialogWindow() { // 设置窗口
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		// The context must be an Activity or this cast fails; a 1080-pixel-wide portrait screen
		// gives a 918-pixel-wide window.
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
