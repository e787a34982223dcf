/*
 * Walks a view tree depth-first and multiplies each view's fixed layout size, margins, padding and
 * text size by one factor, writing the layout params back so each view lays out again.
 */
package com.jaltalin.tencent.tmgp;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales a view and all its children: sizes, margins, paddings and text sizes.
 */
public class ScalingUtil {
	public static void scaleViewAndChildren(View root, float scale) {
		ViewGroup.LayoutParams params = root.getLayoutParams();
		if (params != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
			if (params.width > 0) {
				// The cast truncates toward zero, e.g. 45px at scale 1.5 gives 67, not 68.
				params.width = (int) (params.width * scale);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * scale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = (int) (margins.leftMargin * scale);
				margins.topMargin = (int) (margins.topMargin * scale);
				margins.rightMargin = (int) (margins.rightMargin * scale);
				margins.bottomMargin = (int) (margins.bottomMargin * scale);
			}
			// Setting the params again is what requests a new layout with the changed values.
			root.setLayoutParams(params);
		}
		root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale),
				(int) (root.getPaddingRight() * scale), (int) (root.getPaddingBottom() * scale));
		if (root instanceof TextView) {
			TextView textView = (TextView) root;
			// getTextSize answers pixels, so the size goes back in PX; the default SP unit would
			// apply the font density a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleViewAndChildren(group.getChildAt(i), scale);
			}
		}
	}
}
