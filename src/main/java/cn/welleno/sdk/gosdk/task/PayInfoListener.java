package cn.welleno.sdk.gosdk.task;

public interface PayInfoListener {

	/** order 为 null 表示请求已取消 */
	public void onGotOrderNumber(String order);

	public void onGotFail(int code, String msg);
}
