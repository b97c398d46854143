/*
 * Draws a circular input display with joystick cursors and a fading history of input samples. When
 * the tremor drive map and RSA are both on, it also lets the user drag two concentric limit
 * circles, ZS (outer) and RS (inner), and a horizontal RSF slider. touchEvent works out which
 * control a press grabs and keeps a live preview while dragging. On release it clamps the value
 * and queues a text command such as "ZS57" into backwrite. drawTo reads the same selection flags,
 * preview radius and slider position, so it always shows the state the latest touch event left.
 * Screen points map from model units through bx+ax*v and by+ay*v, and limit values are hundredths
 * of the unit circle's radius.
 */
package com.brinebex;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

/**
 * Adds ZS/RS/RSF editing and an input scatter history on top of the base feedback view; every
 * touch coordinate it uses (touchX, touchY, isTouched) is read from the superclass after
 * super.touchEvent has run.
 */
public class VisualFeedbackDrawing3 extends VisualFeedbackDrawing {

    /**
     * Number of joystick samples kept for the scatter trail; index 0 is always the newest.
     */
    private static final int ARR_LENGHT=64;
    /**
     * Dashed red stroke for an unselected limit circle; its stroke width is set again before each
     * circle because ZS and RS use different widths.
     */
    protected Paint limit_paint = new Paint();
    /**
     * Same red at alpha 100, used for the translucent preview circle that follows the finger while
     * a limit is dragged.
     */
    protected Paint selected_limit_paint = new Paint();
    /**
     * Grey dashed stroke that replaces the red one on the limit currently being dragged.
     */
    protected Paint grey_limit_paint = new Paint();

    protected Paint bar_paint = new Paint();
    protected Paint cursor_extra_paint = new Paint();


    /**
     * Model-space centre of the RSF slider, 1.2 units from the circle centre on the y axis and so
     * outside the unit circle; field initializers run after the super constructor, so these take
     * x_center and y_center as they stand then.
     */
    protected float x_center2 = x_center-0.0f;
    protected float y_center2 = y_center-1.75f+0.55f;

    protected boolean isZSSelected = false;
    protected boolean isRSSelected = false;
    protected boolean isRSFSelected = false;
    /**
     * Preview radii in screen pixels, not in ZS/RS units, so drawTo can pass them straight to
     * drawCircle.
     */
    protected float selectedZSRadius = 0.0f;
    protected float selectedRSRadius = 0.0f;

    /**
     * Screen x coordinate, in pixels, of the RSF preview line while it is dragged.
     */
    protected float selectedRSFLine = 0.0f;

    /**
     * Parallel ring of recent samples (x input, y input, timestamp); a timestamp of 0 marks a slot
     * that has never been filled.
     */
    private double[] xarr = new double[ARR_LENGHT];
    private double[] yarr = new double[ARR_LENGHT];
    private long[] tarr = new long[ARR_LENGHT];

    public VisualFeedbackDrawing3(ControlUnitModel model, BoundedBuffer backwrite, UserSettings usersettings) {
        super(model,backwrite,usersettings);

        this.limit_paint.setARGB(255,255,0,0);
        this.selected_limit_paint.setARGB(100,255,0,0);
        this.grey_limit_paint.setARGB(255,150,150,150);
        this.bar_paint.setARGB(255,180,200,180);

        // Dash pattern of 5 px on, 5 px off with phase 1, shared by all three limit paints.
        DashPathEffect dash_effect = new DashPathEffect(new float[]{5,5},1);
        this.limit_paint.setPathEffect(dash_effect);
        this.selected_limit_paint.setPathEffect(dash_effect);
        this.grey_limit_paint.setPathEffect(dash_effect);

        this.limit_paint.setStyle(Paint.Style.STROKE);
        this.selected_limit_paint.setStyle(Paint.Style.STROKE);
        this.grey_limit_paint.setStyle(Paint.Style.STROKE);
        this.bar_paint.setStyle(Paint.Style.FILL);

        this.limit_paint.setAntiAlias(true);
        this.selected_limit_paint.setAntiAlias(true);
        this.grey_limit_paint.setAntiAlias(true);
        this.bar_paint.setAntiAlias(true);

        this.cursor_extra_paint.setARGB(255,0,0,0);
        this.cursor_extra_paint.setAntiAlias(true);
        this.cursor_extra_paint.setStyle(Paint.Style.FILL);


    }


    @Override
    public void touchEvent(MotionEvent event) {
        super.touchEvent(event);
        // Limits can only be edited while RSA is on under the tremor drive map, which is the same
        // condition under which drawTo shows them.
        if (!model.getRSA()) return;
        if (model.getDriveMap()!=ControlUnitModel.DRIVE_MAP_TREMOR) return;

        int action = event.getAction();

        if (action==MotionEvent.ACTION_UP) {

                if (this.isZSSelected || this.isRSSelected) {
                    // Converts the touch to model units times 100, so a point on the outer unit
                    // circle gives r close to 100, on the same scale as ZS and RS.
                    int x = (int)(100.0f*((touchX-bx)/ax-x_center));
                    int y = (int)(100.0f*((touchY-by)/ay-y_center));
                    int r = (int)Math.sqrt(x*x+y*y);

                    // Releasing further than 110 from the centre sends nothing, but the selection
                    // is still cleared below.
                    if (r <= 110) {

                        if (this.isZSSelected) {
                            // ZS is kept strictly above RS and inside 0..100; e.g. with RS=30,
                            // releasing at r=25 sends "ZS31".
                            if (r <= model.getRS()) r = model.getRS() + 1;
                            if (r < 0) r = 0;
                            if (r > 100) r = 100;

                            // A command is queued only when the value changes, so a tap that
                            // leaves the radius the same sends nothing.
                            if (r!=model.getZS()) backwrite.try_put("ZS"+String.valueOf(r));
                        }
                        if (this.isRSSelected) {
                            // RS is kept strictly below ZS; e.g. with ZS=60, releasing at r=72
                            // sends "RS59".
                            if (r >= model.getZS()) r = model.getZS() - 1;
                            if (r < 0) r = 0;
                            if (r > 100) r = 100;

                            if (r!=model.getRS()) backwrite.try_put("RS"+String.valueOf(r));
                        }

                    }

                this.isZSSelected = false;
                this.isRSSelected = false;

                }

                if (this.isRSFSelected) {
                    // Maps the slider so that x_center2-1 gives 0 and x_center2+1 gives 100; a
                    // release up to 5 outside either end is still accepted and clamped to 0 or
                    // 100.
                    int x = (int)(50.0f*((touchX-bx)/ax-x_center2))+50;
                    int y = (int)(100.0f*((touchY-by)/ay-y_center2));

                    // The vertical band accepted on release (-40..10) is wider than the one that
                    // starts a drag (-10..10), so the finger may drift off the bar while dragging.
                    if (x >= -5 && x <= 105 && y >= -40 && y <= 10) {
                        if (x < 0) x = 0;
                        if (x > 100) x = 100;
                        if (x!=model.getRSF()) backwrite.try_put("RSF"+String.valueOf(x));
                    }

                    this.isRSFSelected = false;
                }

            }

            if (action==MotionEvent.ACTION_CANCEL) {
                this.isZSSelected = false;
                this.isRSSelected = false;
                this.isRSFSelected = false;
            }

            if (action==MotionEvent.ACTION_DOWN) {
                // Each press starts with nothing selected, so a press that grabs no control leaves
                // every flag false.
                this.isZSSelected =false;
                this.isRSSelected =false;
                this.isRSFSelected =false;

                if (model.getMode()==ControlUnitModel.MODE_CONNECTED) {
                    int x = (int) (100.0f * ((touchX - bx) / ax - x_center));
                    int y = (int) (100.0f * ((touchY - by) / ay - y_center));
                    int r = (int) Math.sqrt(x * x + y * y);

                    // MAX_VALUE stays in place when the touch is beyond 125, so the 10-unit test
                    // below fails for both limits.
                    int dzs = Integer.MAX_VALUE;
                    int drs = Integer.MAX_VALUE;

                    if (r <= 125) {
                        int zs = model.getZS();
                        int rs = model.getRS();

                        // Signed distance from each circle: positive means the touch is outside
                        // it. E.g. ZS=50, RS=45 and r=48 give dzs=-2, drs=3, and the closer ZS
                        // wins.
                        dzs = r - zs;
                        drs = r - rs;
                    }

                    boolean sel_zs = (Math.abs(dzs) <= 10);
                    boolean sel_rs = (Math.abs(drs) <= 10);

                    // Both limits are near the touch: outside both picks ZS, inside both picks RS,
                    // otherwise the closer one wins
                    if (sel_zs && sel_rs) {
                        if (dzs > 0 && drs > 0) {
                            sel_zs = true;
                            sel_rs = false;
                        } else if (dzs < 0 && drs < 0) {
                            sel_zs = false;
                            sel_rs = true;
                        } else if (Math.abs(dzs) <= Math.abs(drs)) {
                            sel_zs = true;
                            sel_rs = false;
                        } else {
                            sel_zs = false;
                            sel_rs = true;
                        }
                    }

                    if (sel_zs) {
                        this.isZSSelected = true;

                        float px = touchX - (bx + ax * x_center);
                        float py = touchY - (by + ay * y_center);
                        // The preview radius is measured in pixels from the drawn centre so it
                        // tracks the finger exactly, whatever the ax/ay scaling.
                        this.selectedZSRadius = (int) Math.sqrt(px * px + py * py);
                    }
                    if (sel_rs) {
                        this.isRSSelected = true;

                        float px = touchX - (bx + ax * x_center);
                        float py = touchY - (by + ay * y_center);
                        this.selectedRSRadius = (int) Math.sqrt(px * px + py * py);
                    }
                }

                // The RSF slider is tried only when neither limit circle took the press, so the
                // circles take precedence.
                if (model.getMode()==ControlUnitModel.MODE_CONNECTED && !this.isZSSelected && !this.isRSSelected) {
                    int x = (int)(50.0f*((touchX-bx)/ax-x_center2))+50;
                    int y = (int)(100.0f*((touchY-by)/ay-y_center2));

                    int x0 = Integer.MAX_VALUE;

                    if (x >= -5 && x <= 105 && y >= -10 && y <= 10) {
                        int x1 = model.getRSF();

                        x0 = Math.abs(x-x1);
                    }

                    // The marker is grabbed only within 10 slider units of the current RSF; e.g.
                    // RSF=70 accepts x from 60 to 80.
                    if (x0 <= 10) {
                        this.isRSFSelected = true;
                        this.selectedRSFLine = touchX;
                    }
                }
        }

            if (action==MotionEvent.ACTION_MOVE) {
                if (this.isZSSelected || this.isRSSelected) {
                    int x = (int)(100.0f*((touchX-bx)/ax-x_center));
                    int y = (int)(100.0f*((touchY-by)/ay-y_center));
                    int r = (int)Math.sqrt(x*x+y*y);

                    // Dragging beyond 125 cancels the limit drag, so the following ACTION_UP sends
                    // no command.
                    if (r <= 125) {

                        float px = touchX - (bx + ax * x_center);
                        float py = touchY - (by + ay * y_center);
                        r = (int) Math.sqrt(px * px + py * py);

                        if (this.isZSSelected) this.selectedZSRadius = r;
                        if (this.isRSSelected) this.selectedRSRadius = r;
                    }
                    else {
                        this.isZSSelected = false;
                        this.isRSSelected = false;
                    }
                }

                if (this.isRSFSelected) {
                    int x = (int)(50.0f*((touchX-bx)/ax-x_center2))+50;
                    int y = (int)(100.0f*((touchY-by)/ay-y_center2));

                    if (x >= -5 && x <= 105 && y >= -40 && y <= 10) {
                        this.selectedRSFLine = touchX;
                    }
                    else {
                        // Leaving the slider's band drops the selection, so releasing there sends
                        // nothing.
                        this.isRSFSelected = false;
                    }
                }
            }
        }

    @Override
    public void drawTo(Canvas canvas) {
        super.drawTo(canvas);
        // Fills the whole canvas with the background before the unit circle (radius abs_ax, i.e.
        // value 100) and the small crosshair at its centre are drawn.
        canvas.drawPaint(this.background_paint);
        canvas.drawCircle(bx + ax * x_center, by + ay * y_center, abs_ax * 1.0f, circle_paint);
        this.axis_paint.setStrokeWidth(abs_ax * 0.05f / 8);
        canvas.drawLine(bx + ax * x_center, by + ay * (y_center - 0.05f), bx + ax * x_center, by + ay * (y_center + 0.05f), this.axis_paint);
        canvas.drawLine(bx + ax * (x_center - 0.06f), by + ay * (y_center), bx + ax * (x_center + 0.06f), by + ay * (y_center), axis_paint);
        if (model.getMode() == ControlUnitModel.MODE_NOT_CONNECTED) {
            this.drawNoConnectionString(canvas);
            // With no connection only the status string is shown; cursors, history and limits are
            // skipped.
            return;
        }
        int driveMap = model.getDriveMap();
        boolean rsaMap = model.getRSA();
        if (driveMap == ControlUnitModel.DRIVE_MAP_TREMOR) {
            if (rsaMap) {
                this.text_paint.setTextSize(abs_ax * 0.15f);
                canvas.drawText("RSA activated", bx + ax * (x_center - 0.5f), by + ay * (y_center + 1.22f), this.text_paint);
            } else {
                this.text_paint.setTextSize(abs_ax * 0.15f);
                canvas.drawText("RSA not activated", bx + ax * (x_center - 0.65f), by + ay * (y_center + 1.22f), this.text_paint);
            }
        } else {
            this.text_paint.setTextSize(abs_ax * 0.15f);
            canvas.drawText("DriveMap is OFF", bx + ax * (x_center - 0.6f), by + ay * (y_center + 1.22f), this.text_paint);
        }

        if (usersettings.draw_input_scatter_plot==true) {

            ControlUnitModel.JXY_t jxy = model.getJXY();
            if (jxy.isValid()) {
                // A sample is pushed only when its timestamp differs from the newest stored one,
                // so redrawing with the same reading adds no duplicates.
                if (jxy.time != tarr[0]) {
                    for (int k = ARR_LENGHT - 1; k >= 1; k--) {
                        tarr[k] = tarr[k - 1];
                        xarr[k] = xarr[k - 1];
                        yarr[k] = yarr[k - 1];
                    }

                    tarr[0] = jxy.time;
                    xarr[0] = jxy.Xin;
                    yarr[0] = jxy.Yin;
                }
            }

            if (jxy.isValid()) {

                long tmax = System.currentTimeMillis();

                // Draws from oldest to newest so that newer dots end up on top.
                for (int k = ARR_LENGHT - 1; k >= 0; k--) {

                    long t = tarr[k];
                    double x = xarr[k];
                    double y = yarr[k];

                    // Timestamps are compared with System.currentTimeMillis, so a sample stamped
                    // in the future is skipped.
                    if (t != 0 && t <= tmax) {
                        // dt counts tenths of a second; 255/4 is 63 in integer arithmetic, so
                        // samples older than about 6.4 s are not drawn.
                        long dt_ms = (tmax - t) / 100;
                        if (dt_ms <= 255 / 4) {
                            // Older samples fade from white towards a darker, bluer tone
                            int hue = (int) (255 - 55 * dt_ms / (255 / 4));
                            // Worked values: at dt=0 the colour is (255,255,0) and at dt=63 it is
                            // (200,200,200), with linear steps in between.
                            int hue_blue = (int) (255 * (0) / (255 / 4) + (200) * (dt_ms) / (255 / 4));

                            cursor_extra_paint.setARGB(255, hue, hue, hue_blue);

                            // An input value of 25 moves the dot 1.0 model unit, so 25 reaches the
                            // outer circle.
                            float cx = bx + ax * (x_center + (float) (1.0f * x * 0.04f));
                            float cy = by + ay * (y_center + (float) (1.0f * y * 0.04f));

                            // Dot radius scales with the view but never drops below 5 pixels.
                            float rad = abs_ax * 4.0f / 128.0f;
                            if (rad < 5.0f) rad = 5.0f;

                            canvas.drawCircle(cx, cy, rad, cursor_extra_paint);
                        }
                    }

                }
            }
        }

        if (usersettings.draw_input_cursor==true) {
            ControlUnitModel.JXY_t jxy = model.getJXY();
            if (jxy.isValid()) {
                // A cursor is shown only if the latest sample is no more than 300 ms old.
                if (System.currentTimeMillis() <= jxy.time + 300)
                {
                    float cx = bx + ax * (x_center + (float) (1.0f * jxy.Xin * 0.04f));
                    float cy = by + ay * (y_center + (float) (1.0f * jxy.Yin * 0.04f));

                    float rad = abs_ax * 4.0f / 128.0f;
                    if (rad < 5.0f) rad = 5.0f;

                    canvas.drawCircle(cx, cy, rad, this.cursor_in_paint);

                    if (usersettings.draw_input_scatter_plot==true) {
                        // With the scatter trail on, the live input cursor is painted over in
                        // orange so it stands out from the trail.
                        cursor_extra_paint.setARGB(255, 255, 160, 0);
                        canvas.drawCircle(cx, cy, rad, cursor_extra_paint);
                    }

                }
            }
        }

        if (usersettings.draw_output_cursor==true) {
            ControlUnitModel.JXY_t jxy = model.getJXY();
            if (jxy.isValid()) {
                if (System.currentTimeMillis() <= jxy.time + 300) {
                    float cx = bx + ax * (x_center + (float) (1.0f * jxy.Xout * 0.04f));
                    float cy = by + ay * (y_center + (float) (1.0f * jxy.Yout * 0.04f));

                    float rad = abs_ax * 4.0f / 128.0f;
                    if (rad < 5.0f) rad = 5.0f;

                    canvas.drawCircle(cx, cy, rad, this.cursor_out_paint);
                }
            }
        }


        // Everything below, the limit circles, slider and labels, appears only under the tremor
        // drive map with RSA on.
        if (driveMap!=ControlUnitModel.DRIVE_MAP_TREMOR) return;
        if (!rsaMap) return;

        int zs = model.getZS();
        // limit_paint is shared, so its width is set for the ZS circle (twice RS's) and then set
        // again before RS is drawn.
        limit_paint.setStrokeWidth(abs_ax*0.05f/4*2);
        grey_limit_paint.setStrokeWidth(abs_ax*0.05f/4*2);
        // Converts the value to a fraction of the unit circle; e.g. ZS=80 draws at radius
        // 0.8*abs_ax.
        float rs_i = zs*0.01f;
        if (this.isZSSelected==true) {
            canvas.drawCircle(bx+ax*x_center,by+ay*y_center,abs_ax*rs_i,this.grey_limit_paint);
        }
        else
            canvas.drawCircle(bx+ax*x_center,by+ay*y_center,abs_ax*rs_i,this.limit_paint);

        int rs = model.getRS();
        limit_paint.setStrokeWidth(abs_ax*0.05f/4);
        grey_limit_paint.setStrokeWidth(abs_ax*0.05f/4*2);
        rs_i = rs*0.01f;
        if (this.isRSSelected==true) {
            canvas.drawCircle(bx + ax * x_center, by + ay * y_center, abs_ax * rs_i, this.grey_limit_paint);
        }
        else
            canvas.drawCircle(bx + ax * x_center, by + ay * y_center, abs_ax * rs_i, this.limit_paint);

        int rsf = model.getRSF();
        this.calibration_paint.setStrokeWidth(abs_ax*0.05f/4);
        this.greyline_paint.setStrokeWidth(abs_ax*0.05f/4*2);
        // Grey full-length track from x_center2-1 to x_center2+1, then a filled bar from the left
        // end to the RSF position; e.g. RSF=75 ends at x_center2+0.5.
        canvas.drawRect(bx+ax*(x_center2-1.0f),by+ay*(y_center2+0.05f),bx+ax*(x_center2+1.0f),by+ay*(y_center2-0.05f),this.circle_paint);
        canvas.drawRect(bx+ax*(x_center2-1.0f),by+ay*(y_center2+0.05f),bx+ax*(x_center2+(rsf-50)*0.02f),by+ay*(y_center2-0.05f),this.bar_paint);


        if (this.isRSFSelected==true) {
            canvas.drawLine(bx + ax * (x_center2 + (rsf - 50) * 0.02f), by + ay * (y_center2 - 0.1f), bx + ax * (x_center2 + (rsf - 50) * 0.02f), by + ay * (y_center2 + 0.1f), this.greyline_paint);
        }
        else {
            canvas.drawLine(bx + ax * (x_center2 + (rsf - 50) * 0.02f), by + ay * (y_center2 - 0.1f), bx + ax * (x_center2 + (rsf - 50) * 0.02f), by + ay * (y_center2 + 0.1f), this.calibration_paint);
        }

        int zs2 = model.getZS();
        int rs2 = model.getRS();
        int rsf2 = model.getRSF();
        this.text_paint.setTextSize(abs_ax*0.15f);
        String s_zs = "ZS="+zs2;
        String s_rs = "RS="+rs2;
        String s_rsf = "RSF="+rsf2;

        // While dragging, the label shows the raw, unclamped radius under the finger with "~"
        // instead of "=", so it can differ from the value that release will send.
        if (this.isZSSelected==true) {
            int x = (int)(100.0f*((touchX-bx)/ax-x_center));
            int y = (int)(100.0f*((touchY-by)/ay-y_center));
            int r = (int)Math.sqrt(x*x+y*y);
            s_zs = "ZS~"+r;
        }

        if (this.isRSSelected==true) {
            int x = (int)(100.0f*((touchX-bx)/ax-x_center));
            int y = (int)(100.0f*((touchY-by)/ay-y_center));
            int r = (int)Math.sqrt(x*x+y*y);
            s_rs = "RS~"+r;
        }

        if (this.isRSFSelected==true) {
            int x = (int)(50.0f*((touchX-bx)/ax-x_center2))+50;
            s_rsf = "RSF~"+x;
        }

        canvas.drawText(s_zs,bx+ax*(x_center-0.25f),by+ay*(y_center-1.30f-0.15f),this.text_paint);
        canvas.drawText(s_rs,bx+ax*(x_center-0.25f),by+ay*(y_center-1.48f-0.15f),this.text_paint);
        canvas.drawText(s_rsf,bx+ax*(x_center-0.25f),by+ay*(y_center-1.66f-0.15f),this.text_paint);


        if (this.isZSSelected==true) {
            selected_limit_paint.setStrokeWidth(abs_ax*0.05f/4*2);
            // The preview circle uses the pixel radius stored by touchEvent, not a value scaled by
            // abs_ax.
            canvas.drawCircle(bx+ax*x_center,by+ay*y_center,this.selectedZSRadius,this.selected_limit_paint);
        }

        if (this.isRSSelected==true) {
            selected_limit_paint.setStrokeWidth(abs_ax * 0.05f / 4 * 2);
            canvas.drawCircle(bx + ax * x_center, by + ay * y_center, this.selectedRSRadius, this.selected_limit_paint);
        }

        if (this.isRSFSelected==true) {
            this.selectedline_paint.setStrokeWidth(abs_ax*0.05f/4*2);
            canvas.drawLine(this.selectedRSFLine,by+ay*(y_center2-0.3f),this.selectedRSFLine,by+ay*(y_center2+0.3f),this.selectedline_paint);
        }

        // The plain touch marker appears only when the touch is not dragging any control.
        if (isTouched==true && this.isZSSelected==false && this.isRSSelected==false && this.isRSFSelected==false) {
            float rad = abs_ax*3.0f/128.0f;
            if (rad < 5.0f) rad = 5.0f;
            canvas.drawCircle(touchX,touchY,rad,this.touch_paint);
        }

    }
}
