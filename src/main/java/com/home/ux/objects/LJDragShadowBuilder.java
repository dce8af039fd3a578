/*
 * Builds a drag shadow that shows the given bitmap scaled to a square 64 units wide, converted to
 * pixels, with the touch point at its center.
 */
package com.home.ux.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.home.ux.utils.ValueUtils;

public class LJDragShadowBuilder extends View.DragShadowBuilder {
	
	private Bitmap image;
	private Context mContext;
	
	public LJDragShadowBuilder(Bitmap _image, Context context) {
		
		mContext = context;
		// Scales once here without filtering, so each draw only copies the prepared bitmap.
		image = Bitmap.createScaledBitmap(_image, ValueUtils.getPixels(64f, mContext), ValueUtils.getPixels(64f, mContext), false);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		
		canvas.drawBitmap(image, 0.0f, 0.0f, null);
	}

	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
		
		shadowSize.x = ValueUtils.getPixels(64f, mContext);
		shadowSize.y = ValueUtils.getPixels(64f, mContext);
		// Puts the touch point at the center: a 128-pixel shadow places it at 64, 64.
		shadowTouchPoint.x = shadowSize.x / 2;
		shadowTouchPoint.y = shadowSize.y / 2;
	}

}
