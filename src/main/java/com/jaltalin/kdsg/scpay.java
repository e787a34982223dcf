/*
 * Bridges the game's native code to Android and the YSDK login and payment SDK through static
 * methods that all act on the single activity instance kdsg.instance. init registers one
 * YSDKCallback as every SDK listener, and login either opens the login chooser or re-enters the
 * game with the cached credentials. onLoginResult and onLogoutResult keep mIsLogin, mChannel and
 * mToken in step and forward them to native EnterGame. The class also handles launch-video and
 * login-animation flags read from quoted ini values, exit dialogs, the wake lock, the clipboard,
 * payment requests and statistics reporting.
 */
package com.jaltalin.kdsg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.SCBase;
import com.jaltalin.tencent.tmgp.SelectLoginPopupWindow;
import com.jaltalin.tencent.tmgp.YSDKCallback;
import com.jaltalin.tencent.tmgp.YYBSdkHelp;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class scpay {
	public static final String TAG = "SanguoYYBao";
	/**
	 * Channel and token from the last successful login, replayed by login when mIsLogin is already
	 * true and reset to empty by onLogoutResult.
	 */
	private static String mChannel = "";
	private static String mToken = "";
	private static boolean isLogOut = false;
	private static PowerManager.WakeLock wakeLock;
	public static Dialog dialog;
	private static String expandData;
	
	private static final String CHECK_BIND_URL = "https://web.example/api/game/transfer_account.php";	
	/**
	 * Result text of scCheckBindAccount, shared with its HTTP delegate, which overwrites it.
	 */
	private static String registerRet = "";	//注册结果
	
	public static String mLoginType ="";
	public static String mNotifyUrl ="";
	
	public static int  BePlatformRecharge()
	{ 
		return 0;
	}
	
	public static int  BeOpenPlatformWindow()
	{ 
		return 0;
	}

	public static int  IsNeedUpdateVersion()
	{ 
		return 0;
	}

	public static void ScAppVersionUpdate()
	{ 
	
	}
	
	public static void scSetSDKID(String strID){
		
	}
	
	public static void scPayInit(){
		
	}
	
	/**
	 * Index 1 gives the switch-account label and 2 the switch-server label; any other index,
	 * including 3 to 5, returns a single space.
	 */
	public static String getUserCenterMenuMSG(int index){
		String value = " ";
		switch (index) {
		case 1: //切换账号
			value = "切换账号";
			break;
		case 2: //切换服务器
			value = "切换服务器";
			break;
		case 3:
			value = " ";
			break;
		case 4:
			value = " ";
			break;
		case 5:
			value = " ";
			break;
		}
		return value;
	}
	
	public static void scSetExpandData(String loginType) {
		expandData = loginType;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//初始化SDK
	///////////////////////////////////////////////////////////////////////////////
	public static void scInitSDKNew() {
		// initSDK is posted to the UI thread, so isInit becomes true only after that queued task
		// runs, not when this call returns.
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initSDK();
			}
		});
	}
	
	@SuppressWarnings("unused")
	public static void setUserLevel(int level) {
		
	}
	
	public static boolean isInit = false;
	
	public static void initSDK() {
		isInit = true;		
	}
	
	public static void init() {
		try {
			ApplicationInfo appinfo = kdsg.instance.getPackageManager().getApplicationInfo(kdsg.instance.getPackageName(), PackageManager.GET_META_DATA);			
			// substring(1) drops the first character of each meta-data value; a missing key throws
			// NullPointerException, which the catch absorbs, leaving the previous value (empty by
			// default).
			mLoginType = appinfo.metaData.getString("com.jaltalin.android.kdsg.logintype").substring(1);
			mNotifyUrl = appinfo.metaData.getString("com.jaltalin.android.kdsg.notifyurl").substring(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化sdk
		YSDKApi.init(true);
		//初始化回调
		YSDKCallback callback = new YSDKCallback(kdsg.instance);
		//初始化SDK
		YYBSdkHelp.sharedInstance().init(kdsg.instance);
		//设置回调
		YYBSdkHelp.sBuglyListener = callback;
		// The same callback object serves as the user, pay, anti-addiction, bugly and
		// register-window listener, so every SDK event reaches one handler.
		YYBSdkHelp.sUserListener = callback;
		YYBSdkHelp.sPayListener = callback;
		YYBSdkHelp.sAntiAddictListener = callback;
		YYBSdkHelp.sRegisterWindowCloseListener = callback;		
		//设置回调
		YSDKApi.setUserListener(YYBSdkHelp.sUserListener);
		YSDKApi.setBuglyListener(YYBSdkHelp.sBuglyListener);
		YSDKApi.setAntiAddictListener(YYBSdkHelp.sAntiAddictListener);
		YSDKApi.setAntiRegisterWindowCloseListener(YYBSdkHelp.sRegisterWindowCloseListener);
		Log.d("YYBSdkHelp", "LoginPlatform is not Hall");
	}
	
	//登录远程服务器登录
	private static native void EnterGame(String channel, String token, int platformType);
	//无参数，在java层保存OpenId，Token传递
	public static void login() {
		Log.i("juhua", "====login===="+ mIsLogin);
		// Without a cached login the player picks a platform in SelectLoginPopupWindow; otherwise
		// the stored channel and token go straight to native code.
		if(!mIsLogin) {
			Intent intent = new Intent(kdsg.instance, SelectLoginPopupWindow.class);
			kdsg.instance.startActivity(intent);
		} else {
			EnterGame(mChannel, mToken, scCmwap.getAppPlatformType());
		}
	}
	
	public static void logout() {
		YYBSdkHelp.sharedInstance().logout();
	}
	
	public static boolean mIsLogin = false;
	
	public static void onLoginResult(int result, String channel, String token) {
		if (result == 0) {
			Log.i(TAG, "====onLoginResult====");
			// Native code is told before the cache is updated; only result 0 counts, so a failed
			// login leaves the previous state untouched.
			EnterGame(channel, token, scCmwap.getAppPlatformType());
			mIsLogin = true;
			mChannel = channel;
			mToken = token;
		} 
	}
	
	public static void onLogoutResult(int result) {
		if (result == 0) {
			Log.i(TAG, "====onLogoutResult====");
			//退出登录
			EnterGame(" ", " ", -999);
			mIsLogin = false;
			mChannel = "";
			mToken = "";
		} 
	}
	
	public static void switchAccount() {
		// login reads mIsLogin, which only onLogoutResult clears, so login opens the chooser here
		// only if that callback has already run.
		logout();
		login();
	}
	
	public static void killProcess() {
		kdsg.instance.finish();
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//Java层代码
	///////////////////////////////////////////////////////////////////////////////
	public static void scPayLogin(String accName, String password, final int isSwitch) {
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isSwitch 1 logs out first, so the player can choose a different account.
				if (1 == isSwitch) {
					logout();
				}
				login();
			}
		});
	}
	
	public static String scIsLogin(){
		// Fixed prefix followed by the platform type, e.g. type 3 gives "0 0 0 3".
		return "0 0 0 " + scCmwap.getAppPlatformType();
	}

	public static String getDeviceModel() {
		return SCBase.getDeviceModel(kdsg.instance);
	}
	
	///////////////////////////////////////////////////////////////////////
	//本地视频播放相关代码
	public static void ScPlayVideo() {
		if (isPlayVideo() > 0) {
			Intent intent = new Intent();// 创建Intent对象
			intent.setClass(kdsg.instance, PlayVideo.class);
			kdsg.instance.startActivity(intent);// 启动PlayVideo
		}

	}

	// 0不播放或已经播放过，1强制播放
	public static byte isPlayVideo() {
		// Returns 0 when the video or its control file is absent; otherwise the value between the
		// first pair of quotes decides.
		String strVideoFilePath = scGetResourcesPath() + "common/video/launchvideo.mp4";
		// 视频文件不存在
		if (!FileManage.fileIsExists(strVideoFilePath, false))
			return 0;

		String strFilePath = scGetResourcesPath() + "common/video/isPlayVideo.ini";
		// 播放视频控制文件不存在
		if (!FileManage.fileIsExists(strFilePath, false))
			return 0;

		String strFileContent = FileManage.readSDFile(strFilePath);
		// For content isPlayVideo="1" the split gives ["isPlayVideo=", "1"], so element 1 is "1"
		// and the method returns 1; content without quotes falls back to "0".
		String[] strArray = strFileContent.split("\"");
		String strIsPlayVideo = "0";
		if (strArray.length > 1)
			strIsPlayVideo = strArray[1];

		if (strIsPlayVideo.equals("1"))
			return 1;
		if (strIsPlayVideo.equals("2"))
			return 2;

		return 0;
	}

	public static void processPlayVideoFinish() {
		// 不修改“0”
		if (isPlayVideo() == 2)
			return;

		String strFilePath = scGetResourcesPath() + "common/video/isPlayVideo.ini";
		// 播放视频控制文件不存在
		if (!FileManage.fileIsExists(strFilePath, false))
			return;

		FileManage.deleteFolderFile(strFilePath, false);
		FileManage.writeSDFile(strFilePath, "isPlayVideo=\"0\"");
	}
	

	// //////////////////////////////////////////////////////////////////////////////
	// 退出相关
	// ////////////////////////////////////////////////////////////////////////////
	public static native int scOfflinePrompt();

	//弹出提示框
	public static void offlinePramptDialog() {		
		// Prevents stacking a second exit dialog while one is visible.
		if (dialog != null && dialog.isShowing())
			return;

		int value = scOfflinePrompt();
		AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
		// A native result of 1 shows the pending-tasks title with a placeholder message, which
		// setOfflinePromptMSG later replaces.
		if (value == 1) {
			builder.setTitle("您还可以完成：");
			builder.setMessage("正在统计中。。。");
		} else {
			builder.setMessage("确定退出吗？");
			builder.setTitle("提示");
		}

		builder.setPositiveButton("退出游戏",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scpay.adExitGame();
					}
				});

		builder.setNegativeButton("继续游戏",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog = builder.show();
	}

	public static void setOfflinePromptMSG(final String msg) {
		// Returns early only when a dialog exists but is hidden; a null dialog passes here and is
		// caught by the check on the UI thread.
		if (dialog != null && !dialog.isShowing())
			return;

		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog == null)
					return;
				// The old dialog is dismissed and a new one with the supplied message takes its
				// place in the shared field.
				dialog.dismiss();

				AlertDialog.Builder builder = new AlertDialog.Builder(kdsg.instance);
				builder.setMessage(msg);
				builder.setTitle("您还可以完成：");
				builder.setPositiveButton("退出游戏", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						scpay.adExitGame();
					}
				});

				builder.setNegativeButton("继续游戏",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog = builder.show();
			}
		});

	}

	public static void adExitGame() {
		// 登出
		logout();	
		// Logout is started before the process exits through realExitGame.
		realExitGame();
	}
	
	public static void realExitGame() {
		// Releases the wake lock before finishing the activity and calling System.exit.
		setScreenUnlock(0);
		kdsg.instance.finish();
		System.exit(0);
	}

	public static void setScreenUnlock(int isLock) {
		// 0 releases a held lock; any other value acquires one, and the null check means repeated
		// calls acquire it only once.
		if (isLock == 0) {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} else {
			// 保持屏幕唤醒
			if (wakeLock == null) {
				PowerManager manager = (PowerManager) kdsg.instance.getSystemService(Context.POWER_SERVICE);
				wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						kdsg.instance.getClass().getCanonicalName());
				wakeLock.acquire();
			}
		}
	}

	public static void setStringToClipboard(final String content) {
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager mClipboardManager = (ClipboardManager) kdsg.instance.getSystemService(Context.CLIPBOARD_SERVICE);
				// Content is trimmed, so leading and trailing whitespace never reaches the
				// clipboard.
				mClipboardManager.setText(content.trim());
			}
		});
	}

	public static native String scGetResourcesPath();

	public static int getSDKConfig(int nFeatureID) {
		// Feature 1 is always 1, feature 3 reads the login-animation config, and feature 2 or any
		// unknown ID yields -1.
		switch (nFeatureID) {
		case 1:
			return 1;
		case 2:
			return -1;
		case 3:
			return getIsShowLoginAnimation();
		}
		return -1;
	} 

	public static int getIsShowLoginAnimation() {
		int nValue = 0;
		String strConfigPath = scGetResourcesPath() + "common/config/loginAnimationConfig.ini";
		if (!FileManage.fileIsExists(strConfigPath, false))
			return nValue;
		
		String strFileContent = FileManage.readSDFile(strConfigPath);
		// Same quoted-value parsing as isPlayVideo: only "1" gives 1, while a missing file or any
		// other value gives 0.
		String[] strArray = strFileContent.split("\"");
		String strIsShow = "0";
		if (strArray.length > 1)
			strIsShow = strArray[1];

		if (strIsShow.equals("1"))
			nValue = 1;
		return nValue;
	}
	
	public static void scClickUserCenter(final int index){
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Indices 1 to 6 do nothing; any other index shows a not-yet-available toast.
				switch (index) {
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				default:
				Toast.makeText(kdsg.instance, "功能暂未开放，尽情期待！", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}

	// 金额档位，越界时返回10
	public static int getMoneyByIndex(int index) {
		// Index 4 gives 100; -1 or 9 falls outside the nine tiers and gives 10.
		int[] moneyArray = {10, 20, 30, 50, 100, 200, 300, 500, 1000};
		if (index >= 0 && index < moneyArray.length) {
			return moneyArray[index];
		}
		return 10;
	}

	public static void ysdkLogin(final ePlatform ret) {
		kdsg.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The waiting indicator starts before YSDKApi.login, and the anti-addiction game
				// start is reported straight after the login call, without waiting for its result.
				YYBSdkHelp.sharedInstance().startWaiting();
				YSDKApi.login(ret);

				//防沉迷登录上报游戏开始
				YSDKApi.setAntiAddictGameStart();
				Log.i("YYBSdkHelp", "YSDKApi.setAntiAddictGameStart");
			}
		});
	}
	
	public static void onPause() {
		YYBSdkHelp.sharedInstance().pauseSendPay();
	}
	
	public static void onResume() {
		YYBSdkHelp.sharedInstance().resumeSendPay();
	}
	
	public static void onStop() {
		// These lifecycle hooks only check isInit and do nothing else.
		if (!isInit) {
			return;
		}		
	}
	
	public static void onRestart() {
		if (!isInit) {
			return;
		}		
	}


	public static void onDestroy() {
		if (!isInit) {
			return;
		}
	}

	public static void onNewIntent(Intent intent) {
		if (!isInit) {
			return;
		}
	}

	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d("YYBSdkHelp", "onActivityResult");
		// Forwards activity results so YSDK can finish platform login flows.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
	
	private static String convertToString(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		// readLine strips line terminators, so multi-line bodies are concatenated with no
		// separators.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}

	public static  String scCheckBindAccount(String strAccount, String strPassword, String id) {
		registerRet = "数据异常";	//默认
		// Each value is URL-encoded, so characters such as & or = in the password can't split the
		// form fields.
		String params = "bind_account=" + Uri.encode(strAccount) + "&passwd=" + Uri.encode(strPassword) + "&account_id=" + Uri.encode(id);
		SCHttp.sharedInstance().HttpPost(CHECK_BIND_URL, params, new SCHttpDelegate() {

			@Override
			public void Success(int httpStatus, InputStream responseStream) {
				try{
					String response = convertToString(responseStream);
					JSONObject json = new JSONObject(response);
					String code = json.getString("code");
					String msg = json.getString("msg");
					// Code "0" stores "0" as the result; any other code stores the server's msg
					// text, and a parse failure leaves the default.
					if ( code.equals("0") ) {					
						registerRet = code;
					} else {
						registerRet = msg;
					}
				} catch (Exception ex){
					Log.i(TAG, ex.toString());				
				}

			}

			@Override
			public void Error(Exception e) {	
				Log.i(TAG, e.toString());
			}
		});
		// Returns registerRet as it stands when HttpPost returns, which is the default text unless
		// the delegate has already written to it.
		return registerRet;
	}
	
	//计费接口
	public static void gwPay(String data, final int price) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			UserLoginRet userRet = new UserLoginRet();
			// Fills userRet with the stored login record.
			YSDKApi.getLoginRecord(userRet);

			String serverId = jsonObj.getString("serverId");
			String gameId = jsonObj.getString("gameID");
			String accountId = jsonObj.getString("accountId");
			String giftId = jsonObj.getString("giftId");
			
			Bitmap img = BitmapFactory.decodeResource(kdsg.instance.getResources(), R.drawable.sample_zuanshi);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // The diamond drawable is sent to YSDK as PNG bytes; quality 100 is ignored for the
	        // lossless PNG format.
	        img.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        byte[] imageData = baos.toByteArray();
            // For price 6 the string starts with "6_", then the millisecond time joined directly
            // to gameId, serverId and accountId, then "_serverId_giftId_gameId".
            String extInfo = price + "_" + System.currentTimeMillis() + gameId + serverId + accountId + "_" + serverId + "_" + giftId + "_" + gameId;
            // The amount sent is price times 10, e.g. price 6 becomes "60".
            YSDKApi.recharge(
            		"1", 
            		"" + price*10, 
            		false, 
            		imageData, 
            		extInfo, 
            		new YSDKCallback(kdsg.instance));
            
		} catch (JSONException e) {
			// Only JSON errors, such as a missing serverId, gameID, accountId or giftId key, are
			// caught; these abort the recharge.
			e.printStackTrace();
		}
	}
	
	public static void scEnterGame(String strRoleId, String strRoleName, String StrLevel, String serverName, int nServerId, int nGameId, int idAccount) {
		
	}
	private static native void sendPayLogToGameServer(String token, final int payResult, String extraData);

	public static void statisticalInterface(final String jsonData, final int nStore) {
		
	}
	
	public static void initStatistics(String strAppKey,String strAppSecret, String domainId, String domainName,String localIp) {
		Log.i(TAG, "initStatistics");
		SCStatistics.sharedInstance().init(kdsg.instance, strAppKey, strAppSecret, domainId, domainName, localIp, new SCStsDelegate() {

			@Override
			public void SCStsSendResult(int nCode) {
				
			}

			@Override
			public void SCStsInitResult(int nCode) {
				// Code 0 is logged as success; 1 and any other code are logged as init errors.
				switch (nCode) {
				case 0:
					System.out.println("scsts init success ");
					break;
				case 1:
					System.out.println("gb________ scsts init error");
					break;

				default:
					System.out.println("gb________ scsts init error");
					break;
				}
			}});
	}
	
	public static void scStatistics(String msgHead, String jsonData, int nStore){
		Log.i(TAG, "msgHead=" + msgHead + ",jsonData=" + jsonData);
		// The nStore argument is ignored; false is always passed to submitStatistics.
		SCStatistics.sharedInstance().submitStatistics(msgHead, jsonData, false);
	}
	
	public static void scSDKStatistics(String msgHead, String jsonData, int nStore) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// getString throws if any of these ten keys is missing; the catch below only logs, so
			// a partial record is silently dropped.
			String serverId = jsonObj.getString("serverId");
			String serverName = jsonObj.getString("serverName");
			String userName = jsonObj.getString("userName");
			String userId = jsonObj.getString("userId");
			String userLevel = jsonObj.getString("userLevel");
			String role_create_time = jsonObj.getString("role_create_time");
			String vipLevel = jsonObj.getString("vipLevel");
			String emoney = jsonObj.getString("emoney");
			String money = jsonObj.getString("money");
			String accountId = jsonObj.getString("accountId");

			// None of the message types CreateRole, LevUp or Login triggers any action after
			// parsing.
			if (msgHead.equals("CreateRole")) {
				
			} else if (msgHead.equals("LevUp")){
				
			} else if (msgHead.equals("Login")){
			
			}
		} catch (Exception ex){
			Log.i(TAG, ex.toString());		
		}
	}
	
	public static int isMobile() {
		return 1;
	}
}
