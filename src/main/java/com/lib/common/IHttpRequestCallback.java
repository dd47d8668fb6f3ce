/*
 * Receives the outcome of an HttpRequest on the main thread: either success or error.
 */
package com.lib.common;

public interface IHttpRequestCallback {
	void OnSuccess();
	void OnError();
}
