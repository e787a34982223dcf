// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// what YSDK tells the game about its user.
package com.tencent.ysdk.module.user;

public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(UserRelationRet relationRet);
}
