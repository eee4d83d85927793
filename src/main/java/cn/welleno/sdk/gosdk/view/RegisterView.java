/*
 * Registers a Go account from a typed account and password. A click checks both fields and
 * disables the register button. register then checks the network, and gotRegisterFromServer posts
 * a signed request through a UserInfoTask while showing a cancelable progress dialog. Each
 * callback path re-enables the button and closes the progress dialog. On success the account is
 * saved for login and handed back to the caller, whose expected result codes are 30 and 10.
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
import android.widget.Toast;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.UserInfoTask;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

/**
 * 账号注册：注册成功返回 30 及账号密码，由 LoginView 登录；返回 10 转到一键注册
 */
public class RegisterView extends Activity implements View.OnClickListener {

    private final String TAG = "GoGameSDK";

    private EditText et_username;
    private EditText et_password;
    private Button bun_register;
    /**
     * Read from the shared session in onCreate; a screen must put it under "ConfigBean" first,
     * because the request needs its ids and key.
     */
    private ConfigInfo configBean;
    private ProgressDialog pd;
    /**
     * Created on the first request and reused after that; both the progress dialog's cancel and
     * the back key cancel it.
     */
    private UserInfoTask userInfoTask;

    /**
     * Captured when register is clicked, so a retry from the network dialog resends these values
     * even if the fields were edited since.
     */
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "gogame_register_view"));
        configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
        initView();
    }

    public void initView() {
        et_username = (EditText) findViewById(ResUtil.getId(this, "et_account"));
        et_password = (EditText) findViewById(ResUtil.getId(this, "et_pass"));
        ((TextView) findViewById(ResUtil.getId(this, "tv_title")))
                .setText(ResUtil.getResStr(this, "app_label_register"));
        bun_register = (Button) findViewById(ResUtil.getId(this, "bun_register"));
        bun_register.setOnClickListener(this);
        findViewById(ResUtil.getId(this, "tv_licence")).setOnClickListener(this);
        findViewById(ResUtil.getId(this, "button1")).setOnClickListener(this);
        findViewById(ResUtil.getId(this, "button2")).setOnClickListener(this);
    }

    public void register() {
        // When offline, the dialog's retry calls register again, which repeats this check instead
        // of posting straight away.
        if (!NetworkUtil.isNetworkConnected(this)) {
            new ShowNetErrorDialog(this, new CallBackListener() {

                @Override
                public void tryAgain() {
                    register();
                }
            }).show();
            // The button is enabled again at once so the user can also retry by tapping it.
            bun_register.setEnabled(true);
            return;
        }
        gotRegisterFromServer();
    }

    public void gotRegisterFromServer() {
        // Title id 0 shows no title. Cancelling the dialog cancels the task, which the listener
        // contract reports as a null bean.
        pd = ProgressUtil.show(this, 0, ResUtil.getStringId(this, "str_register_tip_msg"),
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
        // usesdk is sent as text, alongside the account and password captured on click.
        UserInfoBean postBean = new UserInfoBean(configBean.getGoAppid(),
                configBean.getChannelId(), String.valueOf(configBean.getUsesdk()),
                account, password);
        postBean.setPhone_md5_code(Utils.getPhoneCode(this));
        // Signing uses the request type "Register" and the app key from the config.
        postBean.MD5("Register", configBean.getGoAppKey());
        userInfoTask.doRequest(this, "https://i.sdk-host.example/interface_v2.php?c=IGoGame&m=IRegister",
                postBean.toJsonStr(), new UserInfoListener() {

                    @Override
                    public void onGotUserInfo(UserInfoBean bean) {
                        // Both callbacks restore the button and close the progress dialog before
                        // anything else, so the screen is usable whatever the outcome.
                        bun_register.setEnabled(true);
                        ProgressUtil.dismiss(pd);
                        // A null bean, which the listener contract uses for a cancelled request,
                        // is reported here as a failed registration.
                        if (bean != null) {
                            Utils.showMsg(RegisterView.this, "注册成功！账号为 "
                                    + bean.getAccount() + " 请牢记！");
                            // Saved under "Account", the same store that SPUtil documents for
                            // login.
                            SPUtil.saveUserInfo(RegisterView.this, bean, "Account");
                            Intent i = new Intent();
                            i.putExtra("Account", bean.getAccount());
                            i.putExtra("Password", bean.getPassword());
                            // The caller reads the new account and password from these extras to
                            // log in.
                            setResult(30, i);
                            finish();
                        } else {
                            Utils.showMsg(RegisterView.this, "注册失败！ 请重试");
                        }
                    }

                    @Override
                    public void onGotFail(int code, String msg) {
                        bun_register.setEnabled(true);
                        ProgressUtil.dismiss(pd);
                        Utils.showMsg(RegisterView.this, "注册失败！ " + msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(this, "bun_register")) {
            // Trimming means input of only spaces counts as empty.
            account = et_username.getText().toString().trim();
            password = et_password.getText().toString().trim();
            if (account.equals("")) {
                Toast.makeText(this, "账号不能为空，请输入账号", Toast.LENGTH_LONG).show();
            } else if (password.equals("")) {
                Toast.makeText(this, "密码不能为空，请输入密码", Toast.LENGTH_LONG).show();
            } else {
                // Disabled until a callback or the offline branch enables it again, which blocks a
                // second submit while one is running.
                bun_register.setEnabled(false);
                register();
            }
        } else if (v.getId() == ResUtil.getId(this, "tv_licence")) {
            new ShowInformDialog(this).show();
        } else if (v.getId() == ResUtil.getId(this, "button1")) {
            // No result is set, so the caller gets the default RESULT_CANCELED.
            finish();
        } else if (v.getId() == ResUtil.getId(this, "button2")) {
            setResult(10, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After any earlier request the task exists, so back cancels it and closes the progress
        // dialog before the normal back handling finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && userInfoTask != null) {
            userInfoTask.doCancel();
            ProgressUtil.dismiss(pd);
        }
        return super.onKeyDown(keyCode, event);
    }
}
