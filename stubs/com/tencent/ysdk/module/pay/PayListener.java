// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// the answer to a recharge.
package com.tencent.ysdk.module.pay;

public interface PayListener {
	void OnPayNotify(PayRet ret);
}
