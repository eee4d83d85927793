/*
 * Integrates the Meizu game center SDK as a channel behind the shared login, logout, pay and
 * lifecycle interfaces. The constructor initialises the Meizu platform with the config's app id
 * and key. Login runs the Meizu login on the UI thread, stores the returned uid, exchanges uid and
 * session with the platform through GotUserInfoTask, and shows the floating game bar. Payment gets
 * a platform order number through GotPayOrderTask, builds an MD5-signed MzBuyInfo from it in
 * createOrder, and hands it to Meizu's payOnline. createOrder needs mUid, so pay depends on a
 * prior successful login, and the lifecycle hooks only reach the game bar once login has created
 * it.
 */
package cn.welleno.sdk.multisdk.meizu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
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

import com.meizu.gamecenter.sdk.MzAccountInfo;
import com.meizu.gamecenter.sdk.MzBuyInfo;
import com.meizu.gamecenter.sdk.MzGameBarPlatform;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;
import com.meizu.gamecenter.sdk.MzLoginListener;
import com.meizu.gamecenter.sdk.MzPayListener;

/**
 * 魅族渠道集成
 */
public class MeizuGame implements MultiSDKInterface,MultiSDKLifeMangeInterface {

    private static final String TAG = "GameSDK_Meizu";
    private GotUserInfoTask userInfoTask;
    private GotPayOrderTask payTask;
    private ConfigInfo configInfo;
    private Context context;
    /**
     * Set from the context passed to login and pay, which must therefore be an Activity.
     */
    private Activity activity;
    /**
     * Meizu uid from the last successful login; createOrder builds no order while it is empty.
     */
    private String mUid;
    /**
     * Listener of the most recent pay call; the pay callbacks read this field when they fire, not
     * the parameter, so results go to whichever listener was stored last.
     */
    private ResultListener payListener;
    /**
     * Created on each successful login and null before then, which is what the lifecycle hooks
     * test.
     */
    private MzGameBarPlatform mzGameBarPlatform;

    public MeizuGame(Context context , ConfigInfo config){
        this.context = context;
        configInfo = config;
        // Platform init runs in the constructor, before any login or pay call can reach the Meizu
        // SDK.
        MzGameCenterPlatform.init(context, config.getAppid(), config.getAppkey());
    }
    /**
     * 创建魅族通道订单，未登录或出错时返回 null
     */
    private MzBuyInfo createOrder(final String goOrderNumber, final PayInfo payInfo){

        // Stays null, and is returned as null, when no uid is known or any step below throws.
        MzBuyInfo buyInfo = null;
        if(!TextUtils.isEmpty(mUid)){
            try {
                int buyCount = payInfo.getCount();
                String totalPrice = String.valueOf(payInfo.getAmount());
                String productId = payInfo.getProductId();
                // The subject is built from the count and name, so a count of 2 and product Gem
                // gives 购买2个Gem; the same text goes into both the signed string and
                // setProductSubject.
                String productName = "购买"+ buyCount +"个"+payInfo.getProductName();
                String productBody = payInfo.getProductMsg();
                String appId = configInfo.getAppid();
                String userId = mUid;
                String unitPrice = String.valueOf(payInfo.getProductPrice());
                long createTime = System.currentTimeMillis();
                // The signed string lists the fields as key=value pairs in alphabetical key order
                // joined with &, then appends a colon and the app secret. Each value must equal
                // what is set on MzBuyInfo below (pay_type 0, unit 个, empty user_info), so
                // changing a setter means changing this string too.
                String orderSign = "app_id="+appId+"&buy_amount="+buyCount+"&cp_order_id="+goOrderNumber+
                        "&create_time="+createTime+"&pay_type=0&product_body="+productBody+
                        "&product_id="+productId+"&product_per_price="+unitPrice+
                        "&product_subject="+productName+"&product_unit=个&total_price="+
                        totalPrice+"&uid="+userId+"&user_info=:"+configInfo.getAppSecret();
                // The string is hashed with Utils.getMD5, matching the md5 sign type declared
                // below.
                String sign = Utils.getMD5(orderSign);

                buyInfo = new MzBuyInfo()
                        .setBuyCount(buyCount)              //购买数量
                        .setCpUserInfo("")                  //透传信息
                        .setOrderAmount(totalPrice)             //订单总价
                        .setOrderId(goOrderNumber)                 //cp订单号
                        .setPerPrice(unitPrice)             //单价
                        .setProductBody(productBody)             //商品详情
                        .setProductId(productId)                    //商品id
                        .setProductSubject(productName)           //商品主题
                        .setProductUnit("个")                   //商品单位
                        .setSign(sign)                          //订单签名参数
                        .setSignType("md5")                     //签名加密类型，这里是md5加密
                        .setCreateTime(createTime)              //创建时间（时间戳）
                        .setAppid(appId)                    //appid
                        .setUserUid(userId)                     //用户id
                        .setPayType(0);                     //订单类型
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return buyInfo;
    }
    private void initShowBar(Activity activity){
        // A new bar replaces any earlier one each time this runs.
        mzGameBarPlatform = new MzGameBarPlatform(activity, 4);
    }
    @Override
    public void login(final Context context,final ResultListener listener) {
        // The cast throws unless the caller passes an Activity; the stored context is later used
        // by loginToGoServer, and the activity by the game bar.
        activity = (Activity) context;
        this.context =  context;
        // The Meizu login is started on the UI thread of that activity.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MzGameCenterPlatform.login(activity, new MzLoginListener() {
                    @Override
                    public void onLoginResult(int code, MzAccountInfo accountInfo, String msg) {
                        String sessionId;
                        switch (code){
                            //登录成功
                            case 0:
                                // The uid is stored before the server exchange so that createOrder
                                // can sign orders with it.
                                mUid = accountInfo.getUid();
                                sessionId = accountInfo.getSession();
                                String data = "登录成功！\r\n " +
                                        "用户名：" + accountInfo.getName() + "\r\n" +
                                        " Uid：" + accountInfo.getUid();
                                Utils.showLog(Utils.DEBUG, TAG,data);
                                // The server exchange is asynchronous, so the game bar is shown
                                // without waiting for its outcome, and the listener hears the
                                // result later.
                                loginToGoServer(mUid,sessionId,listener);

                                //创建显示sdk悬浮按钮
                                initShowBar(activity);
                                mzGameBarPlatform.showGameBar();
                                break;
                            //用户取消登录
                            case 2:
                                // A cancel is reported as 1001, distinct from the 1000 used for
                                // every other failure.
                                listener.onFailture(1001,"用户取消登录！");
                                break;
                            //登录失败
                            default:
                                // Any other code is logged with the Meizu message and reported as
                                // the generic 1000.
                                String error = "登录失败"+ " : " + msg +" , code = " + code;
                                Utils.showLog(Utils.ERROR, TAG,error);
                                listener.onFailture(1000,"用户登录失败！");
                                break;
                        }
                    }
                });
            }
        });
    }
    /**
     * Unlike login in FGwanGame, a fresh GotUserInfoTask is created on each call; the session id
     * travels as the token and the Meizu uid as the extra argument.
     */
    public void loginToGoServer(String uid, String sessionId,final ResultListener listener){
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, sessionId, uid, new UserInfoListener() {

            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
                // A null or invalid user and a task failure both map to 1000 with the
                // get_user_fail resource text.
                if (userInfo != null && userInfo.isValid()) {
                    Utils.showPriLog(Utils.DEBUG, TAG, "登录成功！返回,Meizu UserID:"
                            + userInfo.getUserId() + ",GoUserID:"
                            + userInfo.getGoUserId());
                    // 保存登录时间
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());

                    Bundle result = new Bundle();
                    // The caller receives the platform account and user id, not the Meizu uid.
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
    public void logout(final Context context, UserInfo userInfo,final SDKCallBackListener listener) {
       // The Meizu logout and the forwarded callback run only after the dialog calls back, and the
       // dialog's code and message reach the caller unchanged.
       new ShowLogoutDialog(context, new SDKCallBackListener() {

            @Override
            public void onCallBack(int code, String msg) {
                MzGameCenterPlatform.logout(context);
                listener.onCallBack(code,msg);
            }
        }).show();
    }

    @Override
    public void onDestroy(Context activity) {
        // Destroy both logs out of Meizu and releases the game bar, if login ever created it.
        MzGameCenterPlatform.logout(activity);
        if (mzGameBarPlatform != null) {
            mzGameBarPlatform.onActivityDestroy();
        }
    }

    @Override
    public void onPause(Context activity) {
        // Before the first successful login there is no bar, so pause and resume do nothing.
        if (mzGameBarPlatform != null) {
            mzGameBarPlatform.onActivityPause();
        }
    }

    @Override
    public void onResume(Context activity) {
        if (mzGameBarPlatform != null) {
            mzGameBarPlatform.onActivityResume();
        }
    }

    @Override
    public void pay(Context context, final PayInfo payInfo,final ResultListener listener) {
        this.payListener = listener;
        activity = (Activity) context;
        // Each pay call creates its own order task.
        payTask = GotPayOrderTask.newInstance();
        payTask.doRequest(context, configInfo, payInfo,new PayInfoListener() {

            @Override
            public void onGotOrderNumber(final String order_number) {
                if (order_number != null) {
                    Bundle result = new Bundle();
                    result.putInt("Key", 2001);
                    result.putString("UserOrder", order_number);
                    // Key 2001 signals that the platform order exists; Key 2000 is sent with the
                    // same order number only when Meizu returns code 0.
                    payListener.onSuccess(result);
                    Utils.showMsg(activity, "成功创建订单！"+"订单编号为 " + order_number);

                    // The platform order number becomes the cp order id inside the signed Meizu
                    // order.
                    MzBuyInfo mzBuyInfo = createOrder(order_number,payInfo);

                    MzGameCenterPlatform.payOnline(activity, mzBuyInfo, new MzPayListener() {
                        @Override
                        public void onPayResult(int code, MzBuyInfo buyInfo, String msg) {
                            // Meizu code 0 is success, 2 is a user cancel reported as 2003, and
                            // any other code is logged and reported as 2004.
                            switch (code){
                                case 0:
                                    Bundle result = new Bundle();
                                    result.putInt("Key", 2000);
                                    result.putString("UserOrder",order_number);
                                    payListener.onSuccess(result);
                                    Utils.showLog(Utils.DEBUG, TAG, "支付成功");
                                    break;
                                case 2:
                                    // 用户主动取消支付
                                    payListener.onFailture(2003, "用户未完成支付操作");
                                    Utils.showLog(Utils.DEBUG, TAG,"用户取消支付操作");
                                    break;
                                default:
                                    String error = "支付失败"+ " : " + msg +" , code = " + code;
                                    Utils.showLog(Utils.ERROR, TAG, error);
                                    payListener.onFailture(2004, "支付异常");
                                    break;
                            }
                        }
                    });
                } else {
                    // A missing order number is reported as 2004 without opening the Meizu
                    // payment.
                    payListener.onFailture(2004, "支付异常");
                }
            }

            @Override
            public void onGotFail(int code, String msg) {
                // Order-creation failures are logged with their code and reported as 2004, the
                // same code used for Meizu payment errors.
                String error = "支付失败"+ " : " + msg +" , code = " + code;
                Utils.showLog(Utils.ERROR, TAG, error);
                payListener.onFailture(2004, "支付异常");
            }
        });
    }
}
