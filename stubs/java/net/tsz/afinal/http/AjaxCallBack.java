// Stands in for afinal's AjaxCallBack: the result of a FinalHttp call, on the main thread.
package net.tsz.afinal.http;

/**
 * No onStart or onLoading here, unlike afinal's.
 */
public abstract class AjaxCallBack<T> {
	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
