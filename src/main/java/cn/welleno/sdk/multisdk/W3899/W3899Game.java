/*
 * Connects the GMcenter library to the multi-SDK login, pay and lifecycle interfaces. Login and
 * pay store their context and listener in fields and post the library work to the UI thread. Login
 * registers a LoginListener and calls checkLogin. A "1" result sends the center's sid to
 * GotUserInfoTask, which yields the backend account or a 1000 failure, and a "1" logout result
 * raises 2006 on the listener from setCallBackListener. Pay gets an order number from
 * GotPayOrderTask, reports Key 2001, then calls center1.pay with a PayListener that reports 2000
 * or 2004. payResurt marks an unanswered pay so onResume can report it once as 2004.
 */
package cn.welleno.sdk.multisdk.W3899;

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

import com.yyjia.sdk.center.GMcenter;
import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

/**
 * 第三方登陆总入口，以及其他相关操作
 */
public class W3899Game implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
    /**
     * Log tag used by every Utils.showLog call in this class.
     */
    public final static String TAG = "GoGameSDK";
    /**
     * Replaced on each login and pay call; GMcenter, the tasks and resource lookups use whichever
     * context was set last.
     */
    private Context context;

    private ResultListener loginListener;
    Bundle dataInfo;

    /**
     * Listener from the latest pay call; a completed pay calls onSuccess twice on one Bundle,
     * first with Key 2001, then with Key 2000.
     */
    private ResultListener payListener;
    private PayInfo payInfo;
    /**
     * Set to the order Bundle; the PayListener below uses its captured local, which is the same
     * object.
     */
    Bundle myDataInfo;

    /**
     * Set only by setCallBackListener; until then a logout result is only logged.
     */
    private SDKCallBackListener cbListener;

    private ConfigInfo configInfo;

    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;

    /**
     * True while no GMcenter pay is waiting for an answer; it starts true so a resume before any
     * pay reports nothing.
     */
    private boolean payResurt = true;

    /**
     * Only stores its arguments; no library call happens until login or pay.
     */
    public W3899Game(Context context, ConfigInfo configInfo) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");

        this.configInfo = configInfo;
        this.context = context;
    }

    public static W3899Game newInstance(Context context, ConfigInfo configInfo) {
        return new W3899Game(context, configInfo);
    }

    /**
     * The cast requires an Activity context, because the login flow must start on its main thread.
     */
    @Override
    public void login(Context context, ResultListener listener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        this.context = context;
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
                // A failed order request reaches the caller as 2004; the server's code and message
                // only go to the log.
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
                        // The cast drops the fraction: 9.99 becomes 9, and any amount below 1
                        // becomes 0.
                        final int amount = (int) payInfo.getAmount().floatValue();
                        final String ppName = payInfo.getProductName();
                        // Gets the center for the current context, as SdkLogin does.
                        GMcenter center1 = GMcenter.getInstance1(context);
                        // Cleared just before center1.pay, so a resume without a PayListener
                        // answer is reported as 2004.
                        payResurt = false;
                        // The order number fills two argument positions.
                        center1.pay(context, amount, ppName, "1", "1", orderNumber,
                                orderNumber,
                                new PayListener() {
                                    // Only result "1" counts as paid; any other result reaches the
                                    // caller as 2004 with the result appended to the message.
                                    public void paySuccessed(String result, String message) {
                                        if ("1".equals(result)) {
                                            // Changes the Bundle already delivered with Key 2001,
                                            // so the caller sees the same object, now with Key
                                            // 2000.
                                            dataInfo.putInt("Key", 2000);
                                            if (null != payListener) {
                                                payListener.onSuccess(dataInfo);
                                            }
                                            // Records the answer so onResume reports no 2004
                                            // for it.
                                            payResurt = true;
                                        } else {
                                            if (null != payListener) {
                                                payListener.onFailture(2004, "支付失败:" + result);
                                            }
                                            payResurt = true;
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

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
        if (!payResurt) {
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
            // Final so the listener can read getSid from the same center after login.
            final GMcenter mCenter = GMcenter.getInstance1(context);
            mCenter.setLoginListener(new LoginListener() {
                public void loginSuccessed(String result) {
                    // Only "1" means success; anything else fails the login.
                    if ("1".equals(result)) {
                        // The sid goes in the user-name slot with an empty token, the reverse of
                        // NduoGame, which sends only a token.
                        String sid = mCenter.getSid();
                        onGotUserInfoByToken(sid, "");
                        Utils.showLog(Utils.DEBUG, TAG, "SDK登录成功");
                    } else {
                        Utils.showLog(Utils.DEBUG, TAG, "SDK登录失败");
                        if (loginListener != null) {
                            loginListener.onFailture(1000, "用户登录失败");
                        }
                    }
                }

                @Override
                public void logoutSuccessed(String result) {
                    // A "1" result tells the host of an account switch with 2006; other results
                    // are only logged.
                    if ("1".equals(result)) {
                        Utils.showLog(Utils.DEBUG, TAG, "SDK退出成功");
                        if (cbListener != null) {
                            cbListener.onCallBack(2006, "用户切换账号");
                        }
                    } else {
                        Utils.showLog(Utils.DEBUG, TAG, "SDK退出失败");
                    }
                }
            });
            // Runs after the listener is set, so the login result is delivered to it.
            mCenter.checkLogin();
        }
    }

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
                            // The caller gets the backend account and id, not the GMcenter sid.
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
     * Stores the listener that logoutSuccessed uses for 2006; a logout before this call only logs.
     */
    @Override
    public void setCallBackListener(SDKCallBackListener cbListener) {
        this.cbListener = cbListener;
    }
}
