// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// the closing of the real-name window.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
	void onWindowClose();
}
