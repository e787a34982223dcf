package com.jaltalin.kdsg;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the dialog-themed screens: onCreate sets the content view, then finds the views, fills
 * them and wires their events.
 */
public abstract class BaseDialogThemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewID());
		initView();
		initData();
		initViewEvent();
	}

	protected abstract int getContentViewID();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void initViewEvent();

	public void showLoading() {
	}

	public void hideLoading() {
	}
}
