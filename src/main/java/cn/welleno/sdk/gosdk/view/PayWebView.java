/*
 * Loads the payment page for the order prepared on the previous screen and reports when the user
 * leaves it. onCreate takes the listener and PayWebBean from MySession and builds the page address
 * through PayWebBean.getPayUrl, adding card number, password and type for card payments. It then
 * sets up the WebView and loads the page. The WebView client shows a progress dialog while each
 * page loads and keeps every link inside the view. Leaving through close or the back key asks for
 * confirmation, then reports key 2002 with the order id through onSuccess.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.gosdk.bean.PayWebBean;
import cn.welleno.sdk.gosdk.util.DialogUtil;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class PayWebView extends Activity implements View.OnClickListener {

    private WebView webView;
    private Button bun_back;
    private Button bun_close;
    private AlertDialog.Builder ad;
    private ResultListener listener;
    private static final String TAG = "GoGameSDK";

    private PayWebBean payWebBean;

    /**
     * Created in initWebView, then shown and hidden by the WebView client on each page load.
     */
    private ProgressDialog pd;

    /**
     * Stays null when no PayWebBean is in the session.
     */
    private String url;

    /**
     * 加载并设置webview控件
     */
    private void initWebView() {

        webView = (WebView) findViewById(ResUtil.getId(PayWebView.this,
                "webView"));
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the loaded payment pages.
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is hidden rather than dismissed, so the next onPageStarted can show
                // the same dialog again.
                pd.hide();
                Utils.showLog(Utils.DEBUG, TAG, "url=" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pd.show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every navigation is loaded in this same WebView, keeping the payment flow inside
                // this screen.
                view.loadUrl(url);
                return true;
            }

        });

        // pd is created after the client is set but before any page loads, so the client's pd
        // calls find it; initWebView must therefore run before loadUrl in onCreate.
        pd = ProgressUtil.show(PayWebView.this, 0,
                ResUtil.getStringId(PayWebView.this, "go_tip_pay_msg3"),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtil.getId(PayWebView.this, "bun_close")) {

            showQuitDialog();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(PayWebView.this,
                "gogame_activity_view_web"));

        listener = (ResultListener) MySession.getSession().get("Listener");

        payWebBean = (PayWebBean) MySession.getSession().get("PayWebBean");

        if (payWebBean != null) {
            // Card payments add the card details that PayView copied from PayCardView's result;
            // other types build the address from the bean alone.
            if (payWebBean.getType() == PayWebBean.TYPE_CARDPAY) {
                url = PayWebBean.getPayUrl(payWebBean,
                        payWebBean.getCard_number(),
                        payWebBean.getCard_password(),
                        payWebBean.getCard_type());

            } else {
                url = PayWebBean.getPayUrl(payWebBean);
            }

        }

        bun_back = (Button) findViewById(ResUtil.getId(PayWebView.this,
                "bun_back"));
        // The back button is blanked and gets no listener, so only close and the hardware back key
        // lead out.
        bun_back.setText("");

        bun_close = (Button) findViewById(ResUtil.getId(PayWebView.this,
                "bun_close"));
        bun_close.setOnClickListener(this);

        initWebView();
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出确认退出提示框
     */
    public void showQuitDialog() {
        DialogUtil.showDialog(PayWebView.this,
                ResUtil.getResStr(PayWebView.this, "app_label_pay"),
                ResUtil.getResStr(PayWebView.this, "go_tip_pay_msg2"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving is reported through onSuccess with Key 2002, and the order id is
                        // added when a bean exists.
                        if (listener != null) {
                            Bundle bd = new Bundle();
                            bd.putInt("Key", 2002);

                            if (payWebBean != null) {
                                bd.putString("UserOrder",
                                        payWebBean.getOrder_id());
                            }

                            listener.onSuccess(bd);
                        }
                        // pd is cancelled before finishing so the progress dialog does not outlive
                        // the activity.
                        pd.cancel();
                        finish();
                    }

                });

    }

}
