// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// extra crash data asked of the game.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}
