// Stands in for Umeng share's RequestType.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
