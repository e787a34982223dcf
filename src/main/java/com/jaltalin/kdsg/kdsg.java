/*
 * Main Cocos2d-x game activity. Loading its class loads the native libraries. `onCreate` sets up
 * crash reporting, stores the activity in a static field, starts `scpay` and builds the game view.
 * Building the view creates the launcher shortcut on first run, sets up the GL surface and a
 * progress dialog, and opens `PrivacyPolicyActivity` for result until agreement is recorded.
 * `onActivityResult` then either ends the process or records the agreement and rebuilds the view.
 * Lifecycle callbacks are forwarded to `scpay`.
 */
package com.jaltalin.kdsg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class kdsg extends Cocos2dxActivity{

	private String TAG = "Sanguo";

	private String packageName;

    /**
     * Set in `onCreate` only after `super.onCreate` returns, so `GetAppContext` gives null before
     * the first `onCreate` finishes.
     */
    public static kdsg instance;
    private Cocos2dxGLSurfaceView mGLView;
    
    public ProgressDialog progressDialog;
    
    private Handler myHandler;

    public static Context GetAppContext()
    {
    	return instance;
    }
    
  /**
   * Null until `initGameView` reaches its end; `init()` runs before the Handler is created.
   */
  public Handler getMyHandler()
  {
	  return myHandler;
 }
  
  public String getAppPackageName() {
    return packageName;
  }
    
    static {
        // Runs once, when the class is first initialized, so the libraries are loaded in this
        // order before any `onCreate`.
        System.loadLibrary("lua");
        System.loadLibrary("cocosdenshion");
        System.loadLibrary("cocos2dx");
        System.loadLibrary("scengine");
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

      // Explicitly initialize the Bugly SDK. 
      BuglyAgent.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID");
      super.onCreate(savedInstanceState);
      instance = this;
      scpay.init();
      initGameView();
    }

  /**
   * 创建快捷方式并初始化游戏界面
   */
  private void initGameView() {
    //创建快捷方式
    createShortcut();
    // 初始化
    packageName = getApplication().getPackageName();
    this.setPackageName(packageName);
    setContentView(R.layout.game_demo);
    mGLView = findViewById(R.id.game_gl_surfaceview);
    mGLView.setTextField(findViewById(R.id.textField));
    mGLView.setKeepScreenOn(true);
    progressDialog = new ProgressDialog(this);

    OpenUDID_manager.sync(this.getBaseContext());

    // 初始化
    init();

    // 初始化Handler
    myHandler = new Handler();
    scpay.setScreenUnlock(1);
  }

  private void createShortcut() {
    // The preferences file is named after this class; "hasShortcut" is true after the first run.
    SharedPreferences sp = getSharedPreferences(getClass().getName(), MODE_PRIVATE);
    boolean hasShortcut = sp.getBoolean("hasShortcut", false);
    // The flag is committed synchronously before the broadcast, so later runs skip the broadcast
    // even if the launcher ignored it.
    if (!hasShortcut) {
      //第一次进入,修改状态
      SharedPreferences.Editor edit = sp.edit();
      edit.putBoolean("hasShortcut", true);
      edit.commit();
    }
    //已经存在直接退出
    if (hasShortcut) return;
    //1.创建意图
    Intent intent = new Intent();
    //2.设置意图动作
    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
    //3.设置需要创建快捷方式的意图
    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(this, kdsg.class));
    //4.设置快捷方式名称
    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
    //5.设置显示的图标
    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
    //6.设置快捷方式是否允许重复创建
    intent.putExtra("duplicate", false);

    // launchIntent replaces the EXTRA_SHORTCUT_INTENT put above, so the shortcut launches with
    // MAIN/LAUNCHER.
    Intent launchIntent = new Intent(this, this.getClass());
    //为intent设置action
    launchIntent.setAction(Intent.ACTION_MAIN);
    //为intent设置category
    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
    // The launcher action string is sent as a plain broadcast; whether a shortcut appears depends
    // on the receiving launcher.
    sendBroadcast(intent);
  }

    @Override
    protected void onPause() {
      super.onPause();
      scpay.onPause();
      System.out.println("gb_____________onPause");
      
      // mGLView stays null until initGameView has built the view.
      if(mGLView == null) 
      	return;
      mGLView.onPause();
      
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("gb_____________onStart");
    }


    @Override
    protected void onResume() {
      super.onResume();
      scpay.onResume();
      System.out.println("gb_____________onResume");
      // Same guard as in `onPause`, for a resume that comes before the view exists.
      if(mGLView == null) 
      	return;
      mGLView.onResume();
  }

    @Override
    protected void onStop() {
        super.onStop();
        scpay.onStop();
        System.out.println("gb_____________onStop");
    }
    
    @Override
    protected void onRestart() {
      super.onRestart();
      scpay.onRestart();
      System.out.println("gb_____________onRestart");
    }
  
    @Override
    protected void onDestroy() {
      super.onDestroy();
      scpay.onDestroy();
      System.out.println("gb_____________onDestroy");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.d("juhua", "onActivityResult");
      super.onActivityResult(requestCode, resultCode, data);
      scpay.onActivityResult(requestCode,resultCode,data);
      switch (resultCode) {
        // 2000 comes from PrivacyPolicyActivity. On acceptance, initGameView runs
        // again: it calls setContentView again and creates a new mGLView, Handler and
        // ProgressDialog. The shortcut flag is already set, so no second broadcast is sent.
        case 2000:
          // `PrivacyPolicyActivity` always sends this extra with result 2000; false is used only
          // if it is missing.
          boolean privacy = data.getBooleanExtra("privacy", false);
          if (!privacy) {
            // Declining ends the whole process instead of just closing this screen.
            scpay.killProcess();
          } else {
            // This is a separate preferences file from the shortcut flag, and it is the one
            // `init()` reads. `apply` writes it asynchronously.
            SharedPreferences result = this.getSharedPreferences("userAgreementResult", MODE_PRIVATE);
            SharedPreferences.Editor edit = result.edit();
            edit.putBoolean("userAgreementResult", true);
            edit.apply();
            initGameView();
          }
          break;
      }
    }
  
    @Override
    protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      scpay.onNewIntent(intent);
    }
  
    public void showLoading() {
      // Requires progressDialog to have been created in initGameView and not cleared
      // by desProgressDialog.
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(false);
      progressDialog.show();
    }
    
    public void hideLoading()
    {
    	// Cancels the dialog created in `initGameView`; `showLoading` can show it again later.
    	progressDialog .cancel();
    }
    
    public void desProgressDialog()
    {
    	// Only drops the reference; a dialog that is showing is not dismissed.
    	progressDialog = null;
    }
    
    private void initSDK() {
      // Both Runnables are posted to `myHandler`'s queue and run in order. When called on that
      // handler's thread, they both run after `scpay.initSDK` has returned.
      myHandler.post(
              new Runnable() {
                @Override
                public void run() {
                  showLoading();
                }
              }
      );
      scpay.initSDK();
      myHandler.post(
              new Runnable() {
                @Override
                public void run() {
                  hideLoading();
                }
              }
      );
    }

    private void init()
    {
      // Until the agreement is recorded, every start asks for it; onActivityResult gets the answer.
      if (!getSharedPreferences("userAgreementResult", MODE_PRIVATE).getBoolean("userAgreementResult", false)) {
        // Request code 2000; `onActivityResult` switches on the result code, which
        // `PrivacyPolicyActivity` also sets to 2000.
        startActivityForResult(new Intent(this, PrivacyPolicyActivity.class), 2000);
      }
    }

}
