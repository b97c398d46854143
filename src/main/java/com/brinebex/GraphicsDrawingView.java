/*
 * Custom view that renders a pluggable GraphicsDrawing into an offscreen bitmap and copies it to
 * the screen. It listens to the control unit model, and nearly every model event requests a
 * redraw. Touch events are handed to the presentation and then trigger a redraw. Redraw requests
 * pass through postInvalidate, which lets one request through and drops the rest until onDraw runs
 * or a second has passed.
 */
package com.brinebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import vfd.ControlUnitModelListener;

public class GraphicsDrawingView extends View implements ControlUnitModelListener {

	/**
	 * Set and cleared by the hosting fragments; when null, onDraw still shows the bitmap but
	 * nothing paints it.
	 */
	protected GraphicsDrawing presentation = null;
	private Bitmap bitmap = null;
	private Canvas bitmapCanvas = null;
	
	// block excessive calls to draw
	private AtomicBoolean post_lock = new AtomicBoolean(false); 
	/**
	 * Time in milliseconds of the last request that got through the lock, used to break a lock
	 * that onDraw has not cleared.
	 */
	private long last_post_invalidate = 0;
	
	public GraphicsDrawingView(Context context) {
		super(context);
	}
	
	public GraphicsDrawingView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public GraphicsDrawingView(Context context,GraphicsDrawing mode) {
		super(context);
		presentation = mode;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// allow view to draw :
		post_lock.set(false);		
		
		if (bitmap != null) {
			// A size change drops the old bitmap so that a matching one is created below.
			if (canvas.getWidth() != bitmap.getWidth() || canvas.getHeight() != bitmap.getHeight()) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
				bitmap = null;
				bitmapCanvas = null;
			}
		}
		
		if ( bitmap == null ) {
			bitmap = Bitmap.createBitmap(canvas.getWidth(),canvas.getHeight(), Bitmap.Config.ARGB_8888); 
			bitmapCanvas = new Canvas(bitmap);
		}
		
		// redraw bitmap
		if (presentation != null)
			presentation.drawTo(bitmapCanvas);
		
		// output bitmap on screen
		canvas.drawBitmap( bitmap ,0,0, null);
	}	
	
	/**
	 * Called by fragments in onDestroyView; a later onDraw simply creates a fresh bitmap.
	 */
	public void disposeBitmap() {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) 
				bitmap.recycle();
			bitmap = null;
			bitmapCanvas = null;
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		disposeBitmap();
		super.finalize();
	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event) {
		
		int eventaction = event.getAction(); 
		if (eventaction == MotionEvent.ACTION_DOWN || eventaction == MotionEvent.ACTION_MOVE 
			|| eventaction == MotionEvent.ACTION_UP|| eventaction == MotionEvent.ACTION_CANCEL) {  
			if (presentation != null)
				presentation.touchEvent(event);
			postInvalidate();
		}
		// Always returns true so the view keeps receiving the rest of the gesture after
		// ACTION_DOWN.
		return true;
	}
	
	@Override
	public void postInvalidate() {
		
		// Example: a request at 0 ms posts and takes the lock; one at 400 ms, before onDraw, is
		// dropped; one at 1200 ms exceeds 1000 ms, so the lock is cleared and a post is made.
		if (post_lock.compareAndSet(false,true)) {
			// success
			last_post_invalidate = System.currentTimeMillis();
			super.postInvalidate();
		}
		else {
			// break lock for onDraw is done more than one second ago
			if (Math.abs(System.currentTimeMillis() - last_post_invalidate) > 1000) {
				post_lock.set(false);
				super.postInvalidate();
			}
	    }
	}
	
	@Override
	public void onModeChanged() { 
		postInvalidate(); 
	} 
	/**
	 * No redraw is requested for alerts or engine start-up.
	 */
	@Override
	public void onAlert(String message) { 
	} 
	@Override
	public void on_DriveMap_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_LL_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_LC_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_CC_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_CR_Changed() { 
		postInvalidate(); 
	}  
	@Override
	public void on_RR_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_Ref_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_Gain_Changed() { 
		postInvalidate(); 
	}
	@Override
	public void on_Deadband_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_XCorr_Changed() { 
		postInvalidate();
	} 
	@Override
	public void on_RSA_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_ZS_Changed() { 
		postInvalidate(); 
	}   
	@Override
	public void on_RS_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_RSF_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_RangeGain_Changed() { 
		postInvalidate(); 
	} 
	@Override
	public void on_EFIX_Changed() { 
		postInvalidate(); 
	}  
	@Override
	public void on_Speed_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_JXY_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_SRP_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_HardwareString_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_SoftwareString_Changed() { 
		postInvalidate();
	}  
	@Override
	public void on_FirmwareString_Changed() { 
		postInvalidate();
	}  
	@Override
	public void onEngineStartUp() {
	}
	@Override
	public void onForcedUpdate() {  
		postInvalidate(); 
	} 
	
	/**
	 * Called by the hosting fragments on each timer tick, subject to the same throttle.
	 */
	public void onTimerTick() {
		postInvalidate();
	}
	
}
