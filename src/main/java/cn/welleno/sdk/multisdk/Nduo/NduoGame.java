/*
 * Connects the NduoPay library to the multi-SDK login, pay and lifecycle interfaces. Login and pay
 * store their context and listener in fields, then post the library work to the UI thread. Login
 * runs NduoPay.showLogin; its callback keeps the token and user name and sends the token to
 * GotUserInfoTask, which yields the backend account or a 1000 failure. Pay first gets an order
 * number from GotPayOrderTask and reports it with Key 2001, then calls NduoPay.pay with the saved
 * token and name, so a login must succeed before a pay can reach the library with them. payResurt
 * is cleared when the pay UI opens and set by the pay callback, so onResume can report an
 * unanswered pay as 2004.
 */
package cn.welleno.sdk.multisdk.Nduo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.nduo.pay.lib.ICallback;
import com.nduo.pay.lib.NduoPay;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 第三方登陆总入口，以及其他相关操作
 */
public class NduoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    /**
     * Log tag used by every Utils.showLog call in this class.
     */
    public final static String TAG = "GoGameSDK";
    /**
     * Replaced on each login and pay call; the tasks, NduoPay calls and resource lookups all use
     * whichever context was set last.
     */
    private Context context;

    /**
     * Listener from the latest login call; it receives either the backend account Bundle or a 1000
     * failure.
     */
    private ResultListener loginListener;
    Bundle dataInfo;

    /**
     * Listener from the latest pay call; a completed pay calls onSuccess twice, first with Key
     * 2001 and the order, then with Key 2000.
     */
    private ResultListener payListener;
    private PayInfo payInfo;
    /**
     * Order Bundle from the order step, kept so the pay callback can send the same order number
     * again with Key 2000.
     */
    Bundle myDataInfo;

    private ConfigInfo configInfo;

    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;

    /**
     * Token and name from the last successful NduoPay login; pay passes both, so they stay null
     * until a login succeeds.
     */
    private String Utoken;
    private String Uname;
    /**
     * True while no NduoPay pay is waiting for an answer; it starts true so a resume before any
     * pay reports nothing.
     */
    private boolean payResurt = true;

    /**
     * Only stores its arguments; no library call happens until login or pay.
     */
    public NduoGame(Context context, ConfigInfo configInfo) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");

        this.configInfo=configInfo;
        this.context=context;
    }

    public static NduoGame newInstance(Context context,ConfigInfo configInfo) {
        return new NduoGame(context,configInfo);
    }

    /**
     * The cast requires an Activity context, because the login UI must start on its main thread.
     */
    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context=context;
        this.loginListener = listener;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkLogin();
            }
        });
    }

    /**
     * SdkPay reads these fields when the posted Runnable runs, not when pay is called.
     */
    @Override
    public void pay(Context context, PayInfo info, ResultListener listener) {
        this.context = context;
        this.payInfo = info;
        this.payListener = listener;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkPay();
            }
        });
    }

    /**
     * 处理支付
     */
    private void SdkPay() {
        // Shares the instance lock with SdkLogin.
        synchronized (this) {
            payTask = GotPayOrderTask.newInstance();
            payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
                // A failed order request reaches the caller as 2004, the same code as an
                // unfinished pay; the server's code and message only go to the log.
                @Override
                public void onGotFail(int code, String msg) {
                    Utils.showLog(Utils.DEBUG,
                            TAG,
                            "支付失败！code= "
                                    + code
                                    + ",msg="
                                    + msg);
                    if (null != payListener) {
                        payListener.onFailture(2004,
                                "用户未完成支付操作");
                    }
                }

                // A null order number reports nothing and leaves payResurt untouched.
                @Override
                public void onGotOrderNumber(final String orderNumber) {
                    final Bundle dataInfo = new Bundle();
                    if (orderNumber != null) {
                        // 2001 tells the caller the order exists but payment has not finished.
                        dataInfo.putInt("Key", 2001);
                        dataInfo.putString("UserOrder", orderNumber);
                        if (payListener != null) {
                            payListener.onSuccess(dataInfo);
                        }
                        myDataInfo = dataInfo;
                        // The float is rounded rather than truncated: 9.99 times 100 is about
                        // 998.9999 as a float, which Math.round turns into 999.
                        final int amount = Math.round(payInfo.getAmount() * 100);
                        final String ppName = payInfo.getProductName();
                        String desc = payInfo.getProductMsg();
                        Utils.showLog(Utils.DEBUG, TAG, "Appkey:" + configInfo.getAppid());
                        Utils.showLog(Utils.DEBUG, TAG, "GameName:" + configInfo.getGameName());
                        Utils.showLog(Utils.DEBUG, TAG, "Uname:" + Uname);
                        // The amount goes in fen. The shared callback field answers this call.
                        payResurt = false;
                        NduoPay.pay(context, Utoken, Uname, ppName, desc, amount,
                                configInfo.getAppid(), orderNumber, 1, configInfo.getGameName(), callback);
                    }
                }
            });
        }
    }

    /**
     * 支付返回数据处理
     */
    ICallback callback = new ICallback() {
        // Success sets Key to 2000 on the stored order Bundle and sends it again; failure sends
        // 2004. Either way payResurt goes true, so a later onResume stays quiet.
        @Override
        public void onCallback(Context context, String method, HashMap<String, Serializable> data,
                               boolean status, final int errorCode, String message) {
            if (status) {
                // This is the same Bundle object already delivered with Key 2001, so a caller
                // holding it sees Key change to 2000.
                myDataInfo.putInt("Key", 2000);
                if (null != payListener) {
                    payListener.onSuccess(myDataInfo);
                }
                // Records the answer so onResume reports no 2004 for it.
                payResurt = true;
            } else {
                if (null != payListener) {
                    payListener.onFailture(2004, "用户未完成支付操作");
                }
                payResurt = true;
            }
        }
    };

    /**
     * Only shows the logout dialog, handing it the callback listener; no NduoPay call is made.
     */
    @Override
    public void logout(Context context, UserInfo user, SDKCallBackListener cbListener) {
        ShowLogoutDialog tipsDialog = new ShowLogoutDialog(context, cbListener);
        tipsDialog.show();
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {

        // A resume while the pay started last has no answer reports 2004, once.
        if (!payResurt){
            // Set back before notifying, so the 2004 for this pay is sent at most once.
            payResurt = true;
            if (null != payListener) {
                payListener.onFailture(2004, "用户未完成支付操作");
            }
        }
    }

    @Override
    public void onDestroy(Context context) {
    }

    /**
     * 处理登陆
     */
    public void SdkLogin() {
        // Shares the instance lock with SdkPay.
        synchronized (this) {
            NduoPay.showLogin(context, loginCallback);
        }
    }

    /**
     * 回调登陆方法
     */
    ICallback loginCallback = new ICallback() {
        // On success the casts take userToken and username from the data map as Strings.
        @Override
        public void onCallback(Context context, String method, HashMap<String, Serializable> data,
                               boolean status, int errorCode, String message) {
            //登录成功
            if (status) {

                String token = (String) data.get("userToken");
                String username = (String) data.get("username");
                // Saved before the backend lookup, so a later pay uses them even if that lookup
                // fails.
                Utoken = token;
                Uname = username;
                // Only the token is sent; the user name argument is empty.
                onGotUserInfoByToken("", token);
            } else {
                //登录失败
                if (null != message && !"".equals(message)) {
                    // The library's message is only logged; the caller always receives the fixed
                    // 1000 failure.
                    Utils.showLog(Utils.DEBUG, TAG, "SDK登录失败：" + message);
                }
                if (loginListener != null) {
                    loginListener.onFailture(1000, "用户登录失败");
                }
            }
        }
    };

    /**
     * 调用go后台接口
     *
     * @param userName    用户ID
     * @param accessToken 用户Token
     */
    private void onGotUserInfoByToken(String userName, String accessToken) {
        // Both the failed request and an invalid or null result give the caller the same 1000
        // failure with the get_user_fail string.
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, userName, accessToken,
                new UserInfoListener() {

                    @Override
                    public void onGotUserInfo(SdkUserInfo info) {
                        if (info != null && info.isValid()) {
                            Utils.showLog(Utils.DEBUG, TAG,
                                    "登录成功！返回,UserID:" + info.getUserId() + ",GoUserID:" + info.getGoUserId());
                            // Saves the backend login time under LogTime in the INSTALLATION map
                            // before the caller hears of success.
                            SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
                            Bundle dataInfo = new Bundle();
                            // The caller gets the backend account and id, not the NduoPay user
                            // name.
                            dataInfo.putString("Account", info.getGoUserAccount());
                            dataInfo.putString("UserId", info.getGoUserId());
                            if (loginListener != null) {
                                loginListener.onSuccess(dataInfo);
                            }


                        } else {
                            if (loginListener != null) {
                                loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                            }
                        }
                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        if (loginListener != null) {
                            loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                        }
                    }
                });
    }

    /**
     * Does nothing, so this class never raises callbacks; logout passes its own listener to the
     * dialog.
     */
    @Override
    public void setCallBackListener(SDKCallBackListener cbListener) {

    }
}
