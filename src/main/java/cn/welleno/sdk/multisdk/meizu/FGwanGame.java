/*
 * Adapts the FGwan channel SDK to the shared multi-SDK interfaces. A single FGwan instance, built
 * from the config's app id and key, serves login, logout, payment, lifecycle forwarding and role
 * reporting. Login runs in two stages: first the FGwan login, then a GotUserInfoTask request that
 * trades the channel token for the platform account, and only the second stage reports success.
 * Payment likewise first gets a platform order number through GotPayOrderTask and then charges it
 * through FGwan. Every FGwan call is preceded by setCurrentContext with the caller's context, and
 * submitRoleData stores the role whose zone later labels payments.
 */
package cn.welleno.sdk.multisdk.meizu;

import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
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

import com.fgwansdk.FGwan;

public class FGwanGame implements MultiSDKDataInterface, MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface{

    private static final String TAG = "GameSDK_5Gwan";
    /**
     * The channel SDK handle, set in the constructor; login, pause, resume and pay still check it
     * for null before use.
     */
    private FGwan fgwan;

    /**
     * Both tasks are created lazily on the first login or pay and then reused for later calls.
     */
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    /**
     * Last role passed to submitRoleData; pay reads its zone name, and it stays null until a role
     * is submitted.
     */
    private UserInfo userInfo;
    private ConfigInfo configInfo;
    private Context context;
    /**
     * Game-wide listener from setCallBackListener, used only for the account-switch notice.
     */
    private SDKCallBackListener listener;

    public FGwanGame(Context context, ConfigInfo configInfo) {
        this.configInfo = configInfo;
        this.context = context;
        fgwan = new FGwan(context,configInfo.getAppid(),configInfo.getAppkey());
        // The switch-account callback reads the listener field when it fires, so
        // setCallBackListener may be called after construction; until then the notice is dropped.
        fgwan.setSwitchAccountListener(new com.fivegwan.multisdk.api.ResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (listener != null)
                    listener.onCallBack(2006,"用户切换账号");
            }

            @Override
            public void onFailture(int i, String s) {

            }
        });
    }

    @Override
    public void login(final Context context, final cn.welleno.api.ResultListener listener) {
        if(fgwan!=null) {
            fgwan.setCurrentContext(context);
            fgwan.login(new com.fivegwan.multisdk.api.ResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    // Of the userid, username and token read from the FGwan result, only token is
                    // sent on; the other two are only logged.
                    String userid = bundle.getString("userid");
                    String username = bundle.getString("username");
                    String token = bundle.getString("token");
                    Utils.showLog(Utils.DEBUG, TAG, "userid=" + userid + ",username=" + username);

                    if (userInfoTask == null) {
                        userInfoTask = GotUserInfoTask.newInstance();
                    }

                    // The channel token is exchanged for the platform account; the null argument
                    // is the slot where MeizuGame passes its uid.
                    userInfoTask.doRequest(context, configInfo, token, null, new UserInfoListener() {

                        @Override
                        public void onGotUserInfo(SdkUserInfo userInfo) {
                            // This userInfo parameter shadows the field of the same name, which
                            // login leaves unchanged; a null or invalid result is reported as
                            // failure code 1000, like every other login failure.
                            if (userInfo != null && userInfo.isValid()) {
                                Utils.showPriLog(Utils.DEBUG, TAG, "登录成功！返回,91UserID:"
                                        + userInfo.getUserId() + ",GoUserID:"
                                        + userInfo.getGoUserId());
                                // 保存登录时间
                                SPUtil.saveSysMap(FGwanGame.this.context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

                                Bundle result = new Bundle();
                                // The success bundle carries the platform account and user id
                                // under Account and UserId, not the FGwan ids.
                                result.putString("Account", userInfo.getGoUserAccount());
                                result.putString("UserId", userInfo.getGoUserId());
                                listener.onSuccess(result);

                            } else {
                                listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));

                            }
                        }

                        @Override
                        public void onGotFail(int code, String msg) {
                            listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                        }
                    });
                }

                @Override
                public void onFailture(int i, String s) {
                    listener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
                }
            });
        }
    }

    @Override
    public void logout(final Context context, UserInfo userInfo, final SDKCallBackListener listener) {
        // The FGwan logout runs only after the dialog calls back, and the dialog's code and
        // message are passed to the caller once FGwan reports success; on FGwan failure nothing is
        // forwarded.
        new ShowLogoutDialog(context, new SDKCallBackListener() {

            @Override
            public void onCallBack(final int code, final String msg) {

                fgwan.setCurrentContext(context);
                fgwan.logout(context,new com.fivegwan.multisdk.api.ResultListener() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        Utils.showLog(Utils.DEBUG, TAG,"5Gwan logout Success!");
                        listener.onCallBack(code,msg);
                    }
                    @Override
                    public void onFailture(int i, String s) {

                    }
                });
            }
        }).show();
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onPause(Context context) {
        // Pause is forwarded to FGwan as onStop.
        if(fgwan!=null)
        {
            fgwan.setCurrentContext(context);
            fgwan.onStop();
        }
    }

    @Override
    public void onResume(Context context) {
        if(fgwan!=null)
        {
            fgwan.setCurrentContext(context);
            fgwan.onResume();
        }
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo, final cn.welleno.api.ResultListener listener) {
        if(payTask==null)
        {
            payTask = GotPayOrderTask.newInstance();
        }
        // Payment has two steps. The platform order is created first and its number is sent to the
        // caller with Key 2001; FGwan then charges it, and success is sent again with Key 2000 and
        // the same order number.
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
            @Override
            public void onGotOrderNumber(final String order_number) {
                if (order_number != null) {
                    Bundle result = new Bundle();
                    result.putInt("Key", 2001);
                    result.putString("UserOrder", order_number);
                    listener.onSuccess(result);
                    Utils.showMsg(context, "成功创建订单！" + "订单编号为 " + order_number);
                    if(fgwan!=null)
                    {
                        // The zone label is "S" plus the stored zone name, so a zone name of 3
                        // gives S3; the amount is passed through intValue(), which drops any
                        // fraction.
                        fgwan.setCurrentContext(context);
                        // 未提交角色数据时默认区服为 S1
                        fgwan.pay(payInfo.getProductName(), payInfo.getAmount().intValue(), order_number,
                                userInfo == null ? "S1" : "S"+userInfo.getZoneName(), new com.fivegwan.multisdk.api.ResultListener() {
                                    @Override
                                    public void onSuccess(Bundle bundle) {
                                        Bundle result = new Bundle();
                                        result.putInt("Key", 2000);
                                        result.putString("UserOrder",order_number);
                                        listener.onSuccess(result);
                                    }
                                    @Override
                                    public void onFailture(int code, String msg) {
                                        Utils.showMsg(context, "支付失败！"+"code= "+code+",msg="+msg);
                                        // Any FGwan payment failure, whatever its code, becomes
                                        // 2004 after the raw code and message are shown to the
                                        // user.
                                        listener.onFailture(2004, "用户未完成支付操作");
                                    }
                                });

                    }
                } else {
                    listener.onFailture(2004, "用户未完成支付操作");
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                Utils.showMsg(context, "支付失败！" + "code= " + code + ",msg=" + msg);
                listener.onFailture(2004, "用户未完成支付操作");
            }
        });
    }

    @Override
    public void setCallBackListener(SDKCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void submitRoleData(Context context, UserInfo userInfo) {
        Utils.showLog(Utils.DEBUG, TAG, "submitRoleData");
        // The role is stored before the FGwan call so that later payments use its zone; userInfo
        // must be non-null, since its getters are called directly.
        this.userInfo  = userInfo;
        fgwan.setCurrentContext(context);
        // Zone id, grade, balance and VIP level are turned into strings with String.valueOf for
        // the FGwan call.
        fgwan.submitRoleInfo(String.valueOf(userInfo.getZoneId()),userInfo.getZoneName(), userInfo.getUserId(),
                userInfo.getNickName(), String.valueOf(userInfo.getGame_grade()), String.valueOf(userInfo.getBalance()),
                userInfo.getPartyName(), String.valueOf(userInfo.getVipLevel()));
        // The same role is also passed to the SDK held by GoGameSDK, so it is reported there as
        // well as to the channel.
        GoGameSDK.getGoGameSDK().getSdk().submitRoleData(context, userInfo);
    }
}
