/*
 * Receives YSDK callbacks for login, wakeup, relation data, crash reports, payments and
 * anti-addiction rules, and turns them into calls on YYBSdkHelp and scpay. A login result first
 * stops the waiting state. It then either reports success with the platform name and the open_id
 * plus access token, or reports failure, shows a message and logs out. A successful payment
 * forwards ysdkExtInfo to the server through YYBSdkHelp, and anti-addiction notices with ret 0 are
 * passed to YYBSdkHelp.executeInstruction. mainActivity is static, so each new instance replaces
 * the activity that every caller sees.
 */
package com.jaltalin.tencent.tmgp;

import android.app.Activity;
import android.util.Log;

import com.jaltalin.kdsg.scpay;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * YSDK一些回调接口
 */

public class YSDKCallback implements UserListener, BuglyListener,
		PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
	public static Activity mainActivity;

	public YSDKCallback(Activity activity) {
		mainActivity = activity;
	}

	/***********************************************************
	 * 登录结果回调
	 ***********************************************************/
	@Override
	public void OnLoginNotify(UserLoginRet ret) {
		Log.i("YYBSdkHelp", "called");
		Log.i("YYBSdkHelp", "ret.flag" + ret.flag);
		Log.i("YYBSdkHelp", ret.toString());
		// Runs before the switch so the waiting state ends for every flag, including success and
		// unknown ones.
		YYBSdkHelp.sharedInstance().stopWaiting();
		switch (ret.flag) {
		case 0: {
			// 登录成功，platform 1 为QQ，2 为微信
			String platformName = ret.platform == 1 ? "qq"
					: (ret.platform == 2 ? "weixin" : "");
			// Pending payment sends resume only after a successful login, and before scpay is told
			// the result. The login type is the platform name, an underscore and scpay.mLoginType:
			// platform 2 gives "weixin_" followed by it, and a platform other than 1 or 2 gives
			// just "_" followed by it. The credential is open_id and the access token joined by a
			// comma.
			YYBSdkHelp.sharedInstance().resumeSendPay();
			scpay.onLoginResult(0, platformName + "_" + scpay.mLoginType,
					ret.open_id + "," + ret.getAccessToken());

			break;
		}
		case 1001: {
			// Each failure case reports -1 with single-space strings rather than empty ones, shows
			// its own message and then logs out.
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("用户取消授权，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 1002: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("QQ登录失败，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 1003: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("QQ登录异常，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 1004: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("手机未安装手Q，请安装后重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 1005: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("手机手Q版本太低，请升级后重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 2002: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("用户取消授权，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 2003: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("用户拒绝了授权，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 2004: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("微信登录失败，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 2000: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("手机未安装微信，请安装后重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 2001: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("手机微信版本太低，请升级后重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		case 3103: {
			// 关闭登录选择弹窗
			SelectLoginPopupWindow.instance.finish();
			break;
		}
		case 3101: {
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().showToastTips("您的账号没有进行实名认证，请实名认证后重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}

		case 3100: {
			// Unlike the other failures, no result is reported to scpay here; the toast and the
			// logout are all this case does.
			YYBSdkHelp.sharedInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		default: {
			// Any flag not listed is treated as a failure, but without a toast.
			scpay.onLoginResult(-1, " ", " ");
			YYBSdkHelp.sharedInstance().logout();
			break;
		}
		}
	}

	/***********************************************************
	 * 唤醒回调
	 ***********************************************************/
	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Log.d("YYBSdkHelp", "called");
		Log.d("YYBSdkHelp", "flag:" + ret.flag);
		Log.d("YYBSdkHelp", "msg:" + ret.msg);
		Log.d("YYBSdkHelp", "platform:" + ret.platform);
		// Flag 3302 is ignored entirely; 3303 shows the different-account prompt, and every other
		// flag, 3301 included, ends in logout.
		if (3302 == ret.flag) {
			return;
		}
		if (ret.flag == 3303) {

			Log.d("YYBSdkHelp", "diff account");
			YYBSdkHelp.sharedInstance().showDiffLogin();
		} else if (ret.flag == 3301) {
			Log.d("YYBSdkHelp", "need login");
			YYBSdkHelp.sharedInstance().logout();

		} else {
			Log.d("YYBSdkHelp", "logout");
			YYBSdkHelp.sharedInstance().logout();
		}
	}

	/***********************************************************
	 * 关系链回调
	 ***********************************************************/
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) {
		// Builds a text dump only for the log. When persons is null or empty, the dump ends with a
		// marker line instead of person fields, and only the first person is ever read.
		String response = "flag:" + relationRet.flag + "\n";
		response += "msg:" + relationRet.msg + "\n";
		response += "platform:" + relationRet.platform + "\n";
		if (null == relationRet.persons || relationRet.persons.size() <= 0) {
			response += "relationRet.persons is bad";
		} else {
			// 获取存放用户信息的容器的第一个元素
			PersonInfo person = relationRet.persons.firstElement();
			String personResult = "UserInfoResponse json: \n";
			personResult += "nick_name: " + person.nickName + "\n";
			personResult += "open_id: " + person.openId + "\n";
			personResult += "userId: " + person.userId + "\n";
			personResult += "gender: " + person.gender + "\n";
			personResult += "picture_small: " + person.pictureSmall + "\n";
			personResult += "picture_middle: " + person.pictureMiddle + "\n";
			personResult += "picture_large: " + person.pictureLarge + "\n";
			personResult += "provice: " + person.province + "\n";
			personResult += "city: " + person.city + "\n";
			personResult += "country: " + person.country + "\n";

			response += personResult;
		}
		Log.d("YYBSdkHelp", "OnRelationNotify" + response);

	}

	/***********************************************************
	 * Bugly 崩溃附加信息回调
	 ***********************************************************/
	@Override
	public String OnCrashExtMessageNotify() {
		Log.d("YYBSdkHelp", "OnCrashExtMessageNotify called");
		Date now = new Date();
		// Bugly attaches this string to crash reports; the timestamp uses the device's default
		// locale and time zone.
		return "new Upload extra crashing message for bugly on "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
	}

	// 返回null，不做处理。
	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	/***********************************************************
	 * 支付回调
	 ***********************************************************/
	@Override
	public void OnPayNotify(PayRet ret) {
		Log.i("YYBSdkHelp", ret.toString());
		// A successful call with payState 0 shows a toast and sends ysdkExtInfo to the server;
		// other payStates do nothing. A failed call acts only on flag 3100, where scpay switches
		// account.
		if (ret.ret == 0) {
			if (ret.payState == 0) {
				YYBSdkHelp.sharedInstance().showToastTips("支付成功，请等待2~3分钟后到账");
				YYBSdkHelp.sharedInstance().sendUsePayToServer(ret.ysdkExtInfo);
			}
		} else {
			if (ret.flag == 3100)
				scpay.switchAccount();
		}
	}

	@Override
	public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
		// Instructions with a non-zero ret are dropped without notice.
		if (antiAddictRet.ret == 0) {
			YYBSdkHelp.executeInstruction(antiAddictRet);
		}

	}

	/***********************************************************
	 * 防沉迷窗口关闭回调
	 ***********************************************************/
	@Override
	public void onWindowClose() {
		// Only shows a prompt; nothing here logs the user out.
		YYBSdkHelp.sharedInstance().showToastTips("请重新登录游戏");
	}

	/***********************************************************
	 * 防沉迷登录限制回调
	 ***********************************************************/
	@Override
	public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
		Log.i("YYBSdkHelp", "onLoginLimitNotify ret" + antiAddictRet.ret);
		Log.i("YYBSdkHelp",
				"onLoginLimitNotify ruleFamily" + antiAddictRet.ruleFamily);
		// Same rule as onTimeLimitNotify: only ret 0 reaches executeInstruction, and ruleFamily is
		// logged but plays no part in that choice.
		if (antiAddictRet.ret == 0) {
			YYBSdkHelp.executeInstruction(antiAddictRet);
		}
	}

}
