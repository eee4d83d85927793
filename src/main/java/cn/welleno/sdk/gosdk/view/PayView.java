/*
 * Shows a pending purchase, gets an order number from the server and lets the user pick a payment
 * type before handing off to the web or card payment screens. onCreate takes the config, the
 * result listener and PayInfo from MySession, fills the labels, and seeds a PayWebBean that it
 * puts back into the session. onResume then starts the order request. A returned order number is
 * reported to the listener with key 2001 and written into the PayWebBean, and confirm will not
 * continue to payment until that order id is set. Card payment first goes through PayCardView for
 * a result, other types open PayWebView directly, and quitting reports code 2003 to the listener.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.bean.PayWebBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;
import cn.welleno.sdk.gosdk.util.DialogUtil;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class PayView extends Activity implements View.OnClickListener {

    private Button bun_back;
    private Button bun_confirm;
    private Button bun_close;
    private Button bun_cardpay;

    private ImageButton bun_alipay;
    private ImageButton bun_cftpay;
    private ConfigInfo configBean;
    private PayInfo payInfo;
    private TextView tv_product;
    private TextView tv_amount;
    private TextView tv_product_msg;
    private ResultListener listener;
    private static final String TAG = "GoGameSDK";

    /**
     * Progress dialog for the order request; it is dismissed when the request succeeds or fails,
     * and by the back key.
     */
    private ProgressDialog pd;

    /**
     * Request body for the order call, rebuilt on every request.
     */
    private PayInfoBean payInfoBean;

    /**
     * Created on the first request and kept; onResume uses its non-null state to avoid starting a
     * second request.
     */
    private PayInfoTask payInfoTask;

    /**
     * Payment details placed in MySession for the next screen; this screen fills in the order id
     * and the chosen type, and a type of 0 means no type was picked.
     */
    private PayWebBean payWebBean;

    /**
     * 请求订单ID
     */
    public void getOrderID() {

        // 联网测试，如果网络未连接，弹出设置网络对话框
        if (!NetworkUtil.isNetworkConnected(PayView.this)) {

            // Without a connection a network-error dialog is shown, and its retry calls this
            // method again, so the check repeats until the network is up.
            new ShowNetErrorDialog(PayView.this, new CallBackListener() {

                @Override
                public void tryAgain() {
                    getOrderID();
                }
            }).show();

        } else {

            gotPayInfoFromServer();
        }
    }

    /**
     * 从服务器获取支付订单的ID
     */
    public void gotPayInfoFromServer() {

        // The progress dialog is cancelable, and cancelling it cancels the in-flight request
        // through payInfoTask.
        pd = ProgressUtil.show(PayView.this, 0,
                ResUtil.getStringId(PayView.this, "go_tip_pay_msg"),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if (payInfoTask != null) {

                            payInfoTask.doCancel();
                        }
                    }

                });

        // The task is reused across retries rather than recreated.
        if (payInfoTask == null) {

            payInfoTask = PayInfoTask.newInstance();
        }

        // The body carries the app id, channel and SDK flag from the config, the user id, and the
        // caller's parameter string as order_sign. It is MD5-signed with the method name GetOrder
        // and the app key, then serialised to JSON.
        payInfoBean = new PayInfoBean(configBean.getGoAppid(),
                configBean.getChannelId(),
                String.valueOf(configBean.getUsesdk()));
        payInfoBean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
        payInfoBean.setOrder_sign(payInfo.getParamStr());
        payInfoBean.MD5("GetOrder", configBean.getGoAppKey());
        Utils.showLog(Utils.DEBUG, TAG, "init payInfoBean");

        String content = payInfoBean.toJsonStr();

        payInfoTask.doRequest(PayView.this,
                "https://i.sdk-host.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber", content,
                new PayInfoListener() {

                    @Override
                    public void onGotFail(int code, String msg) {
                        // On failure the user sees the server code and message, and the listener
                        // receives failure code 2005; this screen stays open.
                        ProgressUtil.dismiss(pd);
                        Log.e(TAG, "code=" + code + ",msg=" + msg);
                        Utils.showMsg(PayView.this, "创建订单失败！code:" + code
                                + ",msg=" + msg);
                        listener.onFailture(2005, "支付异常");
                    }

                    @Override
                    public void onGotOrderNumber(String order) {

                        ProgressUtil.dismiss(pd);

                        // A null order only dismisses the progress dialog and leaves order_id
                        // unset, so confirm later shows the order-not-created message.
                        if (order != null) {

                            // The listener learns of the new order, with Key 2001 and the order
                            // number under UserOrder, before any payment starts.
                            Bundle bd = new Bundle();
                            bd.putInt("Key", 2001);
                            bd.putString("UserOrder", order);
                            listener.onSuccess(bd);

                            Utils.showMsg(PayView.this, "成功创建订单！订单编号为 "
                                    + order);
                            Utils.showLog(Utils.DEBUG, TAG, "成功创建订单！订单编号为 "
                                    + order);

                            // Setting the order id here is what lets the confirm button's payment
                            // branches proceed.
                            payWebBean.setOrder_id(order);
                        }
                    }
                });
    }

    public void initView() {
        tv_product = (TextView) findViewById(ResUtil.getId(PayView.this,
                "tv_product"));
        tv_product.setText(payInfo.getProductName());

        tv_amount = (TextView) findViewById(ResUtil.getId(PayView.this,
                "tv_amount"));
        // The amount is shown with a yuan suffix; onActivityResult replaces it with the card
        // amount.
        tv_amount.setText(payInfo.getAmount() + " 元");

        tv_product_msg = (TextView) findViewById(ResUtil.getId(PayView.this,
                "tv_product_msg"));
        if (payInfo.getProductMsg() == null) {
            tv_product_msg.setText("暂无商品简介");
        } else {
            tv_product_msg.setText(payInfo.getProductMsg());
        }

        bun_back = (Button) findViewById(ResUtil.getId(PayView.this, "bun_back"));
        bun_back.setOnClickListener(this);
        bun_close = (Button) findViewById(ResUtil.getId(PayView.this,
                "bun_close"));
        bun_close.setOnClickListener(this);
        bun_confirm = (Button) findViewById(ResUtil.getId(PayView.this,
                "bun_confirm"));
        bun_confirm.setOnClickListener(this);

        bun_alipay = (ImageButton) findViewById(ResUtil.getId(PayView.this,
                "imageBun_alipay"));
        bun_alipay.setOnClickListener(this);

        bun_cftpay = (ImageButton) findViewById(ResUtil.getId(PayView.this,
                "imageBun_cftpay"));
        bun_cftpay.setOnClickListener(this);

        bun_cardpay = (Button) findViewById(ResUtil.getId(PayView.this,
                "imageBun_cardpay"));
        bun_cardpay.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Confirm was disabled when PayCardView was launched, so it is re-enabled on any return
        // from that screen.
        bun_confirm.setEnabled(true);
        Utils.showLog(Utils.DEBUG, TAG, "onActivityResult:" + "resultCode=" + resultCode + ",requestCode=" + requestCode);
        // Result code 20 carries card type, amount, number and password. They are copied into
        // payWebBean, the shown amount is updated, and PayWebView replaces this screen. Any other
        // result leaves the user here to choose again.
        if (resultCode == 20) {
            payWebBean.setCard_type(data.getStringExtra("CardType"));
            payWebBean.setOrder_amount(data.getStringExtra("CardAmount"));
            payWebBean.setCard_number(data.getStringExtra("CardNumber"));
            payWebBean.setCard_password(data.getStringExtra("CardPass"));
            tv_amount.setText(payWebBean.getOrder_amount() + " 元");
            Intent intent = new Intent(PayView.this, PayWebView.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        // Back and close both go through the quit confirmation rather than finishing directly.
        if (v.getId() == ResUtil.getId(PayView.this, "bun_back")) {
            showQuitDialog();
        } else if (v.getId() == ResUtil.getId(PayView.this, "bun_close")) {
            showQuitDialog();

        } else if (v.getId() == ResUtil.getId(PayView.this,
                "imageBun_alipay")) {

            // Each payment-type button records its type in payWebBean and, through setBunSelect,
            // highlights only itself.
            payWebBean.setType(PayWebBean.TYPE_ALIPAY);
            setBunSelect(PayWebBean.TYPE_ALIPAY);

        } else if (v
                .getId() == ResUtil.getId(PayView.this, "imageBun_cftpay")) {

            payWebBean.setType(PayWebBean.TYPE_CFTPAY);
            setBunSelect(PayWebBean.TYPE_CFTPAY);
        } else if (v
                .getId() == ResUtil.getId(PayView.this, "imageBun_cardpay")) {

            payWebBean.setType(PayWebBean.TYPE_CARDPAY);
            setBunSelect(PayWebBean.TYPE_CARDPAY);

        } else if (v
                .getId() == ResUtil.getId(PayView.this, "bun_confirm")) {
            // The bean is put into the session again, so the session holds its current type and
            // order id when payment starts.
            MySession.getSession().put("PayWebBean", payWebBean);
            // Type 0 means no payment type has been chosen yet.
            if (payWebBean.getType() == 0) {
                Utils.showMsg(PayView.this, "请选择支付方式");
            } else if (payWebBean.getType() == PayWebBean.TYPE_CARDPAY && payWebBean.getOrder_id() != null) {

                /**
                 * 请求手机卡支付
                 */
                bun_confirm.setEnabled(false);
                // Card payment needs an order id first. Confirm stays disabled until
                // onActivityResult runs, so PayCardView cannot be launched twice. Card type
                // without an order id falls to the else branch and gets the order error message.
                Intent i = new Intent(PayView.this, PayCardView.class);
                startActivityForResult(i, 100);

            } else {
                // The remaining types go straight to PayWebView and this screen finishes; without
                // an order id the user is told to return to the game and request again.
                if (payWebBean.getOrder_id() != null) {

                    Intent i = new Intent(PayView.this, PayWebView.class);
                    startActivity(i);
                    finish();
                } else {
                    Utils.showMsg(PayView.this, "支付错误！支付订单未成功生成！请返回游戏重新请求！");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(PayView.this,
                "gogame_activity_view_payinfo"));

        // ConfigBean and Listener are expected in MySession, because the order request and the
        // quit dialog use them directly.
        configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
        listener = (ResultListener) MySession.getSession().get("Listener");

        payInfo = (PayInfo) MySession.getSession().get("PayInfo");

        // initView reads payInfo directly, so the session's PayInfo is required at this point.
        initView();

        payWebBean = new PayWebBean();

        if (payInfo != null) {

            // The web bean starts with the user id, the product name and the amount converted to a
            // string.
            payWebBean.setUser_id(payInfo.getUserInfo().getUserId());
            payWebBean.setOrder_name(payInfo.getProductName());
            payWebBean.setOrder_amount(String.valueOf(payInfo.getAmount()));
        }

        // The bean is stored at once, so it is in the session even before an order id arrives.
        MySession.getSession().put("PayWebBean", payWebBean);

        Utils.showLog(Utils.DEBUG, TAG, "PayView onCreate()");
    }

    @Override
    protected void onDestroy() {
        Utils.showLog(Utils.DEBUG, TAG, "PayView onDestroy()");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the quit dialog, and it also cancels any running order request and closes its
        // progress dialog immediately, before the user answers. Returning true stops the activity
        // from finishing on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            if (payInfoTask != null) {
                payInfoTask.doCancel();
                ProgressUtil.dismiss(pd);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and after returning from other screens. The request starts
        // only when no order exists and no task has ever been created, so it is not started again
        // once a task exists.
        if (payWebBean.getOrder_id() == null && payInfoTask == null) {
            getOrderID();
        }

    }

    /**
     * Works like a radio group: the matching button is selected and the other two are cleared. An
     * index that matches none of the three types changes nothing.
     */
    public void setBunSelect(int index) {

        if (index == PayWebBean.TYPE_ALIPAY) {

            bun_alipay.setSelected(true);
            bun_cftpay.setSelected(false);
            bun_cardpay.setSelected(false);
        }

        if (index == PayWebBean.TYPE_CFTPAY) {

            bun_alipay.setSelected(false);
            bun_cftpay.setSelected(true);
            bun_cardpay.setSelected(false);
        }

        if (index == PayWebBean.TYPE_CARDPAY) {
            bun_alipay.setSelected(false);
            bun_cftpay.setSelected(false);
            bun_cardpay.setSelected(true);
        }

    }

    /**
     * 弹出确认退出提示框
     */
    public void showQuitDialog() {
        // Confirming reports failure 2003 to the listener and closes this screen.
        DialogUtil.showDialog(PayView.this,
                ResUtil.getResStr(PayView.this, "app_label_pay"),
                ResUtil.getResStr(PayView.this, "go_tip_pay_msg2"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(2003, "用户未完成支付操作");
                        finish();
                    }

                });

    }

}
