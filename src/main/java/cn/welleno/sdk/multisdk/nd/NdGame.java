/*
 * Wraps the NdCommplatform SDK behind the shared multi-SDK login, pay and lifecycle interfaces.
 * Login runs in a chain: the first call initialises the SDK, init success opens the platform
 * login, and login success sends the session id and uin to the game server, which returns the game
 * account. Pay first asks the game server for an order number, then opens the platform payment
 * with a buy record built from the pending PayInfo. Context, listener and payInfo are held in
 * fields that each login or pay call overwrites, and every asynchronous callback reads them when
 * it fires.
 */
package cn.welleno.sdk.multisdk.nd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.common.task.UserInfoTask;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

public class NdGame implements MultiSDKInterface, MultiSDKLifeMangeInterface {

    private static final String TAG = "GameSDK_91";

    /**
     * Set only when init completes with code 0; login checks it to choose between full init and a
     * direct platform login.
     */
    private boolean isInit;

    /**
     * Set on a successful login and not cleared anywhere in this class, so once true it lets
     * onResume create the toolbar.
     */
    private boolean isLogin;

    /**
     * Set when logout finishes and cleared again on the next successful login; while true, onPause
     * skips ndPause.
     */
    private boolean isLogout;

    /**
     * Kept in a field so that logout can destroy it and drop the reference.
     */
    private OnInitCompleteListener mOnInitCompleteListener;

    /**
     * Stored before payment starts so the pay-result callback reports the same order number that
     * was sent with code 2001.
     */
    private String orderNumber;

    private PayInfoBean payInfoBean;

    /**
     * Shared by showDialog and gotPayInfoFromServer; each replaces the reference, so every dismiss
     * acts on the most recently shown dialog.
     */
    private ProgressDialog mProgress;

    private Context context;

    private ConfigInfo configInfo;

    /**
     * Overwritten by login and pay; the callbacks read the field when they fire, so a newer call
     * receives any results still pending.
     */
    private ResultListener listener;

    private PayInfo payInfo;

    private SdkUserInfo mUserInfo;

    private UserInfoTask userInfoTask;

    private PayInfoTask payInfoTask;

    private NdToolBar toolBar;

    /**
     * Result code 0 counts as success only if both the session id and the uin are non-empty; if
     * either is empty, an error is logged and the listener is never called. Every non-zero code is
     * reported as failure 1000, and only the message text differs.
     */
    private NdMiscCallbackListener.OnLoginProcessListener mOnLoginProcessListener = new NdMiscCallbackListener.OnLoginProcessListener() {
		@Override
        public void finishLoginProcess(int resultCode) {
            ProgressUtil.dismiss(mProgress);
            //登录成功
            if (0 == resultCode) {
                String sessionId = NdCommplatform.getInstance().getSessionId();
                String uin = NdCommplatform.getInstance().getLoginUin();
                Utils.showLog(Utils.DEBUG, TAG, "91登录成功，UIN="+uin);
                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(uin)) {
                    isLogin=true;
                    isLogout=false;
                    // Called here because isLogin has just become true, which lets onResume create
                    // and show the toolbar.
                    onResume(context);
                    onGotUserInfoBySID(sessionId, uin);
                } else {
                    Utils.showLog(Utils.ERROR, TAG, "sessionId Or Uin is null");
                }
            }
            //登录失败
            else if (-12 == resultCode) {

                listener.onFailture(1000, "用户未完成登录");
            } else if (-102 == resultCode) {

                listener.onFailture(1000, "用户登录失败");
            }
            //其他
            else {

                listener.onFailture(1000, "用户未完成登录");
            }
        }
    };
    
    /**
     * Only stores its arguments; the SDK is not touched until the first login.
     */
    public NdGame(Context context, ConfigInfo configInfo){
    	this.configInfo=configInfo;
    	this.context=context;
    }

    /**
     * Shows the progress dialog before init so the init and login callbacks have a dialog to
     * dismiss. Debug mode is switched on only when the config says debug, and init completion goes
     * straight on to the platform login.
     */
    private void initSDK() {
        showDialog("正在登录，请稍候...");
        if (ConfigInfo.isDebug()) {
            NdCommplatform.getInstance().ndSetDebugMode(0);
        }
        NdCommplatform.getInstance().ndSetScreenOrientation(4);
        mOnInitCompleteListener = new OnInitCompleteListener() {

            @Override
            protected void onComplete(int resultCode){
                // Only codes 0 and 1 are handled; any other code does nothing, so the dialog stays
                // open and the listener is not called.
                switch (resultCode) {
                    case 0:
                        isInit=true;
                        NdCommplatform.getInstance().ndLogin(context, mOnLoginProcessListener);
                        break;
                    case 1://初始化游戏或ND91中心时取消
                        listener.onFailture(1000, "用户未完成登录");
                        ProgressUtil.dismiss(mProgress);
                        Utils.showMsg(context, "91初始化问题，强行关闭");
                        break;
                }
            }
        };
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setCtx(context);// 不可为空
        // If the configured appid does not parse as an int, appId stays 0, the error is logged,
        // and init still runs with 0.
        int appId=0;
        try{
        	appId=Integer.parseInt(configInfo.getAppid());
        }catch(NumberFormatException e){
        	Utils.showPriLog(Utils.ERROR, TAG, "对读取的Appid："+configInfo.getAppid()+" 进行整数类型转换时出现NumberFormatException");
        }
        appInfo.setAppId(appId);// 应用ID，必填
        appInfo.setAppKey(configInfo.getAppkey());// 应用KEY，必填
        appInfo.setNdVersionCheckStatus(1);// 版本升级检查
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        NdCommplatform.getInstance().ndInit((Activity) context,
                appInfo, mOnInitCompleteListener);
    }

    /**
     * Builds the purchase record from the stored payInfo, so pay must have set it first. For the
     * product name "元宝" the amount is split into count times unit price: 75 gives 75×1, 150 gives
     * 3×50 (a multiple of 50 but not of 200), and 400 gives 2×200. Every amount falls into exactly
     * one of the three branches. Any other product is sent as count 1 at the full amount.
     */
    public NdBuyInfo getBuyInfo(String tbOrder) {
        NdBuyInfo buyInfo = new NdBuyInfo();
        buyInfo.setSerial(tbOrder);
        buyInfo.setProductId(payInfo.getProductId());
        buyInfo.setProductName(payInfo.getProductName());
		if (payInfo.getProductName().equals("元宝")) {
			if (payInfo.getAmount() < 50 || payInfo.getAmount() % 50 != 0) {
				buyInfo.setCount(payInfo.getAmount().intValue());
				buyInfo.setProductPrice(1);
			} else if (payInfo.getAmount() >= 50
					&& payInfo.getAmount() % 50 == 0 && payInfo.getAmount() % 200 != 0) {
				buyInfo.setCount((int) (payInfo.getAmount() / 50));
				buyInfo.setProductPrice(50);
			} else if (payInfo.getAmount() >= 200
					&& payInfo.getAmount() % 200 == 0) {
				buyInfo.setCount((int) (payInfo.getAmount() / 200));
				buyInfo.setProductPrice(200);
			}
		} else {
        buyInfo.setCount(1);
        buyInfo.setProductPrice(payInfo.getAmount());
		}
        buyInfo.setPayDescription(payInfo.getProductMsg());
        return buyInfo ;
    }

    @Override
    public void login(Context context, ResultListener listener) {
    	// Context and listener are replaced on every call, so later init and login callbacks
    	// report to this caller.
    	this.context=context;
    	this.listener=listener;
    	if(!isInit){
    		initSDK();
    	}else{
    		NdCommplatform.getInstance().ndLogin(this.context,
                    mOnLoginProcessListener);
    	}
    }

    @Override
    public void logout(Context context, UserInfo info,
            final SDKCallBackListener listener) {
        // When the exit page completes, this logs out of the platform, destroys the init listener
        // and sets isLogout. isInit stays true, so the next login skips init. Code 2006 goes to
        // the listener passed into this call, not the stored one.
        NdCommplatform.getInstance().ndExit(
                new NdPageCallbackListener.OnExitCompleteListener(context) {

                    @Override
                    public void onComplete() {
                    	Utils.showMsg(NdGame.this.context, "退出游戏");
                        NdCommplatform.getInstance().ndLogout(0,
                        		NdGame.this.context);
                        if(mOnInitCompleteListener!=null){
                        	mOnInitCompleteListener.destroy();
                        	mOnInitCompleteListener=null;
                        }
                        isLogout=true;
                        listener.onCallBack(2006,
                                "用户切换账号");
                    }
                });
    }

    @Override
    public void onDestroy(Context context) {
        // Recycles the toolbar and clears the reference so onResume can create a new one after a
        // later login.
        if (null != toolBar) {
            toolBar.recycle();
            toolBar = null;
        }
    }

    /**
     * Cancelling the progress dialog cancels the order request. The task is created once and then
     * reused. The request bean is signed with "GetOrder" and the game app key before it is turned
     * into JSON, so the signature is part of the body.
     */
    public void gotPayInfoFromServer() {
        mProgress = ProgressUtil.show(context, 0,
                ResUtil.getStringId(context, "go_tip_pay_msg"), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (payInfoTask != null) {
                            payInfoTask.doCancel();
                        }
                    }
                });
        if (payInfoTask == null) {
            payInfoTask = PayInfoTask.newInstance();
        }
        payInfoBean = new PayInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
        payInfoBean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
        payInfoBean.setOrder_sign(payInfo.getParamStr());
        payInfoBean.MD5("GetOrder", configInfo.getGoAppKey());
        payInfoTask.doRequest(context, "https://sdk-api.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber", payInfoBean.toJsonStr(),
                new PayInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                    	ProgressUtil.dismiss(mProgress);
                    	Log.e(TAG, "code="+code+",msg="+msg);
                        listener.onFailture(2005, "支付异常");
                    }

                    @Override
                    public void onGotOrderNumber(String orderNumber) {
                    	ProgressUtil.dismiss(mProgress);
                        // A null order number only dismisses the dialog; the listener is not
                        // called.
                        if (orderNumber != null) {
                            Bundle payResult = new Bundle();
                            // Code 2001 tells the caller the order was created; the final pay
                            // result comes later as 2000, or as a failure from the pay callback.
                            payResult.putInt("Key", 2001);
                            payResult.putString("UserOrder", orderNumber);
                            listener.onSuccess(payResult);
                            Utils.showMsg(context, "成功创建订单！订单编号为 "
                                    + orderNumber);

                            NdGame.this.orderNumber = orderNumber;
                            // 调用休闲充值
                            NdBuyInfo buyinfo = getBuyInfo(NdGame.this.orderNumber);
                            if (null != buyinfo) {
								NdCommplatform.getInstance().ndUniPay(buyinfo, context,
									new NdMiscCallbackListener.OnPayProcessListener() {

										@Override
										public void finishPayProcess(int resultCode) {
											// 0 is success (2000). -18004 is reported as 2003, and
											// -18003 and all other codes as 2004, each with a
											// toast.
											if (resultCode == 0) {
												 Toast.makeText(NdGame.this.context,
														"购买成功",
														Toast.LENGTH_SHORT).show();
												 Bundle payResult = new Bundle();
												 payResult.putInt("Key",2000);
												 payResult.putString("UserOrder",NdGame.this.orderNumber);
												 listener.onSuccess(payResult);
											 } else if (resultCode == -18003) {
												 Toast.makeText(NdGame.this.context,
														 "购买失败",Toast.LENGTH_SHORT)
														.show();
												 listener.onFailture(2004,"用户未完成支付操作");
											} else if (resultCode == -18004) {
												Toast.makeText(
														NdGame.this.context,
														"取消",
														Toast.LENGTH_SHORT)
														.show();
												listener.onFailture(
														2003,
														"用户未完成支付操作");
											} else {
												Toast.makeText(NdGame.this.context, "购买失败" + resultCode,Toast.LENGTH_SHORT).show();
												listener.onFailture(2004,"用户未完成支付操作");
											}

										}

                                });
                            } else {
                                Utils.showLog(Utils.ERROR, TAG,
                                        "执行支付操作错误！请检查PayInfo参数是否有错漏");
                            }
                    }
                    }
                });

    }

    public void getOrderID() {

        // When there is no network, the retry button calls this method again, so the connection is
        // checked again before each attempt.
        if (NetworkUtil.isNetworkConnected(context)) {
        	gotPayInfoFromServer();
        } else {
            new ShowNetErrorDialog(context, new CallBackListener() {
                @Override
                public void tryAgain() {
                    getOrderID();
                }
            }).show();
        }
    }

    /**
     * The user task is created once and reused. Its cancel is the one wired into showDialog, so
     * cancelling this dialog cancels the request.
     */
    public void onGotUserInfoBySID(String sid, String uin) {
        if (userInfoTask == null)
            userInfoTask = UserInfoTask.newInstance();
        showDialog("登录成功！正在获取您的账号信息，请稍候");
        mUserInfo = new SdkUserInfo(configInfo.getGoAppid(), configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
        mUserInfo.setSessionId(sid);
        mUserInfo.setUin(uin);
        mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(context));
        // Signed with "LogoutOther" and the game app key before serialisation so the signature is
        // sent in the JSON.
        mUserInfo.MD5("LogoutOther", configInfo.getGoAppKey());
        userInfoTask.doRequest(context, "https://sdk-api.example/interface_v2.php?c=IOtherGame&m=IGameActivation", mUserInfo.toJsonStr(),
                new UserInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                        Utils.showLog(Utils.ERROR, TAG,
                                       "登录失败！返回MSG:"+ResUtil.getResStr(context, "get_user_fail"));
                        listener.onFailture(1000,
                        		ResUtil.getResStr(context, "get_user_fail"));
                        ProgressUtil.dismiss(mProgress);
                    }

                    @Override
                    public void onGotUserInfo(SdkUserInfo info) {
                        ProgressUtil.dismiss(mProgress);
                        // A null or invalid reply is treated like a request failure and reported
                        // as code 1000.
                        if (info == null || !info.isValid()) {
                            listener.onFailture(1000,
                            		ResUtil.getResStr(context, "get_user_fail"));
                            return;
                        }
                        Utils.showPriLog(Utils.DEBUG, TAG,
                                "登录成功！返回,91UserID:"+info.getUserId()+",GoUserID:"+info.getGoUserId());
                        // The server's ids, account, login time and session id are merged into the
                        // request object, so mUserInfo holds the full logged-in user from here on.
                        mUserInfo.setUserId(info.getUserId());
                        mUserInfo.setGoUserId(info.getGoUserId());
                        mUserInfo.setGoUserAccount(info.getGoUserAccount());
                        mUserInfo.setLoginTime(info.getLoginTime());
                        mUserInfo.setSessionId(info.getSessionId());
                        // The login time is also saved in the "INSTALLATION" preferences under
                        // "LogTime".
                        SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
                        Bundle res = new Bundle();
                        // The caller gets the game-side account and user id, not the platform uin.
                        res.putString("Account", info.getGoUserAccount());
                        res.putString("UserId", info.getGoUserId());
                        listener.onSuccess(res);
                        return;
                    }
                });
    }

    @Override
    public void onPause(Context context) {
        // Skipped after logout so no platform pause page is requested while logged out; the
        // toolbar is hidden either way.
        if (!isLogout) {
            NdCommplatform.getInstance().ndPause(
                    new NdPageCallbackListener.OnPauseCompleteListener(context) {

                        @Override
                        public void onComplete() {

                        }

                    });
        }
        if (null != toolBar) {
            toolBar.hide();
        }
    }

    @Override
    public void onResume(Context context) {
        // The toolbar is created lazily and only after a login; before that, resume does nothing.
        if(isLogin && null == toolBar) {

            Utils.showLog(Utils.DEBUG, TAG, "create NdToolBar");
            toolBar = NdToolBar.create(context, 5);
        }
        if (null != toolBar) {
            toolBar.show();
        }
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ResultListener listener) {
    	// Stores the call's arguments for the order request and pay callbacks, then starts with
    	// the network check.
    	this.context=context;
        this.payInfo = payInfo;
        this.listener=listener;
        getOrderID() ;
    }
    
    public void showDialog(String message){

        // Creates a new dialog each time instead of reusing the old one; its cancel cancels only
        // the user-info request, even when it was shown by initSDK.
        mProgress = new ProgressDialog(context);
        ProgressUtil.setText(mProgress, "", message, new DialogInterface.OnCancelListener() {
        
            @Override
            public void onCancel(DialogInterface dialog) {
                if(userInfoTask != null){
                    userInfoTask.doCancel();
                }
            }
        });
        mProgress.show();
    }
}
