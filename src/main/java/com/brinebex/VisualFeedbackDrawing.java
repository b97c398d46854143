package com.brinebex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.MotionEvent;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

/**
 * This class is the base class for the several visual feedback screens.
 * It supports a drawTo function.
 * 
 *
 */
public abstract class VisualFeedbackDrawing implements GraphicsDrawing {
	// Canvas drawing parameters
	protected Paint background_paint;
	protected Paint circle_paint;
	protected Paint radius_paint;
	protected Paint axis_paint;
	protected Paint calibration_paint;
	protected Paint selectedline_paint;
	protected Paint greyline_paint;
	protected Paint text_paint;
	protected Paint cursor_in_paint;
	protected Paint cursor_out_paint;
	protected Paint touch_paint;
	protected Paint text_red_paint;
	
	//the screen will be treated as Android, but then y will be inverted
	//if this option is set to true.
	protected final boolean INVERT_Y = true;
	
	// Variables for touch handling 
	protected boolean isTouched = false;
	protected float touchX=0;
	protected float touchY=0;
	
	// Variables for graphic transformation etc.
    protected float ax=0,ay=0,bx=0,by=0, abs_ax=0,abs_ay=0;
    protected float x_center=0,y_center=0.2f;
    
    // The control unit model
    protected ControlUnitModel model;
    
    // Buffer for writing values back
    protected BoundedBuffer backwrite;
    
    // User settings
    protected UserSettings usersettings;
    	    
	/**
	 * Paints are configured once here so that drawing a frame allocates none.
	 */
	public VisualFeedbackDrawing(ControlUnitModel model, BoundedBuffer backwrite, UserSettings usersettings) {
		//intialize the Paint objects
		background_paint = new Paint();
		circle_paint = new Paint();
		radius_paint = new Paint();
		axis_paint = new Paint ();
		calibration_paint = new Paint();
		selectedline_paint = new Paint();
		greyline_paint = new Paint();
		text_paint = new Paint();
		cursor_in_paint = new Paint();
		cursor_out_paint = new Paint();
		touch_paint = new Paint();
		text_red_paint = new Paint();
		
		//set colors
		background_paint.setARGB(255,255, 255, 240);
		circle_paint.setARGB(255,200, 200, 200);
		radius_paint.setARGB(255,0, 0, 0);
		axis_paint.setARGB(255,0, 0, 0);
		calibration_paint.setARGB(255,128, 0, 0);
		selectedline_paint.setARGB(100,128, 0, 0);
		greyline_paint.setARGB(255,150, 150, 150);
		text_paint.setARGB(255,0, 0, 0);
		cursor_in_paint.setARGB(255, 255, 255, 0);
		cursor_out_paint.setARGB(255, 0, 100, 255);
		touch_paint.setARGB(255, 0, 255, 0);
		text_red_paint.setARGB(255,255,0,0);
		
		// Switch to smooth lines for some paint items
		background_paint.setAntiAlias(false);
		circle_paint.setAntiAlias(true);
		radius_paint.setAntiAlias(true);
		axis_paint.setAntiAlias(false);
		calibration_paint.setAntiAlias(false);
		selectedline_paint.setAntiAlias(true);
		greyline_paint.setAntiAlias(true);
		text_paint.setAntiAlias(true);
		cursor_in_paint.setAntiAlias(true);
		cursor_out_paint.setAntiAlias(true);
		touch_paint.setAntiAlias(true);
		text_red_paint.setAntiAlias(true);
		
		// Set style elements
		background_paint.setStyle(Style.FILL);
		circle_paint.setStyle(Style.FILL);
		radius_paint.setStyle(Style.STROKE);
		calibration_paint.setStyle(Style.STROKE);
		selectedline_paint.setStyle(Style.STROKE);
		greyline_paint.setStyle(Style.STROKE);
		cursor_in_paint.setStyle(Style.FILL);
		cursor_out_paint.setStyle(Style.FILL);
		touch_paint.setStyle(Style.FILL);
		text_paint.setFakeBoldText(true);
		text_red_paint.setFakeBoldText(true);
		
		//set the model
		this.model = model;
		
		//set the back-write buffer
		this.backwrite = backwrite;
		
		//set options
		this.usersettings = usersettings;
	}

	/**
	 * Calculate the transformation to the Canvas
	 * => A line of length one matches the radius of the circle.
	 * @param width
	 * @param height
	 */
	public void calculateTransformation (int width, int height) {
		
		// The unit radius uses 80% of the half-extent, leaving a margin around the circle.
		float b=0.8f;
		
		// Check wether x or y side is smaller
		// set proportional to match axis of 1
		float abx = width/2;
		float aby = height/2;
		
		ax=width/2.0f*b;
		ay=height/2.0f*b;
		
		// If height/width is below 1.575, the scale shrinks in proportion; taller screens keep the
		// full 80%.
		float r = 1.575f;

		// For example, 1000x800 gives ax=400, ay=320, factor=0.8/1.575≈0.508, so ax≈203 and
		// ay≈162.5.
		float factor = (1.0f*height/width)/r;
		if (factor>1) { factor=1; }
		
		ax *= factor;
		ay *= factor;
		
		// Both scales take the smaller value so a unit circle stays round, giving 162.5 in the
		// example.
		if (ax>ay) {
			ax=ay;
		}
		if (ay>ax) {
			ay=ax;
		}
		
		// Negating ay makes positive model y point up on screen, since canvas y grows downward.
		if (INVERT_Y) {
			ay=-ay;
		}
		
		// The origin is the canvas centre, for example (500, 400) at 1000x800.
		bx=abx-0.0f*ax;
		by=aby-0.0f*ay;
		
		// Absolute scales are used for sizes and radii, which must not be negative.
		abs_ax = Math.abs(ax);
		abs_ay = Math.abs(ay);
		
	}
	
	@Override
	public void touchEvent(MotionEvent event) {
		// The coordinates are stored for every action, including releases.
		int action = event.getAction();
		touchX = event.getX();
		touchY = event.getY();
		switch (action) {
	    case MotionEvent.ACTION_DOWN:
	       isTouched = true;
	       break;
	    case MotionEvent.ACTION_MOVE:
	    	isTouched = true;
	    	break;
	    // Any action other than down or move ends the touch.
	    case MotionEvent.ACTION_UP:
	    	isTouched = false;
	    	break;
	    case MotionEvent.ACTION_CANCEL: 
	    	isTouched = false; 
	    	break;
	    case MotionEvent.ACTION_OUTSIDE:
	    	isTouched = false; 
	    	break;
	    default: 
	    	isTouched = false; 
	    	break;
		}
	}

	/**
	 * The scale is recomputed every frame, so size changes take effect; subclasses should call
	 * this before using ax, ay, bx or by.
	 */
	@Override
	public void drawTo(Canvas c) {
		// calculate the transformation for this screen size
    	calculateTransformation(c.getWidth(),c.getHeight());
	}
	
	/**
	 * This function draws a "No Connection" error String to the Canvas.
	 * @param c
	 */
	public void drawNoConnectionString(Canvas c) {
    	// The text size scales with the circle radius, 20% of one unit.
    	text_red_paint.setTextSize(abs_ax*0.2f);
        // The position is given in model units around the centre; with the inverted y, -1.5
        // relative to y_center places the text below it.
        c.drawText("No Connection",ax*(x_center-0.67f) +bx ,ay*(y_center-1.5f) +by, text_red_paint);
	}
}
