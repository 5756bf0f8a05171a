// Plain stand-in for Umeng share (com.umeng.socialize): never handed out
package com.umeng.socialize.bean;

public class SocializeEntity {
}
