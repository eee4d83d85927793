/*
 * Delivers an HTTP request's outcome: the response text, or notice of cancellation.
 */
package cn.welleno.sdk.common.http;

public interface HttpListener {

	public void onResponse(String result);

	public void onCancelled();
}
