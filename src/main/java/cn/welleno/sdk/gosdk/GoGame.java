/*
 * Adapts one SDK implementation to the multi-SDK interfaces, mostly by handing work to activities,
 * dialogs and a floating view. Login and pay put their listener, plus the PayInfo for pay, into
 * the shared MySession store under fixed keys, then start LoginView or PayView. submitRoleData
 * fetches game-center settings and, depending on their flags, creates and shows the floating view
 * and a notice dialog. onPause and onResume hide and show that view, with isShow recording whether
 * it is currently shown.
 */
package cn.welleno.sdk.gosdk;

import android.content.Context;
import android.content.Intent;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.SubmitDataListener;
import cn.welleno.sdk.common.task.SubmitDataTask;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.gosdk.view.GoFloatView;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

public class GoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKDataInterface, MultiSDKCallBackInterface {
	private final String TAG = "GoGameSDK";
	private SubmitDataTask sdTask;
	private GoFloatView gfv;
	private GameCenterInfo gameInfo;
	private ConfigInfo configBean;
	/**
	 * Handed to the floating view only when that view is created. setCallBackListener therefore
	 * has to be called before the first submitRoleData that creates the view; a later call does
	 * not reach a view that already exists.
	 */
	private SDKCallBackListener cbListener;
	/**
	 * True after onResume has shown the floating view and false after onPause. It keeps repeated
	 * onResume calls from resuming the view twice.
	 */
	private boolean isShow;

	public GoGame(final ConfigInfo configBean) {
		this.configBean = configBean;
		// The config is also stored in the shared session under "ConfigBean", where other code can
		// look it up without a reference to this object.
		MySession.getSession().put("ConfigBean", configBean);
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		// Login and pay write the same "Listener" key, so whichever of them was started last owns
		// it.
		MySession.getSession().put("Listener", loginListener);
	    Intent intent = new Intent(context,LoginView.class);
	    
	    context.startActivity(intent);
	}

	@Override
	public void logout(final Context context, UserInfo info,
			SDKCallBackListener listener) {
		ShowLogoutDialog showLogoutDialog = new ShowLogoutDialog(context,listener);
		showLogoutDialog.show();
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void onDestroy(Context context) {
		MySession.getSession().remove("GameCenterInfo");
		gfv = null;
	}

	@Override
	public void onPause(Context context) {
		if (this.gfv != null) {
			this.gfv.onPause(context);
			isShow = false;
		}
	}

	@Override
	public void onResume(Context context) {
		synchronized (this) {
			if (this.gfv != null) {
				if (isShow == false) {
					this.gfv.onResume(context);
					isShow = true;
				}
			}
		}
	}

	@Override
	public void pay(Context context, PayInfo payinfo,
			ResultListener payListener) {
		
		MySession.getSession().put("Listener", payListener);
		MySession.getSession().put("PayInfo", payinfo);
	    Intent intent = new Intent(context,PayView.class);
	    context.startActivity(intent);

	}

	@Override
	public void submitRoleData(final Context context, UserInfo info) {
		// One SubmitDataTask is created lazily and reused for every later submission.
		if (sdTask == null) {
			sdTask = SubmitDataTask.newInstance();
		}
		sdTask.doRequest(context, info, configBean, new SubmitDataListener() {

			@Override
			public void onSubmitFinish(GameCenterInfo gcInfo) {
				if (gcInfo != null) {
					gameInfo = gcInfo;
					Utils.showPriLog(Utils.DEBUG,TAG,gameInfo.toString());
					// Only a flag equal to exactly 1 shows the view. The view is built once and
					// then reused, and onResume is called so it appears at once unless it is
					// already shown.
					if (gameInfo.getIsshow() == 1) {
						if (gfv == null) {
							gfv = new GoFloatView(context, gameInfo);
							gfv.setCallBackListener(cbListener);
						} 
						onResume(context);
					}
					// Also checked only for the value 1; the notice dialog gets its address and
					// title from the same settings.
					if (gameInfo.getIsShowNotice()==1) {
						ShowInformDialog showInformDialog = new ShowInformDialog(context,gameInfo.getNoticeUrl(),gameInfo.getNoticeTitle());
						showInformDialog.show();
					}

				}

			}
			
			@Override
			public void onGotFail(int errorCode, String message) {
				Utils.showLog(Utils.ERROR, TAG,"get GameCenterInfo fail");
			}
		});

	}

}
