// Stands in for Umeng share's SnsAccount: a signed-in platform account.
package com.umeng.socialize.bean;

public class SnsAccount {
	private String mAccountIconUrl;

	/**
	 * Always null, as nothing sets the field; Umeng's SnsAccount holds the account's icon URL.
	 */
	public String getAccountIconUrl() {
		return mAccountIconUrl;
	}
}
