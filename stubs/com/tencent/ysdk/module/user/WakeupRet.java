// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// a wake-up by another app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
	public int flag;
	public String msg = "";
	public int platform;
}
