/*
 * Bridges the BFGameSDK game SDK to MultiSDKInterface. initSDK builds the SDK parameters from
 * ConfigInfo and starts the SDK, which reports back later by setting isInit. login works only
 * after that callback has set isInit, and it passes the SDK ticket to loginToGoServer.
 * loginToGoServer exchanges the ticket for the Go account through GotUserInfoTask. pay first gets
 * an order number from the server through GotPayOrderTask, then passes it to callBFGamePay for the
 * SDK payment. login stores the context and listener in fields, and loginToGoServer's callbacks
 * read them from there, so login must run first.
 */
package cn.welleno.sdk.multisdk.bf;

import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.baofeng.game.sdk.BFGameSDK;
import com.baofeng.game.sdk.exception.BFCallbackListenerNullException;
import com.baofeng.game.sdk.listener.BFGameCallbackListener;
import com.baofeng.game.sdk.listener.BFPayCallbackListener;
import com.baofeng.game.sdk.type.BFOrientation;
import com.baofeng.game.sdk.vo.BFGameParamInfo;
import com.baofeng.game.sdk.vo.BFGamePayParamInfo;

public class BFGame implements MultiSDKInterface
{
    public static final String TAG = "GameSDK_BF";

    /**
     * Set by the constructor and replaced on each login call; loginToGoServer and initSDK read
     * this field, not a parameter.
     */
    private Context context;
    private ConfigInfo configInfo;
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private UserInfo userInfo;
    /**
     * Set only by login and used by the login and loginToGoServer callbacks; pay and callBFGamePay
     * use their own listener parameters instead.
     */
    private ResultListener listener;
    /**
     * Changes only inside the SDK init callback, so it stays false until that asynchronous result
     * arrives with code 1.
     */
    private boolean isInit;
    
    /**
     * Built once on the first initSDK call and reused by later calls.
     */
    private BFGameParamInfo param;

    public BFGame(Context context, ConfigInfo configInfo)
    {
        this.context = context;
        this.configInfo = configInfo;
    }

    /**
     * The server order number is sent as both the CP bill number and the extra field. The SDK
     * callback maps code 1 to a success bundle with Key 2002 and code 22 to failure 2004. Any
     * other code reaches the listener not at all.
     */
    public void callBFGamePay(Context context, PayInfo payInfo, final String orderNumber, final ResultListener listener){
        //发起支付
        try{
            BFGamePayParamInfo payParmInfo = new BFGamePayParamInfo();
            //订单号
            payParmInfo.setCpBillNo(orderNumber);
            payParmInfo.setExtra(orderNumber);
            payParmInfo.setCpBillMoney(payInfo.getAmount());
            //订单状态回调地址
            payParmInfo.setNotifyUrl("http://your_notify_url");
            BFGameSDK.defaultSDK().pay(context, new BFPayCallbackListener<String>() {

                @Override
                public void callback(int code, String contentStr, int len) {
                    Bundle dataInfo = new Bundle();
                    if(code == 1) {
                        dataInfo.putInt("Key", 2002);
                        dataInfo.putString("UserOrder", orderNumber);
                        listener.onSuccess(dataInfo);
                    } else if(code == 22) {
                        listener.onFailture(2004, "用户未完成支付操作");
                    }
                }
            }, payParmInfo);
        } catch(BFCallbackListenerNullException e) {
            // The SDK throws this when it is given a null callback, which is reported as failure
            // 2005.
            listener.onFailture(2005, "支付异常");
        }
    }
    
   public void initSDK(){
        if(param==null){
            // Each id below goes through Integer.valueOf, so a non-numeric config value throws
            // NumberFormatException here, outside the try block further down.
            param = new BFGameParamInfo();
            //CP编号
            param.setCpId(Integer.valueOf(configInfo.getCpId()));
            //CP密钥
            param.setCpKey("123456");
            //游戏编号
            param.setGameId(Integer.valueOf(configInfo.getGameId()));
            //游戏服编号
            param.setServerId(Integer.valueOf(configInfo.getServerSeqNum()));
            //渠道Id
            param.setChannelId(Integer.valueOf(configInfo.getMerchantId()));
            //方向
            if(configInfo.isLand()) {
                // isLand true selects HORIZONTAL; otherwise VERTICAL.
                param.setScreenOrientation(BFOrientation.HORIZONTAL);
            } else {
                param.setScreenOrientation(BFOrientation.VERTICAL);
            }
        }
        //初始化SDK
        try {
            // The result comes back through this callback, not as a return value, so callers
            // cannot rely on isInit right after initSDK returns.
            BFGameSDK.defaultSDK().initSDK(context, param, new BFGameCallbackListener() {
                @Override
                public void callback(int resultCode, Object obj) {
                    if(resultCode == 1) {
                        isInit = true;
                    } else {
                        //初始化失败
                        isInit = false;
                    }
                }
            });
        } catch (BFCallbackListenerNullException e) {
            // A failed init is only logged, and isInit keeps whatever value it had before.
            Utils.showLog(Utils.ERROR, TAG, "BFGame SDK init Fail!Listener is Null!");
        }

   }

    @Override
    public void login(final Context context, final ResultListener listener)
    {
        // These are stored before the SDK call because the success path reaches loginToGoServer,
        // which reads both fields.
        this.context = context;
        this.listener = listener;
        // If init has not yet reported success, the call fails at once with 1000, and the SDK
        // login is never started.
        if(isInit){
            try {
                BFGameSDK.defaultSDK().login(context, new BFGameCallbackListener() {
                    @Override
                    public void callback(int resultCode, Object obj) {
                        // 1 is success, -1 gives failure 1000, and -103 (cancel) gives 1001; every
                        // other code is ignored and the listener hears nothing.
                        switch (resultCode) {
                        case 1:
                            // The ticket is read from the SDK singleton after success and becomes
                            // the user id sent to the Go server.
                            String ticket = BFGameSDK.defaultSDK().getTicket();
                            loginToGoServer(ticket);
                            break;
                        case -1:
                            BFGame.this.listener.onFailture(1000, "登录失败");
                            break;
                        case -103:
                            BFGame.this.listener.onFailture(1001, "取消登录");
                            break;
                        default:
                            break;
                        }
                    }
                });
            } catch (BFCallbackListenerNullException e) {
                // Only printed; the listener gets no callback in this case.
                e.printStackTrace();
            }
        } else {
            listener.onFailture(1000, "登录失败");
        }
    }
    
    /**
     * The task is created on the first call and reused after that. Results go to the context and
     * listener fields that login set.
     */
    public void loginToGoServer(String goSdkUserID)
    {
        if (userInfoTask == null)
        {
            userInfoTask = GotUserInfoTask.newInstance();
        }
        // The fourth argument is passed as null; only the ticket identifies the user.
        userInfoTask.doRequest(context, configInfo, goSdkUserID, null, new UserInfoListener()
        {

            @Override
            public void onGotFail(int code, String msg)
            {
                listener.onFailture(1000,
                        ResUtil.getResStr(context, "get_user_fail"));
            }

            @Override
            public void onGotUserInfo(SdkUserInfo info)
            {
                // A null or invalid info is treated the same as a request failure and gives code
                // 1000.
                if (info != null && info.isValid())
                {
                    Utils.showPriLog(Utils.DEBUG, TAG, "登录成功！返回,PPTV UserID:" + info.getUserId() + ",GoUserID:"
                            + info.getGoUserId());
                    // Saves the server login time under the INSTALLATION map and the LogTime key.
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());
                    Bundle dataInfo = new Bundle();
                    // The caller receives the Go account and Go user id, not the SDK's own user
                    // id.
                    dataInfo.putString("Account", info.getGoUserAccount());
                    dataInfo.putString("UserId", info.getGoUserId());
                    listener.onSuccess(dataInfo);
                } else {
                    listener.onFailture(1000,
                            ResUtil.getResStr(context, "get_user_fail"));
                }

            }
        });
    }

    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener cbListener)
    {
        // userInfo is not used; the dialog alone drives the logout and reports through cbListener.
        new ShowLogoutDialog(context, cbListener).show();
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo, final ResultListener listener)
    {
        if (payTask == null)
        {
            payTask = GotPayOrderTask.newInstance();
        }
        payTask.doRequest(context, configInfo, payInfo, new PayInfoListener()
        {

            @Override
            public void onGotOrderNumber(final String orderNumber)
            {
                // A null order number means no order was created, so the payment is reported as
                // failure 2004 without calling the SDK.
                if (orderNumber != null)
                {
                    Bundle dataInfo = new Bundle();
                    dataInfo.putInt("Key", 2001);
                    dataInfo.putString("UserOrder", orderNumber);
                    // Key 2001 is sent before the SDK payment starts, so a completed payment gives
                    // two onSuccess calls: 2001 here, then 2002 from callBFGamePay.
                    listener.onSuccess(dataInfo);
                    Utils.showMsg(context, "成功创建订单！订单编号为 " + orderNumber);
                    callBFGamePay(context, payInfo, orderNumber, listener);
                } else {
                    listener.onFailture(2004, "支付异常");
                    Utils.showMsg(context, "创建订单失败，请稍后重试");
                }

            }

            @Override
            public void onGotFail(int code, String msg)
            {
                Utils.showMsg(context, "支付失败！code= " + code + ",msg=" + msg);
                // A failed order request gets the same code 2004 as a user who leaves payment
                // unfinished.
                listener.onFailture(2004, "用户未完成支付操作");
            }
        });
    }
}
