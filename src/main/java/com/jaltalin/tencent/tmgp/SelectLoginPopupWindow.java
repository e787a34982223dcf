/*
 * Shows a login chooser as an activity with two buttons that start a YSDK login through
 * YYBSdkHelp, one for QQ and one for WeChat. onCreate stores the activity in the static instance
 * and wires both buttons to onClick. After the first layout it scales the popup panel to fit a
 * 960×640 design size. Results returned to this activity are handed to YSDKApi, and then the
 * activity closes.
 */
package com.jaltalin.tencent.tmgp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltalin.kdsg.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class SelectLoginPopupWindow extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate so that YSDKCallback can close this popup from the login callback; it holds
	 * the most recently created activity.
	 */
	public static SelectLoginPopupWindow instance;

	private Button btn_qq;
	private Button btn_weixin;
	private LinearLayout layout;// 整体布局
	private RelativeLayout reLayer;// 弹出的菜单布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_login);
		instance = this;
		btn_qq = findViewById(R.id.btn_select_qq);
		btn_weixin = findViewById(R.id.btn_select_weixin);

		layout = findViewById(R.id.pop_layout);
		reLayer = findViewById(R.id.pop_relative_layout);

		// 拦截整体布局上的点击，不做处理
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		btn_qq.setOnClickListener(this);
		btn_weixin.setOnClickListener(this);

		// Posted so it runs after layout, when getWidth and getHeight return measured sizes
		// instead of zero. Taking the smaller of the two ratios to the density-scaled 960×640
		// design keeps the whole panel inside the view: at density 2 and 1920×1080 pixels,
		// 1920/1920 = 1 and 1080/1280 = 0.84375, so scale is 0.84375.
		reLayer.post(new Runnable() {

			@Override
			public void run() {
				float height = reLayer.getHeight();
				float density = reLayer.getContext().getResources()
						.getDisplayMetrics().density;
				float width = reLayer.getWidth();

				float designWidth = 480 * density;
				float designHeight = 320 * density;
				float scale = Math.min(width / (960 * density), height
						/ (640 * density));// 进行适配处理
				ScalingUtil.scaleViewAndChildren(reLayer, scale);

				Log.i("SelectLoginPopupWindow", "scale = " + scale);
				Log.i("SelectLoginPopupWindow", "width = " + width);
				Log.i("SelectLoginPopupWindow", "height = " + height);
				Log.i("SelectLoginPopupWindow", "designWidth = " + designWidth);
				Log.i("SelectLoginPopupWindow", "designHeight = "
						+ designHeight);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_select_qq) {
			YYBSdkHelp.sharedInstance().login(ePlatform.QQ);
		} else if (v.getId() == R.id.btn_select_weixin) {
			YYBSdkHelp.sharedInstance().login(ePlatform.WX);
			finish();
		}
	}

	// 消费所有触摸事件，窗口不会因触摸而关闭
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("YYBSdkHelp", "onActivityResult");
		// Passes the result on to YSDKApi before the popup closes.
		YSDKApi.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
