// Stands in for Umeng share's SocializeUser: mLoginAccount stays null, as no one signs in to Umeng here.
package com.umeng.socialize.bean;

public class SocializeUser {
	public SnsAccount mLoginAccount;
}
