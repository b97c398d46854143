/*
 * Presentation contract: GraphicsDrawingView paints through drawTo and forwards touches to
 * touchEvent.
 */
package com.brinebex;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface GraphicsDrawing {
	public void drawTo(Canvas canvas);
	public void touchEvent(MotionEvent event);
}
