// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// the platforms a user signs in with.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	QQ, WX
}
