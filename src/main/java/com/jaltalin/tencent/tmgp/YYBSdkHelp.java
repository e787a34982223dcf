/*
 * Connects the game to the YSDK platform SDK. Login goes to scpay. Logout, the account-conflict
 * dialog and the anti-addiction dialogs all run on the activity's UI thread, and a loading dialog
 * can be shown or hidden there too. Purchase reports are kept as lines in a file under the app's
 * files directory. One background thread posts the oldest line to scpay.mNotifyUrl. It deletes
 * that line after a success reply and otherwise moves it to the back of the queue. init must
 * supply the activity before any method that touches the UI or the queue file.
 */
package com.jaltalin.tencent.tmgp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.kdsg.scpay;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class YYBSdkHelp {
    /**
     * Static, so the instance methods and the static anti-addiction handler share the activity
     * passed to init; it stays null until init runs.
     */
    protected static Activity gameActivity = null;
    private static YYBSdkHelp SelectLoginPopupWindow;
    public static final String LOG_TAG = "YYBSdkHelp";
    /**
     * Keeps a second sender thread from starting. It is set before the thread starts and cleared
     * by that thread when it finds the queue empty.
     */
    private boolean isThreadStart = false;
    protected ProgressDialog mAutoLoginWaitingDlg;

    // 防沉迷的全局弹窗执行状态
    public static boolean mAntiAddictExecuteState = false;

    private static YYBSdkHelp s_instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static YYBSdkHelp sharedInstance() {
        if (s_instance == null) {
            s_instance = new YYBSdkHelp();
        }
        return s_instance;
    }

    public void init(Activity activity) {
        gameActivity = activity;
    }

    public static UserListener sUserListener = null;
    public static PayListener sPayListener = null;
    public static AntiAddictListener sAntiAddictListener = null;
    public static BuglyListener sBuglyListener = null;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener = null;

    public void login(final ePlatform platform) {
        scpay.ysdkLogin(platform);
    }

    public void logout() {
        // Runs on the UI thread. YSDKApi.logout is called only when scpay reports a login, but the
        // logout result 0 and the end of the anti-addiction session are always reported.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scpay.mIsLogin==true){
                    YSDKApi.logout();
                }
                scpay.onLogoutResult(0);
                YSDKApi.setAntiAddictGameEnd();
                Log.i(LOG_TAG, "YSDKApi.setAntiAddictGameEnd");
            }
        });
    }

    /**
     * Lets the player pick between the local account and the account that launched the game when
     * the two differ.
     */
    public void showDiffLogin()
    {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(YYBSdkHelp.gameActivity);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // switchUser(false) keeps the local account; if the switch returns false,
                        // the session is logged out instead.
                        if (!YSDKApi.switchUser(false))
                            logout();
                    }
                });
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // switchUser(true) takes the account that launched the game, with the same
                        // logout if the switch fails.
                        if (!YSDKApi.switchUser(true))
                            logout();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Appends one queue entry as a CRLF-terminated line. Null or empty input writes nothing, so
     * resumeSendPay can pass null just to wake the sender.
     */
    private void AddToPrefs(String msgData)
    {
        if (msgData==null || msgData.isEmpty())
            return;

        SCFileManager.sharedInstance().saveFile(gameActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/scYSDKPayData",
                msgData+"\r\n",true);
        Log.i("YSDKPAY", "AddToPrefs:" + msgData);
    }

    /**
     * Pops the head of the queue. It reads every line, clears the file, writes back every line
     * except the first and returns that first line. With lines A, B, C it returns A and leaves B,
     * C. With no lines it returns null and leaves the file cleared.
     */
    private String RemoveTopPrefs()
    {
        String msgData=null;
        ArrayList<String> readedData = SCFileManager.sharedInstance().readFile(gameActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/scYSDKPayData");
        if (readedData!=null){
            SCFileManager.sharedInstance().clearFile(gameActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/scYSDKPayData");
            while (readedData.size() > 0) {
                String tempData = readedData.get(0);
                readedData.remove(0);
                if (msgData == null) {
                    msgData = tempData;
                    Log.i("YSDKPAY", "RemoveTopPrefs1:" + tempData);
                }
                else {
                    SCFileManager.sharedInstance().saveFile(gameActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/scYSDKPayData",
                            tempData + "\r\n", true);
                    Log.i("YSDKPAY", "RemoveTopPrefs2:" + tempData);
                }
            }
        }

        return msgData;
    }

    /**
     * Peeks at the head without changing the file. An entry stays queued until a success reply or
     * a rotation takes it off the top.
     */
    private String GetTopPrefs()
    {
        String msgData=null;
        ArrayList<String> readedData = SCFileManager.sharedInstance().readFile(gameActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/scYSDKPayData");
        if (readedData!=null && readedData.size() > 0)
        {
            msgData = readedData.get(0);
            Log.i("YSDKPAY", "GetTopPrefs:" + msgData);
        }else {
            Log.i("YSDKPAY", "GetTopPrefs1:null");
        }
        return msgData;
    }

    /**
     * Queues msgData, then starts the sender unless one is already running; a running sender
     * reaches the new line on a later pass.
     */
    public void sendUsePayToServer(String msgData)
    {
        AddToPrefs(msgData);

        if (isThreadStart==true)
            return;
        isThreadStart=true;

        Thread t = new Thread() {
            @Override
            public void run() {
                String notifyUrl = scpay.mNotifyUrl;
                // Each pass handles only the current head entry, and the loop ends only when the
                // queue is empty.
                while (true) {
                    HttpURLConnection conn = null;
                    try {
                        String payData = GetTopPrefs();
                        if (payData==null || payData.isEmpty())
                        {
                            isThreadStart=false;
                            return;
                        }

                        // Example: "600_B1_7_apk_42" gives price 600, billno B1, server 7, channel
                        // suffix apk and game 42. Lines with fewer than five parts are dropped
                        // without being sent.
                        String[] msgPayDatas = payData.split("_");
                        if (msgPayDatas.length<5)
                        {
                            RemoveTopPrefs();
                            continue;
                        }
                        UserLoginRet ret = new UserLoginRet();
                        YSDKApi.getLoginRecord(ret);
                        String openid = ret.open_id;
                        String platformType = "";
                        String openkey = "";

                        // Platform 1 gets the qq prefix with the pay token as openkey, and
                        // platform 2 gets the weixin prefix with the access token. Any other value
                        // leaves both as empty strings.
                        if (ret.platform == 1)
                        {
                            platformType = "qq_" + scpay.mLoginType;
                            openkey = ret.getPayToken();
                        }else if (ret.platform == 2)
                        {
                            platformType = "weixin_" + scpay.mLoginType;
                            openkey = ret.getAccessToken();
                        }
                        String payToken = ret.getPayToken();
                        String pf = YSDKApi.getPf();
                        String pfKey = YSDKApi.getPfKey();

                        String price=msgPayDatas[0];
                        String billno=msgPayDatas[1];
                        String server_id=msgPayDatas[2];
                        String channel=platformType + "_" + msgPayDatas[3];
                        String game_id=msgPayDatas[4];
                        String strRequest = "game_id=" + game_id + "&channel=" + channel + "&openid=" + openid +
                                "&openkey=" + openkey + "&payToken=" + payToken +
                                "&pf=" + pf + "&pfkey=" + pfKey +
                                "&amt=" + price +
                                "&order_id=" + billno +
                                "&server_id=" + server_id;
                        byte[] param = strRequest.getBytes("utf-8");
                        URL url = new URL(notifyUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(30000);
                        conn.setConnectTimeout(30000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded;charset=utf-8");
                        conn.setRequestProperty("Content-Length", String.valueOf(param.length));
                        conn.setRequestProperty("Accept-Charset", "utf-8");

                        OutputStream outStream = conn.getOutputStream();
                        outStream.write(param, 0, param.length);
                        outStream.flush();
                        outStream.close();

                        // This call sends the request and waits for the status, but the status is
                        // not checked. A status that makes getInputStream throw ends up in the
                        // catch block.
                        conn.getResponseCode();
                        InputStream isr = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(isr));
                        String line;
                        String strResp = "";
                        while ((line = br.readLine()) != null) {
                            strResp += line;
                        }
                        // The first character of the body is dropped before comparing. An empty
                        // body makes substring throw, which is handled like any other failure.
                        strResp = strResp.substring(1);
                        isr.close();

                        // Two replies count as delivered: "success" becomes "uccess" after the
                        // drop, and a body with one leading character before "success" becomes
                        // "success".
                        if (strResp.equals("success") || strResp.equals("uccess")) {
                            RemoveTopPrefs();
                            Log.i("YSDKPAY", "success:" + strResp + ",size:" + strResp.length());
                        }else {
                            // move the failed entry to the end of the queue
                            String failedData=RemoveTopPrefs();
                            AddToPrefs(failedData);
                            Log.i("YSDKPAY", "faile1:" + strResp + ",size:" + strResp.length());
                        }
                        // The five-second pause happens only after a reply. The exception path
                        // skips it and moves straight to the next head.
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        // Any failure, such as a bad URL, a network error or an error status,
                        // rotates the head to the back so the other entries are still tried.
                        String failedData=RemoveTopPrefs();
                        AddToPrefs(failedData);
                        Log.i("YSDKPAY", "fail2");
                        e.printStackTrace();
                    } finally {
                        // Each pass opens its own connection and releases it here, whether the
                        // pass succeeded or failed.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        };
        t.start();
    }

    public void pauseSendPay()
    {
    }

    /**
     * Passing null queues nothing, so this only restarts the sender for entries already in the
     * file.
     */
    public void resumeSendPay()
    {
        sendUsePayToServer(null);
    }


    public void showToastTips(final String tips)
    {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, tips, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void startWaiting()
    {
        // Called from the UI thread, runOnUiThread runs stopWaiting's action at once. Any earlier
        // dialog is therefore dismissed before the new one replaces the field.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "startWaiting");
                stopWaiting();
                mAutoLoginWaitingDlg = new ProgressDialog(gameActivity);

                mAutoLoginWaitingDlg.setTitle("登录中...");
                mAutoLoginWaitingDlg.show();
            }
        });
    }
    public void stopWaiting()
    {
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "stopWaiting");
                if (null != mAutoLoginWaitingDlg && mAutoLoginWaitingDlg.isShowing()) {
                    mAutoLoginWaitingDlg.dismiss();
                }
            }
        });
    }



    // 防沉迷的执行逻辑参考
    // 防沉迷设置指令
    public static void executeInstruction(AntiAddictRet ret) {
        // Copied to a final local so the button listener can decide on exit after this method has
        // returned.
        final int modal = ret.modal;
        Log.i(LOG_TAG, "modal=" + modal);
        // Types 1 and 2 show a blocking dialog, type 3 is only reported, and other types are
        // ignored.
        switch (ret.type) {
            case 1:
            case 2:
                // 全局弹窗不重复弹出
                if (mAntiAddictExecuteState == false) {
                    // The flag is set before the dialog shows and cleared only by its button. The
                    // dialog cannot be cancelled, so that button is the only way to close it.
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity);
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //处理弹窗强制用户退出处理逻辑
                            if (modal == 1) {
                                scpay.adExitGame();
                            }
                            // 弹窗展示完毕，可以展示下个弹窗了
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    // 上报全局弹窗展示
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            case 3:
                // Nothing is shown for type 3. It is reported only while no global dialog is open,
                // and dropped otherwise.
                if (mAntiAddictExecuteState == false) {
                    // 上报提示信息展示
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }


}
