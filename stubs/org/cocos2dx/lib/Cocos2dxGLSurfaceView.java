// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a plain SurfaceView with no GL
// renderer (a GLSurfaceView that has none fails in onPause), holding the game's text field.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
	private Cocos2dxEditText textField;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
		this.textField = textField;
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
