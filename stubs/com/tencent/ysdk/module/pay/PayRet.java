// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// a recharge's outcome; ret 0 with payState 0 is paid.
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int flag;
	public int payState;
	public String ysdkExtInfo = "";

	@Override
	public String toString() {
		return "PayRet ret=" + ret + " flag=" + flag + " payState=" + payState + " ysdkExtInfo=" + ysdkExtInfo;
	}
}
