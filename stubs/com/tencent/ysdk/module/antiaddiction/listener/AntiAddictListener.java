// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// anti-addiction instructions.
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
	void onLoginLimitNotify(AntiAddictRet antiAddictRet);

	void onTimeLimitNotify(AntiAddictRet antiAddictRet);
}
