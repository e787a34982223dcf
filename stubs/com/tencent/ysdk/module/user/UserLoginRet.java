// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// a login record; flag 0 is a signed-in user, platform 1 is QQ and 2 WeChat.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
	public int flag;
	public int platform;
	public String open_id = "";
	public String access_token = "";
	public String pay_token = "";

	public String getAccessToken() {
		return access_token;
	}

	public String getPayToken() {
		return pay_token;
	}

	@Override
	public String toString() {
		return "UserLoginRet flag=" + flag + " platform=" + platform + " open_id=" + open_id;
	}
}
