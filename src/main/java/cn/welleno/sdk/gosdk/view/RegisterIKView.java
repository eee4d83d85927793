/*
 * Runs one-tap registration: it shows an account saved earlier or asks the server to create one,
 * then hands the credentials back to the calling activity. onResume calls getAccount each time the
 * screen comes forward. getAccount reads the account saved under IKAccount and uses the network
 * path only when nothing is stored. The server request is a signed UserInfoBean carrying a phone
 * code. A successful reply fills the fields, is saved under IKAccount and enables the into-game
 * button. The buttons finish with result 30 plus credentials, with result 20, or without setting a
 * result.
 */
package cn.welleno.sdk.gosdk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.UserInfoTask;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class RegisterIKView extends Activity implements View.OnClickListener {

    private Button bun_register;

    private Button bun_login;

    private String account;

    private String password;

    private ConfigInfo configBean;

    private ResultListener listener;

    private ProgressDialog pd;

    /**
     * The account on screen, either the stored one or the server's reply; the into-game click
     * returns its values, not the text in the edit fields.
     */
    private UserInfoBean userInfo;

    private Button bun_intoGame;
    private EditText et_username;
    private EditText et_password;
    private final String TAG = "GoGameSDK";

    private TextView tv_title;
    /**
     * Request body for the registration call, rebuilt on each request.
     */
    private UserInfoBean postBean;

    /**
     * Created on the first request and kept, so retries reuse it.
     */
    private UserInfoTask userInfoTask;

    /**
     * 检查本地是否保存有一键注册过的账号，有则显示，没有则向服务器请求账号
     */
    public void getAccount() {
        // The local lookup comes first. This runs on every resume, so once an account is saved no
        // further server request is made, and the reminder message appears again each time.
        userInfo = SPUtil.getUserInfo(this, "IKAccount");
        if (userInfo == null) {
            // Into-game stays disabled until an account exists, which keeps result 30 from being
            // sent without credentials.
            bun_intoGame.setEnabled(false);
            getAccountByNetTest();

        } else {
            bun_intoGame.setEnabled(true);
            et_username.setText(userInfo.getAccount());
            et_password.setText(userInfo.getPassword());
            Utils.showMsg(RegisterIKView.this,
                    "一键注册账号为  " + userInfo.getAccount() + " 请牢记！");
        }
    }

    public void getAccountByNetTest() {
        // 联网测试，如果网络未连接，弹出设置网络对话框
        if (!NetworkUtil.isNetworkConnected(RegisterIKView.this)) {

            new ShowNetErrorDialog(RegisterIKView.this, new CallBackListener() {

                @Override
                public void tryAgain() {
                    // Retry goes back through getAccount, so an account saved in the meantime is
                    // used before the network is tried again.
                    getAccount();
                }
            }).show();

        } else {
            gotAccountFromServer();
        }

    }

    public void gotAccountFromServer() {

        // Cancelling the progress dialog cancels the request through userInfoTask.
        pd = ProgressUtil.show(RegisterIKView.this, 0,
                ResUtil.getStringId(RegisterIKView.this, "str_registerIK_tip_msg"),
                new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (userInfoTask != null) {
                            userInfoTask.doCancel();
                        }

                    }
                });

        if (userInfoTask == null) {
            userInfoTask = UserInfoTask.newInstance();
        }
        // The last two constructor arguments are null because no account exists yet. The phone
        // code from Utils.getPhoneCode is added, and the body is MD5-signed with the method name
        // RegisterIK and the app key.
        postBean = new UserInfoBean(configBean.getGoAppid(),
                configBean.getChannelId(),
                String.valueOf(configBean.getUsesdk()), null, null);

        postBean.setPhone_md5_code(Utils.getPhoneCode(this));

        postBean.MD5("RegisterIK", configBean.getGoAppKey());

        String text = postBean.toJsonStr();
        userInfoTask.doRequest(this, "https://i.sdk-host.example/interface_v2.php?c=IGoGame&m=IAKeyRegistration", text, new UserInfoListener() {

            @Override
            public void onGotUserInfo(UserInfoBean bean) {
                ProgressUtil.dismiss(pd);
                // A non-null bean fills the fields, is kept in userInfo and is saved under
                // IKAccount, so later visits skip the server.
                if (bean != null) {
                    et_username.setText(bean.getAccount());
                    et_password.setText(bean.getPassword());
                    Utils.showMsg(RegisterIKView.this, "注册成功！账号为 "
                            + bean.getAccount() + " 请牢记！");
                    userInfo = bean;
                    SPUtil.saveUserInfo(RegisterIKView.this, bean, "IKAccount");
                    bun_intoGame.setEnabled(true);
                } else {
                    Utils.showMsg(RegisterIKView.this, "一键注册失败，请检查网络环境后重试！");
                    finish();
                }

            }

            @Override
            public void onGotFail(int code, String msg) {
                ProgressUtil.dismiss(pd);
                Utils.showMsg(RegisterIKView.this, "注册失败！ " + msg);
                finish();
            }
        });
    }

    public void initView() {

        bun_intoGame = (Button) findViewById(ResUtil.getId(this, "bun_register_intoGame"));

        bun_login = (Button) findViewById(ResUtil.getId(this, "button1"));
        bun_login.setText(ResUtil.getResStr(this,
                "str_login_bun"));

        bun_register = (Button) findViewById(ResUtil.getId(this, "button2"));
        bun_register.setText(ResUtil.getResStr(this,
                "str_register_bun"));

        et_username = (EditText) findViewById(ResUtil.getId(this,
                "et_account"));

        et_password = (EditText) findViewById(ResUtil.getId(this,
                "et_pass"));

        tv_title = (TextView) findViewById(ResUtil.getId(this,
                "tv_title"));
        tv_title.setText(ResUtil.getResStr(this,
                "app_label_register"));

        bun_login.setOnClickListener(this);
        bun_register.setOnClickListener(this);
        bun_intoGame.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResUtil.getId(this, "bun_register_intoGame")) {

            // Into-game disables itself to block a second click, then returns result 30 with
            // Account and Password extras taken from userInfo; if userInfo is null the intent
            // carries no extras.
            bun_intoGame.setEnabled(false);

            password = et_password.getText().toString().trim();
            Intent i = new Intent();
            if (userInfo != null) {
                i.putExtra("Account", userInfo.getAccount());
                i.putExtra("Password", userInfo.getPassword());
            }
            setResult(30, i);
            finish();

        } else if (v.getId() == ResUtil.getId(this, "button1")) {
            // button1, labelled as login, closes without setting a result.
            finish();

        } else if (v.getId() == ResUtil.getId(this, "button2")) {
            // button2, labelled as register, returns result 20 with an empty intent.
            Intent i = new Intent();
            setResult(20, i);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this,
                "gogame_register_onek_view"));

        configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
        listener = (ResultListener) MySession.getSession().get("Listener");
        Utils.showLog(Utils.DEBUG, TAG, "OnCreate()");
        // Only one message is logged: the listener check comes first, and configBean is reported
        // only when the listener is present.
        if (listener == null) {
            Utils.showLog(Utils.ERROR, TAG, "listener is null");
        } else if (configBean == null) {
            Utils.showLog(Utils.ERROR, TAG, "configBean is null");
        }
        // The views must exist before onResume calls getAccount, which uses bun_intoGame and both
        // edit fields.
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels any running request and closes its progress dialog, then lets the
            // default handling close the screen.
            if (userInfoTask != null) {
                userInfoTask.doCancel();
                ProgressUtil.dismiss(pd);
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAccount();
    }

}
