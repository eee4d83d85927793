/*
 * Requests an order number from the server for a payment. doRequest shows a cancellable progress
 * dialog, builds and signs a PayInfoBean from ConfigInfo and PayInfo, and posts its JSON through
 * HttpTask. The reply becomes either an order number or a failure code for PayInfoListener.
 * Cancelling the dialog cancels the HTTP task, which dismisses the dialog and reports a null order
 * number.
 */
package cn.welleno.sdk.common.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welleno.api.PayInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.bean.PayInfoBean;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏订单号任务
 */
public class GotPayOrderTask {

	private static final String TAG = "GameSDK_Task";
	/**
	 * The request in flight, or null once it has reported; doCancel and a new doRequest act on it.
	 */
	private HttpTask httpTask; 
	private PayInfoBean payInfoBean;
	private ProgressDialog mProgress;

	public static GotPayOrderTask newInstance(){
		return new GotPayOrderTask();
	}
	
	public boolean doCancel(){
		if (httpTask != null) {
			// cancel(true) makes HttpTask call onCancelled on the listener below, so a
			// cancellation is reported as onGotOrderNumber(null), not as onGotFail.
			return httpTask.cancel(true);
		} 
		return false;
	}
	
	public void doRequest(Context context,ConfigInfo configInfo, PayInfo payInfo,
			PayInfoListener listener) {
		
		/*这里是游戏请求SDK获取订单号*/
		mProgress = ProgressUtil.show(context, 0, ResUtil.getStringId(context, "go_tip_pay_msg"), new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				doCancel();
			}});
		
		payInfoBean = new PayInfoBean(configInfo.getGoAppid(), configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
		// payInfo must carry a UserInfo; its numeric user id is sent as text.
		payInfoBean.setUserId(String.valueOf(payInfo.getUserInfo().getUserId()));
		payInfoBean.setOrder_sign(payInfo.getParamStr());
		payInfoBean.MD5("GetOrder",configInfo.getGoAppKey());
		String jsonData = payInfoBean.toJsonStr();
		String urlString = "https://i.platform.example/interface_v2.php?c=IGoOrder&m=IGetOrderNumber";
		Utils.showLog(Utils.DEBUG, TAG, "PayInfoTask||doRequest,url="+urlString);
		Utils.showPriLog(Utils.DEBUG, TAG, "PayInfoTask||doRequest,jsonData="+jsonData);
		
		// A repeated call cancels the earlier request first; that older task still reports through
		// its own onCancelled.
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		
		httpTask = new HttpTask(context);
		httpTask.doPost(urlString, jsonData,new HttpListener(){

			@Override
			public void onCancelled() {
				ProgressUtil.dismiss(mProgress);
				listener.onGotOrderNumber(null);
				httpTask = null;
			}

			@Override
			public void onResponse(String result) {
				// The dialog is dismissed before any listener call, whatever the outcome.
				ProgressUtil.dismiss(mProgress);
					if (result != null) {
						try {
							// A 500 status arrives as the text "500", which is not a JSON object,
							// so it ends in the -1000 branch.
							JSONObject respObj = new JSONObject(result);
							JSONObject stateObj = respObj.getJSONObject("state");
							int code = stateObj.getInt("code");
							 // Only code 1 means success, and then data.order_number is required;
							 // a missing key falls into the JSONException branch and reports
							 // -1000.
							 if (code == 1) {
								JSONObject dataObj = respObj.getJSONObject("data");
								String orderId = dataObj.getString("order_number");
								listener.onGotOrderNumber(orderId);
							}
							else{
								listener.onGotFail(code, stateObj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onGotFail(-1000, "JSON解析异常");
						}
					}
					else {
						// A null result means every HttpTask attempt failed or was cut short; it
						// is reported as 503.
						listener.onGotFail(503, "请求超时，请检查联网状态后重试！");
					}
					httpTask = null;
			}
		});
	}
}
