/*
 * Runs the SDK login screen. onCreate reads a config object and a result listener from the shared
 * session, and the user types an account and password into two fields. A signed JSON login request
 * is then posted through a UserInfoTask that is created on first use. The request's callbacks
 * re-enable the login button and close the progress dialog. On success they pass UserId and
 * Account to the listener, save the user (with password) and the login time to preferences, and
 * finish. Registration screens are started for a result, and a result code of 30 from them logs in
 * with the returned credentials. Back cancels any request and asks for confirmation before
 * reporting a cancel to the listener.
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
import android.widget.Toast;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.dialog.CallBackListener;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.UserInfoTask;
import cn.welleno.sdk.gosdk.util.DialogUtil;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.ProgressUtil;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

public class LoginView extends Activity implements View.OnClickListener{
	
	private static final String TAG2 = "LoginView";
	private final String TAG = "GoGameSDK";
	
	private EditText et_username;
	private EditText et_password;
	
	private ProgressDialog pd;
	
	private Button bun_login;
	private Button bun_register_ik;
	private Button bun_register;
	private Button bun_register_ik2;
	
	private ConfigInfo configBean;
	private UserInfoBean userInfoBean;
	private ResultListener listener;
	
	/**
	 * Credentials of the latest attempt, set either from the input fields or from a registration
	 * result; the request and the success callback both read them.
	 */
	private String account;
	private String password;
	
	/**
	 * Created on the first request and reused afterwards; the progress dialog's cancel handler and
	 * the back key both call doCancel on it.
	 */
	private UserInfoTask userInfoTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.showLog(Utils.DEBUG, TAG, TAG2 + "||onCreate");
		super.setContentView(ResUtil.getLayoutId(this, "gogame_login_view"));
		super.setTheme(ResUtil.getStyleId(this, "DialogViewStyle"));
		configBean = (ConfigInfo) MySession.getSession().get("ConfigBean");
		listener = (ResultListener) MySession.getSession().get("Listener");
		Utils.showLog(Utils.DEBUG, TAG, "OnCreate()");
		// A missing listener or config is only logged; initView still runs, so the screen shows
		// either way.
		if (listener == null) 
			Utils.showLog(Utils.ERROR,TAG, "listener is null");
		else if (configBean == null)
			Utils.showLog(Utils.ERROR,TAG, "configBean is null");
		initView();
	}

	@Override
	protected void onDestroy() {
		Utils.showLog(Utils.DEBUG, TAG, TAG2 + "||onDestroy");
		super.onDestroy();
	}
	
	
	/**
	 * Called after onClick has disabled the login button, so the offline path re-enables it; the
	 * error dialog's retry calls this method again, repeating the connectivity check.
	 */
	public void getUserInfo(){
		if(!NetworkUtil.isNetworkConnected(this)){
			new ShowNetErrorDialog(this, new CallBackListener() {
				
				@Override
				public void tryAgain() {
					getUserInfo();
				}
			}).show();
			bun_login.setEnabled(true);
			return;
		}
		gotUserInfoFromServer();
	}
	
	public void gotUserInfoFromServer(){
		// Cancelling the progress dialog cancels the in-flight request.
		pd = ProgressUtil.show(this, 0, ResUtil.getStringId(this, "tip_login_msg"),new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(userInfoTask != null){
					userInfoTask.doCancel();
				}
			}
		});
		
		if(userInfoTask == null){		
			userInfoTask = UserInfoTask.newInstance();
		}
		// The bean combines the app id, channel id and usesdk flag from the config with the
		// current account and password; MD5 is then called with the "Login" tag and the app key
		// before the bean is serialised to JSON.
		userInfoBean = new UserInfoBean(configBean.getGoAppid(),configBean.getChannelId(),String.valueOf(configBean.getUsesdk()), account, password);
		userInfoBean.MD5("Login", configBean.getGoAppKey());
		Utils.showLog(Utils.DEBUG, TAG, "init userInfoBean");
		String data = userInfoBean.toJsonStr();
		userInfoTask.doRequest(this, "https://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=ICheckLogin", data, new UserInfoListener(){
			
			@Override
			public void onGotFail(int errcode, String msg) {
				bun_login.setEnabled(true);
				ProgressUtil.dismiss(pd);
				Utils.showMsg(LoginView.this, "登录失败！ " + msg);
			}

			@Override
			public void onGotUserInfo(UserInfoBean userInfoBean) {
				// Both callbacks re-enable the button and dismiss the dialog first, so neither
				// outcome leaves the screen locked.
				bun_login.setEnabled(true);
				ProgressUtil.dismiss(pd);
				if(userInfoBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("UserId", userInfoBean.getUserId());
					bundle.putString("Account", userInfoBean.getAccount());
					listener.onSuccess(bundle);
					
					// The password is set on the returned bean before saving, so onResume can
					// refill both fields on the next visit.
					userInfoBean.setPassword(password);
					Utils.showLog(Utils.DEBUG, TAG, "Login Success!userid=" + userInfoBean.getUserId() + ",loginTime=" + userInfoBean.getLoginTime());
					SPUtil.saveUserInfo(LoginView.this, userInfoBean, "Account");
					SPUtil.saveSysMap(LoginView.this, "INSTALLATION", "LogTime", userInfoBean.getLoginTime());
					Utils.showMsg(LoginView.this,"登录成功！登录账号为 "+userInfoBean.getAccount()+" 请牢记！");
					finish();
				}else{
					Utils.showMsg(LoginView.this, "登录失败！ 请重试");
				}
				
			}});
		
	}
	
	public void initView(){
		bun_login = (Button) findViewById(ResUtil.getId(this, "bun_login"));
		bun_register_ik = (Button) findViewById(ResUtil.getId(this, "bun_registerIK"));
		bun_register = (Button) findViewById(ResUtil.getId(this, "button1"));
		bun_register_ik2 = (Button) findViewById(ResUtil.getId(this, "button2"));
		et_username = (EditText) findViewById(ResUtil.getId(this, "et_account"));
		et_password = (EditText) findViewById(ResUtil.getId(this, "et_pass"));
		bun_login.setOnClickListener(this);
		bun_register.setOnClickListener(this);
		bun_register_ik.setOnClickListener(this);
		bun_register_ik2.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reset here because onClick disables this button before starting RegisterIKView.
		bun_register_ik.setEnabled(true);
		// Result codes from child screens: 30 carries Account and Password extras and logs in with
		// them directly, 20 opens RegisterView (request 102), and 10 opens RegisterIKView (request
		// 101). Any other code only re-enables the button.
		if(resultCode==30){
			account = data.getStringExtra("Account");
			password = data.getStringExtra("Password");
			gotUserInfoFromServer();
		}else if (resultCode==20) {
			Intent intent = new Intent(this, RegisterView.class);
			startActivityForResult(intent, 102);
		}else if (resultCode==10) {
			Intent intent = new Intent(this, RegisterIKView.class);
			this.startActivityForResult(intent, 101);
		}
	}


	@Override
	public void onClick(View view) {
		// Buttons are told apart by comparing the clicked view's id with ids looked up by resource
		// name, the same names initView uses.
		if(view.getId()== ResUtil.getId(this, "bun_login")){
			account = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if(!account.equals("")&&!password.equals("")){
				bun_login.setEnabled(false);
				getUserInfo();
			}else if(account.trim().equals("")){
				Toast.makeText(this, "账号不能为空，请输入账号", Toast.LENGTH_LONG).show();
			}else if(password.trim().equals("")){
				Toast.makeText(this, "密码不能为空，请输入密码", Toast.LENGTH_LONG).show();
			}
		}
		else if(view.getId()== ResUtil.getId(this, "button1")){
			Intent intent = new Intent(this, RegisterView.class);
			startActivityForResult(intent, 102);
		}
		else if(view.getId()== ResUtil.getId(this, "button2")||
				view.getId()== ResUtil.getId(this, "bun_registerIK")){
			bun_register_ik.setEnabled(false);
			Intent intent = new Intent(this, RegisterIKView.class);
			this.startActivityForResult(intent, 101);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rs;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Once any request has been made the task is non-null, so back calls doCancel and
			// dismiss whether or not a request is still running.
			if(userInfoTask!= null){
				userInfoTask.doCancel();
				ProgressUtil.dismiss(pd);
			}
			showDialog();
			// Returning true consumes the back key, so the activity closes only through the
			// dialog's confirm button.
			rs= true;
		}else{
			rs= super.onKeyDown(keyCode, event);
		}
		return rs;
	}

	/**
	 * 填入上次保存的账号和密码
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after a registration screen closes, and
		// replaces whatever the fields held with the saved account when one exists.
		UserInfoBean user = SPUtil.getUserInfo(this, "Account");
		if(user!=null){
			et_username.setText(user.getAccount());
			et_password.setText(user.getPassword());
		}
		super.onResume();
	}


	/**
	 * 退出前先显示一个对话框
	 */
	public void showDialog(){
		DialogUtil.showDialog(this, "GO游戏登录", "您确定要退出游戏登录吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports code 1001 to the listener before closing, so the caller learns the login
				// was cancelled.
				listener.onFailture(1001, "用户取消登录");
				dialog.dismiss();
				finish();
			}
		});
	}

	
}
