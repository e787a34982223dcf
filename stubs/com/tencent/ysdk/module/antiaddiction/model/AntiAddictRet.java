// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves:
// one anti-addiction instruction; type 1 and 2 are dialogs, 3 a tip, modal 1 forces an exit.
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
	public int ret;
	public String ruleFamily = "";
	public int type;
	public int modal;
	public String title = "";
	public String content = "";
}
