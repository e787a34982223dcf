// Stand-in for Tencent YSDK (sign-in, payment, anti-addiction), which no registry serves: signs a
// user in within this process and answers every recharge unpaid unless a test's own call says paid.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
	private static final String TAG = "YSDKApi";
	/** getLoginRecord's flag when nobody is signed in. */
	public static final int FLAG_NOT_LOGGED_IN = 3100;
	/** The unpaid answer's flag. */
	public static final int FLAG_PAY_FAILED = 4001;

	public static boolean autoLogin;
	public static UserListener userListener;
	public static BuglyListener buglyListener;
	public static AntiAddictListener antiAddictListener;
	public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;

	/** The signed-in user, or null. */
	private static UserLoginRet record;
	private static boolean answerPaid;

	/** The last recharge asked for. */
	public static String lastSaveValue;
	public static byte[] lastResData;
	public static String lastExtInfo;

	/** The last anti-addiction instruction reported as shown, and whether a game is under way. */
	public static AntiAddictRet lastReportedInstruction;
	public static boolean antiAddictGameStarted;

	public static void init(boolean isAutoLogin) {
		autoLogin = isAutoLogin;
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	public static void setBuglyListener(BuglyListener listener) {
		buglyListener = listener;
	}

	public static void setAntiAddictListener(AntiAddictListener listener) {
		antiAddictListener = listener;
	}

	public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
		antiRegisterWindowCloseListener = listener;
	}

	public static void login(ePlatform platform) {
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 0;
		ret.platform = platform == ePlatform.QQ ? 1 : 2;
		ret.open_id = UUID.randomUUID().toString();
		ret.access_token = UUID.randomUUID().toString();
		ret.pay_token = UUID.randomUUID().toString();
		record = ret;
		UserLoginRet answer = new UserLoginRet();
		getLoginRecord(answer);
		userListener.OnLoginNotify(answer);
	}

	public static void getLoginRecord(UserLoginRet ret) {
		UserLoginRet from = record == null ? new UserLoginRet() : record;
		ret.flag = record == null ? FLAG_NOT_LOGGED_IN : from.flag;
		ret.platform = from.platform;
		ret.open_id = from.open_id;
		ret.access_token = from.access_token;
		ret.pay_token = from.pay_token;
	}

	public static void logout() {
		record = null;
	}

	public static String getPf() {
		return record == null ? "" : (record.platform == 1 ? "qq_m_qq" : "wechat_wx") + "-ysdk";
	}

	public static String getPfKey() {
		return record == null ? "" : Integer.toHexString(record.pay_token.hashCode());
	}

	/** Goes on with an account when one is signed in. */
	public static boolean switchUser(boolean useLaunchUser) {
		return record != null;
	}

	/** For tests only: makes recharge answer paid (true) or unpaid (false, the default). */
	public static void setRechargeAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
			String ysdkExtInfo, PayListener listener) {
		lastSaveValue = saveValue;
		lastResData = resData;
		lastExtInfo = ysdkExtInfo;
		PayRet ret = new PayRet();
		ret.ret = answerPaid ? 0 : 1;
		ret.flag = answerPaid ? 0 : FLAG_PAY_FAILED;
		ret.payState = answerPaid ? 0 : 1;
		ret.ysdkExtInfo = ysdkExtInfo;
		listener.OnPayNotify(ret);
	}

	public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
		lastReportedInstruction = ret;
		Log.i(TAG, "reportAntiAddictExecute type=" + ret.type + " at " + time);
	}

	public static void setAntiAddictGameStart() {
		antiAddictGameStarted = true;
	}

	public static void setAntiAddictGameEnd() {
		antiAddictGameStarted = false;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
