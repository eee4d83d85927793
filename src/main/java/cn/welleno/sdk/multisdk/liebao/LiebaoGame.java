/*
 * Bridges the game's generic SDK, lifecycle and role-data interfaces to the Liebao SDK. On first
 * login, initLiebaoSdk registers one SDK listener that routes every later login, payment, account
 * switch, logout and exit event back through the listener fields, so those fields must be set
 * before the events arrive. Payment first obtains an order number from the shared order task and
 * then calls the Liebao pay plugin, using the role and zone ids that submitRoleData recorded
 * earlier. The final payment result comes back asynchronously through onPayResult, which reuses
 * the Bundle saved in mydataInfo. Activity lifecycle calls are forwarded to the SDK when its
 * instance exists.
 */
package cn.welleno.sdk.multisdk.liebao;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.listener.ILoginPage;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;

/**liebao sdk */
public class LiebaoGame implements MultiSDKInterface,MultiSDKLifeMangeInterface ,
	MultiSDKCallBackInterface,MultiSDKOnStopInterface,MultiSDKDataInterface{
	private  Context context;
	public static final String TAG= "GoGameSDK";
	private ResultListener loginListener;
	/**
	 * Set by logout so the SDK's exit event can report 2007 to the caller who asked to quit.
	 */
	SDKCallBackListener logoutListener;
	SDKCallBackListener cbListener;
	ResultListener payListener;
	private GotPayOrderTask payTask;
	private boolean initSdk=false;
	private GotUserInfoTask userInfoTask ;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	/**
	 * Holds the Bundle from the last order step so onPayResult can report the same order with Key
	 * 2000.
	 */
	Bundle mydataInfo;
	/**
	 * Both are filled by submitRoleData and sent as role and server ids with each payment; before
	 * any role submission they are null.
	 */
	private String userId;
	private String zoneId;
	
	public LiebaoGame(Context context, ConfigInfo configInfo){
		Utils.showLog(Utils.DEBUG,TAG,"sdk init");
		this.configInfo = configInfo;
		this.context=context;
	}
	
	/**
	 * Starts the order request; the Liebao payment is launched only after an order number arrives,
	 * and its result comes back through onPayResult.
	 */
	private void LiebaoSdkPay() {

		payTask = GotPayOrderTask.newInstance();

				payTask.doRequest(context,configInfo,payInfo , new PayInfoListener() {

					@Override
					public void onGotFail(int errorCode, String msg) {
						Utils.showLog(Utils.DEBUG,TAG,"支付失败！code= "+errorCode+",msg="+msg);
						if(payListener!=null)
							payListener.onFailture(2004, "用户未完成支付操作");

					}

					@Override
					public void onGotOrderNumber(final String orderNumber){
						if(orderNumber != null)
						{
							Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder", orderNumber);
							if(payListener!=null)
								payListener.onSuccess(dataInfo);
							
							// Saved before the SDK pay call because the SDK listener, not this
							// callback, receives the payment outcome.
							mydataInfo = dataInfo;
							
							// Casting truncates the amount with no scaling, e.g. 6.9 becomes price
							// "6".
							final int Amount=(int) (1*payInfo.getAmount());
							final String props_name = payInfo.getProductName();//游戏物品的名称
							final String body = payInfo.getProductMsg();//游戏物品的描述
							LBSDK.getInstance().runOnMainThread(new Runnable() {
										
								@Override
								public void run() {
									PayParams params = new PayParams();
									
									params.setRoleId(userId);//设置玩家id
									params.setPrice(String.valueOf(Amount));//设置支付金额
									// The gateway order number travels as the pass-through field,
									// linking the Liebao payment to the game's order.
									params.setAttach(orderNumber);//透传参数
									params.setProductDesc(body);//设置描述
									params.setProductName(props_name);//设置道具名称
									params.setServerId(zoneId);//设置服务器id     
									
									LBPay.getInstance().pay(params);//调用支付sdk提供的支付方法

								
								
								}
							});

						}else if(payListener!=null){
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					}
				});
	}
	
/**
 * Initializes the SDK, queues a version check on its main thread, registers the shared event
 * listener and then starts login, so the first login call does all four steps.
 */
private void initLiebaoSdk() {
		
		LBSDK.getInstance().init((Activity) context); //初始化
		LBSDK.getInstance().runOnMainThread(new Runnable() { //检查sdk更新
			@Override
			public void run() {
				LBVersion.getInstance().checkVersion();
			}
		});
		
		initSdk=true;
		
		//设置sdk回调接口
		LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
			
			@Override
			public void onSwitchAccount(Response response, ILoginPage page) { //切换账号
				if(cbListener!=null)
					cbListener.onCallBack(2006, "用户切换账号");
				if(response.getCode() == 1){
					Response r = new Response();
					//设置请求成功
					r.setCode(1);
					r.setMsg("游戏处理相关操作成功");
					if(page != null){
						page.login(r);
					}
				}
			}
			
			@Override
			public void onResult(Response response) {
				
			}
			
			@Override
			public void onPayResult(Response response) { //支付
				// Only code 1 is a success; it re-sends the order Bundle saved in mydataInfo with
				// Key set to 2000.
				if(response.getCode() == 1){
					
					mydataInfo.putInt("Key", 2000);
					if(payListener!=null){
						payListener.onSuccess(mydataInfo);
						Utils.showLog(Utils.DEBUG,TAG,"支付成功->dataInfo:"+mydataInfo);
					}
				}else{
					if(payListener!=null)
						payListener.onFailture(2004, "用户未完成支付操作");
				}
					
				
			}
			
			@Override
			public void onLogout(Response response) { //注销
				
				// A successful SDK logout is reported to the game as an account switch, code 2006.
				if(response.getCode() == 1){
					if(cbListener != null){
						cbListener.onCallBack(2006, "用户切换账号");
					}
				}
			}
			
			@Override
			public void onLoginResult(LoginResult result) { //登录
				// The token passed on is always empty; the SDK username is sent as the open key
				// instead.
				String spkauth = "";
				if(result.getCode() == 1){
					onGotUserInfoByToken(spkauth,result.getUsername());
				}else if(loginListener!=null){
					loginListener.onFailture(1000, "用户登录失败");
				}
			}
			
			@Override
			public void onExit(Response response) { //退出
				if(response.getCode() == 1){
					// Reached after LBUser.exit(); logoutListener must already have been set by
					// logout.
					logoutListener.onCallBack(2007, "用户退出账号");
				}
			}
		});
		LiebaoLogin();
	}
	public static LiebaoGame newInstance(Context context,ConfigInfo configInfo){
		return new LiebaoGame(context,configInfo);
	}

	/**
	 * Exchanges the SDK login for the game's own account; the game receives Account and UserId
	 * from the returned record, or 1000 on any failure.
	 */
	final void onGotUserInfoByToken(String token,String openkey) {
		Utils.showLog(Utils.DEBUG,TAG,"登录GO服务器");
		userInfoTask= GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context,configInfo,token,openkey,new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userinfo) {
				if(userinfo==null||!userinfo.isValid()){
					if(loginListener!=null)
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
					return;
				}
				Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,UserID:"+userinfo.getUserId()+",GoUserID:"+userinfo.getGoUserId());
				SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userinfo.getLoginTime());
				Bundle dataInfo= new Bundle();
				dataInfo.putString("Account", userinfo.getGoUserAccount());
				dataInfo.putString("UserId", userinfo.getGoUserId());
				if(loginListener!=null)
					loginListener.onSuccess(dataInfo);

			}

			@Override
			public void onGotFail(int errorCode, String msg) {
				if(loginListener!=null)
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
			}

		});
	}
	/**
	 * Only queues the SDK login on its main thread; the outcome arrives later in onLoginResult.
	 */
	public void LiebaoLogin() {

		synchronized (this)
		{
			
			LBSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					LBUser.getInstance().login();
				}
			});
			
			
		}
		
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener=listener;

	}


	/**
	 * Stores the Activity and listener, then posts to the UI thread, where the first call
	 * initializes the SDK and later calls only log in.
	 */
	@Override
	public void login(Context context,ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG,TAG,"sdk login");
		this.context=context;
		this.loginListener=loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (initSdk)LiebaoLogin();
				else initLiebaoSdk();
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,final SDKCallBackListener logoutListener) {
		
		this.logoutListener = logoutListener;
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// When the SDK supports exit, the 2007 callback comes from onExit; otherwise it is
				// sent here at once.
				boolean supportsExit = LBUser.getInstance().isSupport("exit");//是否支持退出功能
				if(supportsExit){
					//支持退出功能时调用SDK的退出方法
					LBUser.getInstance().exit();
				}else{
					Utils.showLog(Utils.DEBUG,TAG,"这里是不支持SDK退出时的退出游戏操作");
					LiebaoGame.this.logoutListener.onCallBack(2007, "用户退出账号");
				}
			}
		});

	}


	/**
	 * Each lifecycle hook forwards to the SDK only when its singleton is non-null.
	 */
	@Override
	public void onDestroy(Context context) {
		if(LBSDK.getInstance() != null){
			LBSDK.getInstance().onDestroy();
		}
	}

	@Override
	public void onPause(Context context) {
		if(LBSDK.getInstance() != null){
			LBSDK.getInstance().onPause();
		}
	}

	@Override
	public void onResume(Context context) {
		if(LBSDK.getInstance() != null){
			LBSDK.getInstance().onResume();
		}
	}

	@Override
	public void onStart(Context context) {
		if(LBSDK.getInstance() != null){
			LBSDK.getInstance().onStart();
		}
		
	}

	@Override
	public void onStop(Context context) {
		if(LBSDK.getInstance() != null){
			LBSDK.getInstance().onStop();
		}
		
	}

	@Override
	public void pay(final Context context,final PayInfo payInfo,ResultListener payListener) {

		this.context=context;
		this.payInfo=payInfo;
		this.payListener=payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LiebaoSdkPay();
			}
		});
	}

	@Override
	public void submitRoleData(Context context,final UserInfo userInfo) {
		userId = userInfo.getUserId();
		zoneId = String.valueOf(userInfo.getZoneId());
		Utils.showLog(Utils.DEBUG,TAG,"提交的DataType:"+userInfo.getBalance());
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				UserExtraData data = new UserExtraData();
				data.setDataType(userInfo.getBalance());//数据类型
				data.setMoneyNum(userInfo.getBalance());//玩家金额
				data.setRoleID(userInfo.getUserId()); //角色id
				data.setRoleLevel(String.valueOf(userInfo.getGame_grade())); //玩家等级
				data.setRoleName(userInfo.getNickName()); //玩家角色昵称
				data.setServerID(userInfo.getZoneId()); //区服id
				data.setServerName(userInfo.getZoneName()); //区服昵称
				data.setUid(userInfo.getUserId()); //玩家id 
				data.setAttach("12345678"); //透传字段
				LBData.getInstance().submitUserData(data);
				
			}
		});
		
		
	}
	
	
}
