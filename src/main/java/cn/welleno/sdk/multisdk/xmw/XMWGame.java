/*
 * Bridges the host game's login and payment interface to a third-party game SDK driven through
 * XmwMatrix. Login opens the SDK panel, whose callback yields an authorization code. That code is
 * traded for an access token, the token fetches the player's open id, and both go to
 * GotUserInfoTask, which reports the account to loginListener. Payment first gets an order number
 * from GotPayOrderTask, then posts a signed purchase request and opens the SDK pay screen with the
 * returned serial. Payment reads the token and Uid fields that login stores, so login must finish
 * first; before that token is "" and Uid is null.
 */
package cn.welleno.sdk.multisdk.xmw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.mokredit.payment.Md5Encrypt;
import com.xmwsdk.asynchttp.AsyncHttpConnection;
import com.xmwsdk.asynchttp.StringResponseHandler;
import com.xmwsdk.asynchttp.support.ParamsWrapper;
import com.xmwsdk.control.XmwMatrix;
import com.xmwsdk.data.XmwTimeData;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class XMWGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {

    /** 日志TAG **/
    public static final String TAG = "GoGameSDK";
    /** 配置信息 **/
    private ConfigInfo configInfo;
    /** 上下文 **/
    private Context context;
    /**
     * Built from the purchase response in XMWSdkPay and handed to XmwMatrix.invokePay by doPay, so
     * it holds whatever purchase was requested last.
     */
    private PayInfo SDKpayinfo;
    /** SDK是否初始化 **/
    private boolean initSdk = false;
    /**
     * Endpoints for the three HTTP steps: code-for-token exchange, profile lookup and purchase
     * creation.
     */
    public String access_token_url = "https://open.xmwan.com/v2/oauth2/access_token";
	public String user_me_url = "https://open.xmwan.com/v2/users/me";
	public String purchases_url = "https://open.xmwan.com/v2/purchases";
	/**
	 * Open id taken from the profile response. It is sent as app_user_id when paying and passed as
	 * the user id to GotUserInfoTask.
	 */
	public String Uid;
	/**
	 * Access token from getAccessToken. It is set to "" if the response has no access_token field,
	 * and that value is still used by the later calls.
	 */
	public String token = "";
	/** sdk登录回调结果监听 **/
    private ResultListener loginListener;
    /** sdk支付回调结果监听 **/
    private ResultListener payListener;
    /**
     * 获取用户信息任务
     */
    private GotUserInfoTask userInfoTask;
    /** 获取SDK支付订单号任务 **/
    private GotPayOrderTask payTask;
    /**
     * 支付实体
     */
    private cn.welleno.api.PayInfo payInfo;
    
    public XMWGame(Context context, ConfigInfo configInfo) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk init");

        this.configInfo = configInfo;
        this.context = context;
    }
    
    /**
     * Runs on the UI thread via pay(). The order-number callback posts the purchase request, and
     * its response handler calls doPay, so each step starts only after the one before it succeeds.
     * A null order number ends the flow without any listener call.
     */
    private void XMWSdkPay() {
        synchronized (this) {
            payTask = GotPayOrderTask.newInstance();
            payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

                @Override
                public void onGotOrderNumber(String orderStr) {
                    if (orderStr != null) {
                        Bundle bdle = new Bundle();
                        // Key 2001 tells the listener that an order number exists. The same bundle
                        // is later sent again with Key 2000 once the SDK accepts the purchase.
                        bdle.putInt("Key", 2001);
                        bdle.putString("UserOrder", orderStr);
                        //通知SDK订单已生成
                        if (null != payListener) {
                            payListener.onSuccess(bdle);
                        }
                        // Kept so paycallback can report the same order number when the pay screen
                        // returns code 0.
                        myDataInfo=bdle;
                        //获取支付实体
                        int amount = (int) payInfo.getAmount().floatValue();
                        String subject = payInfo.getProductId();
                        // Seconds since the epoch. For example 1234567890123 ms becomes
                        // 1234567890.
                        int timestamp = (int) (System.currentTimeMillis()/1000);
                        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
                        ParamsWrapper params = new ParamsWrapper();
                        ParamsWrapper signparams = new ParamsWrapper();
                        
                        params.put("access_token", token);
                    	params.put("client_id", configInfo.getAppid());
                    	params.put("client_secret", configInfo.getAppkey());
                    	params.put("amount", amount);
                    	params.put("app_order_id", orderStr);
                    	params.put("app_user_id", Uid);
                    	params.put("notify_url", "http://notify.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder37");
                    	params.put("timestamp", timestamp);
                    	params.put("app_subject", subject);
                    	
                    	// Only these four fields go into the wrapper. The rest of the signed text
                    	// is appended by hand below, so its order is fixed: the wrapper's text,
                    	// then notify_url, timestamp and client_secret last.
                    	signparams.put("amount", amount);
                    	signparams.put("app_order_id", orderStr);
                    	signparams.put("app_subject", subject);
                    	signparams.put("app_user_id", Uid);
                    	String signbuff = signparams.toString()+"&notify_url=http://notify.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder37"+"&timestamp="+timestamp+"&client_secret="+configInfo.getAppkey();
                    	// The signature is the lowercase hex MD5 of that joined string. The secret
                    	// is part of the hash and is also sent in plain form as client_secret.
                    	String sign = Md5Encrypt.encrypt(signbuff).toLowerCase();
                    	Utils.showLog(Utils.DEBUG, TAG, "signparams ->" + signparams.toString());
                    	Utils.showLog(Utils.DEBUG, TAG, "sign -> " + sign);
                    	params.put("sign", sign);
                        http.post(purchases_url, params, new StringResponseHandler(){
                        	public void onResponse(String content, URL url, int status) {
        						System.out.println("content:"+content);
        						
        	    				try {
        	    					JSONObject jsonObj = new JSONObject(content);
        	    					String xmwerror = jsonObj.optString("error_description", "");
        	    					// Success is judged by an absent or empty error_description,
        	    					// not by the HTTP status, which is ignored.
        	    					if(xmwerror.equalsIgnoreCase("")){
        	    						String purchaseSerial = jsonObj.optString("serial");
        	    						String purchaseAmount = jsonObj.optString("amount");
        	    						String app_subject = jsonObj.optString("app_subject");
        	    						
        	    						SDKpayinfo =new PayInfo();
        	    						SDKpayinfo.setPurchase_serial(purchaseSerial);//发起支付获取
        	    						SDKpayinfo. setAmount(purchaseAmount);//自动获取
        	    						SDKpayinfo. setApp_subject(app_subject);//自动获取
        	    						
        	    						// Called from inside the response handler, so the pay
        	    						// screen opens only after a purchase serial exists.
        	    						XMWGame.this.doPay();
        	    					} 
        	    					else{
        	    						disprogress();
        	    						if (payListener != null) {
        	    							payListener.onFailture(2004, xmwerror);
        	    						}
        	    					}
        	    					// Runs after both branches, so the progress dialog is
        	    					// dismissed whether the purchase succeeded or failed.
        	    					disprogress();
        	    				} catch (JSONException e) {
        	    					e.printStackTrace();
        	    					disprogress();
    								if (payListener != null) {
    									payListener.onFailture(2004, "申请消费订单失败");
    								}
    								System.out.println("url+"+url);
        	    				}
        	    			}
                        });
                        
                    }
                }

                @Override
                public void onGotFail(int errorCode, String msg) {
                    // Every order-task failure code is reduced to 2004, and only the log keeps the
                    // original code and message.
                    Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + errorCode + ",msg=" + msg);
                    if (null != payListener) {
                        payListener.onFailture(2004, "用户未完成支付操作");
                    }
                }

            });

        }
    }
    
	/**
	 * Safe to call repeatedly or before any dialog exists, because of the null and isShowing
	 * checks.
	 */
	private void disprogress() {
		if(progressDialog  != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	/**
	 * Called only on the first login. It records that init ran so that later login() calls go
	 * straight to the panel.
	 */
	private void initXMWSdk() {
    	Utils.showLog(Utils.DEBUG, TAG, "包名："+context.getPackageName());
    	XmwMatrix.initxmw(context,context.getPackageName() );
    	initSdk = true;
    	//直接调用登录
    	XMWLogin();
    }
    public static XMWGame newInstance(Context context, ConfigInfo configInfo) {
        return new XMWGame(context, configInfo);
    }
    
    /**
     * Last login step. Reached only through the handler after the profile lookup, with token and
     * Uid already set.
     */
    private void onGotUserInfoByToken(String userToken,String userId) {
        Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
        userInfoTask = GotUserInfoTask.newInstance();
        userInfoTask.doRequest(context, configInfo, userToken, userId, new UserInfoListener() {

            @Override
            public void onGotUserInfo(SdkUserInfo userInfo) {
                if (userInfo != null && userInfo.isValid()) {
                    Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
                    // Stores the login time under the INSTALLATION map before the listener is told
                    // about the success.
                    SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
                    Bundle bdle = new Bundle();
                    bdle.putString("Account", userInfo.getGoUserAccount());
                    bdle.putString("UserId", userInfo.getGoUserId());
                    if (null != loginListener) {
                        loginListener.onSuccess(bdle);
                    }
                } else {
                    if (null != loginListener) {
                        // An invalid or null user and a task failure both end in code 1000 with
                        // the get_user_fail string.
                        loginListener.onFailture(1000, ResUtil.getResStr(XMWGame.this.context, "get_user_fail"));
                    }
                }
            }

            @Override
            public void onGotFail(int errorCode, String msg) {
                if (null != loginListener) {
                    loginListener.onFailture(1000, ResUtil.getResStr(XMWGame.this.context, "get_user_fail"));
                }
            }

        });
    }
    
    /**
     * One dialog field shared by the login and pay flows. progress() replaces it each time it is
     * called.
     */
    ProgressDialog progressDialog = null; 
    
	private void progress()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("获取游戏数据");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
        // Exceptions from show() are swallowed, for example when the context can no longer host a
        // window, so the flow goes on without a dialog.
        try {
        	progressDialog.show();
		}catch (Exception e){
			
		}
	}
    
    /**
     * Opens the SDK login panel. Its result arrives in logincallback.
     */
    public void XMWLogin() {
        synchronized (this) {
            //弹出登录面板
        	XmwMatrix.invokeLogin(context,logincallback, true);
        	
        }
    }
    
    /**
     * Depends on SDKpayinfo, which is filled only by a successful purchase response in XMWSdkPay.
     */
    public void doPay(){
    	XmwMatrix.invokePay(context, paycallback, SDKpayinfo);
    }
    
    /**
     * Shows the progress dialog, which stays up until getUser_Me finishes or this exchange fails
     * to parse.
     */
    public void getAccessToken(String xmwAuthorCode){
    	
    	progress();
    	AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        ParamsWrapper params = new ParamsWrapper();
    	// With an empty code the request goes out with no parameters. logincallback only calls
    	// this with a non-empty code.
    	if(!"".equalsIgnoreCase(xmwAuthorCode)){
        	params.put("client_id", configInfo.getAppid());
        	params.put("client_secret", configInfo.getAppkey());
        	params.put("grant_type", "authorization_code");
        	params.put("code", xmwAuthorCode);
    	}
    	http.post(access_token_url, params, new StringResponseHandler(){

			@Override
			public void onResponse(String content, URL url, int status) {
				System.out.println("content->getAccessToken:"+content);
				
				try {
					JSONObject jsonObj = new JSONObject(content);
					token= jsonObj.optString("access_token");
					// The token is handed to the SDK and kept in the field before the profile
					// request, which reads this.token.
					XmwMatrix.xmw_settoken(context, token);
					System.out.println("pagename:"+XmwTimeData.getInstance().PackageName);
					getUser_Me();
				} catch (JSONException e) {
					e.printStackTrace();
					disprogress();
					Utils.showLog(Utils.DEBUG, TAG, "获取用户账号失败");
					if (null != loginListener) {
						loginListener.onFailture(1000, ResUtil.getResStr(XMWGame.this.context, "get_user_fail"));
					}
					System.out.println("url->获取用户账号失败:"+url);
				}
			}
    		
    	});
    	
    }
    
/**
 * 获取用户资料
 */
	public void getUser_Me(){
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		// The token travels in the query string of a GET request.
		http.get(user_me_url +"?access_token="+this.token, new StringResponseHandler(){

			@Override
			public void onResponse(String content, URL url, int status) {
				
				System.out.println("content->getUser_Me:"+content);

				try {
					JSONObject jsonObj = new JSONObject(content);
					String xmwerror = jsonObj.optString("error", "");
					// An empty or missing error field counts as success, even if xmw_open_id is
					// absent and Uid ends up "".
					if("".equals(xmwerror)){
						String xmw_open_id = jsonObj.optString("xmw_open_id", "");
						String nickname = jsonObj.optString("nickname", "");
						System.out.println("avata1r:"+nickname );
						Uid = xmw_open_id;
						// Moves the next step into the handler, so GotUserInfoTask starts on the
						// handler's looper thread instead of the HTTP callback thread.
						handler.sendEmptyMessage(0);
					}else{
						Utils.showLog(Utils.DEBUG, TAG, "获取用户资料失败:"+xmwerror);
						if (null != loginListener) {
							loginListener.onFailture(1000, ResUtil.getResStr(XMWGame.this.context, "get_user_fail"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (null != loginListener) {
						loginListener.onFailture(1000, ResUtil.getResStr(XMWGame.this.context, "get_user_fail"));
					}
				}
				// Runs on every path here, which closes the dialog opened in getAccessToken.
				disprogress();
			}
			
		});
	}
    
    /**
     * A Handler with no arguments binds to the looper of the thread that builds this object. Any
     * message, whatever its what value, starts the user-info request.
     */
    private Handler handler = new Handler() {
        
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
				onGotUserInfoByToken(token, Uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };
    
    public XmwIDispatcherCallback logincallback = new XmwIDispatcherCallback() {
			
		@Override
		public void onFinished(int code, String data) {
				
				// Code 99 means the user cancelled and is reported as 1001. Any other code is read
				// as JSON that should hold an authorization code.
				if(code == 99){   //登陆取消  
					if (null != loginListener) {
						loginListener.onFailture(1001, "用户取消登录");
					}
				}
					
				else {
					try {
						JSONObject jsonObj = new JSONObject(data);	
						String xmwAuthorCode = jsonObj.optString("authorization_code", "");
						// A missing code or bad JSON ends login without any listener call.
						if(!"".equalsIgnoreCase(xmwAuthorCode)){
							getAccessToken(xmwAuthorCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	
				}
			}
		};

	/**
	 * Set in XMWSdkPay. It stays null until an order number arrives, and paycallback reads it on
	 * code 0.
	 */
	Bundle myDataInfo; 
		
		public XmwIDispatcherCallback paycallback = new XmwIDispatcherCallback() {
			@Override
			public void onFinished(int code, String data) {
				System.out.println("code:" + code + " data:" + data);
				
				// Code 99 reports failure 2004, code 1 reports nothing, and code 0 reports
				// success. Other codes are ignored.
				if (code == 99) {  // 用户放弃支付
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
					
				} else if (code == 1) { // 购买成功
					
				} else if (code == 0) { // 申请购买成功
					
					// Changes the bundle already sent with Key 2001, so the listener gets the same
					// object again, now with Key 2000.
					myDataInfo.putInt("Key", 2000);
					if (payListener != null) {
						payListener.onSuccess(myDataInfo);
					}
				}
			}
		};
		
    /**
     * sdk登录接口
     */
    @Override
    public void login(Context context, ResultListener loginListener) {
        Utils.showLog(Utils.DEBUG, TAG, "sdk login");
        // Replaces the stored context on every call. It must be an Activity, because of the cast
        // just below.
        this.context = context;
        this.loginListener = loginListener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// initSdk becomes true only inside initXMWSdk, so the first call inits the SDK and
            	// the later calls open the login panel directly.
            	if (initSdk) {
            		XMWLogin();
        		}else{
        			initXMWSdk();
        		}
            }

        });
    }
    
    /**
     * sdk登出接口
     */
    @Override
    public void logout(Context context, UserInfo userInfo, SDKCallBackListener callListener) {
    	// Leaves the SDK and then reports code 2007. callListener is used without a null check.
    	XmwMatrix.exitXMW(context);
    	callListener.onCallBack(2007, "用户退出账号");
    }

    /**
     * Not used. Results go only to the listeners passed to login and pay.
     */
    @Override
    public void setCallBackListener(SDKCallBackListener callListener) {
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    /**
     * sdk支付接口
     */
    @Override
    public void pay(Context context, cn.welleno.api.PayInfo payInfo, ResultListener payListener) {
        // Stores the context, order data and listener that XMWSdkPay reads later. The context must
        // be an Activity for runOnUiThread.
        this.context = context;
        this.payInfo = payInfo;
        this.payListener = payListener;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XMWSdkPay();
            }
        });
    }

}
