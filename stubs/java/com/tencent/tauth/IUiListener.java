// Stands in for the QQ SDK's IUiListener: the answer to a sign-in or a user-info call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
