// Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no registry serves and which is not
// rebuilt here: a plain Activity with the one member that the game shell calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private String packageName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
