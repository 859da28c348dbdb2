/*
 * Turns pages about a vertical edge like the faces of a cube: a page moving left pivots on its
 * right edge, the other on its left.
 */
package com.lornelio.amin;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 
 * @Description 立方体翻转的页面切换动画
 */
public class CubeTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		view.setPivotX(position < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		// Position -1..1 maps to -90..90 degrees; for example, 0.5 gives 45.
		view.setRotationY(90f * position);
	}
}
