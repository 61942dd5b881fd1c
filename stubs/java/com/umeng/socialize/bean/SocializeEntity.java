// Stands in for Umeng share's SocializeEntity: the share a result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
