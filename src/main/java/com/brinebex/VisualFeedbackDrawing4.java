/*
 * Draws a wheelchair status screen with a horizontal speed bar and lets the user drag the bar's
 * marker to request a new speed. touchEvent turns touches into a selection state (isSpeedSelected,
 * selectedSpeedLine) and, on release, writes a "Speed<n>" command to the backwrite buffer. drawTo
 * reads that state, the model's speed, the EFIX flag and the SRP status bits on each frame. Both
 * use the same mapping from screen coordinates to a 0..100 bar scale through ax, bx, ay, by and
 * x_center2/y_center2, so the hit test and the drawn bar line up. The three status values unpacked
 * from SRP drive the icon, the status text and the help line, and the value 3 in all three is the
 * case drawn green and labelled Running.
 */
package com.brinebex;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;
import vfd.StatusBits;

/* A specialization class of the VisualFeedbackDrawing.
*  Displays a speed selection bar and the wheelchair status */
public class VisualFeedbackDrawing4 extends VisualFeedbackDrawing{

    /**
     * Shared by every paint set up in the constructor, so smoothing is switched for all of them in
     * one place.
     */
    private final boolean AntiAlias = true;
    // all this is for controlled speed drawing
    protected Paint limit_paint = new Paint();
    protected Paint selected_limit_paint = new Paint();
    protected Paint grey_limit_paint = new Paint();
    protected Paint bar_paint = new Paint();
    protected Paint cursor_extra_paint = new Paint();
    /**
     * Field initializers run after super(...) returns, so x_center2 and y_center2 copy the
     * superclass centre once at construction, with the bar offset by -1.2 units in y. They do not
     * follow later changes to x_center or y_center.
     */
    protected float x_center2 = x_center-0.0f;
    protected float y_center2 = y_center-1.75f+0.55f;

    private Paint transparent_pad_paint = new Paint();

    private Paint transparent_greyish_paint = new Paint();
    private Paint transparent_reddish_paint = new Paint();
    private Paint transparent_yellowish_paint = new Paint();
    private Paint transparent_greenish_paint = new Paint();

    private Paint text_greyish_paint = new Paint();
    private Paint text_reddish_paint = new Paint();
    private Paint text_yellowish_paint = new Paint();
    private Paint text_greenish_paint = new Paint();

    private Paint transparent_fill_reddish_paint = new Paint();
    private Paint transparent_fill_yellowish_paint = new Paint();
    private Paint transparent_fill_greenish_paint = new Paint();


    private Path wheelchair_figure_path = new Path();

    private RectF pre_allocated_rectf = new RectF();

    /**
     * Set while a drag of the speed marker is in progress; drawTo then shows the dragged line and
     * the tentative value instead of the touch circle.
     */
    protected boolean isSpeedSelected = false;
    /**
     * Raw screen x of the touch while dragging, in pixels rather than bar units, drawn directly as
     * the selection line.
     */
    protected float selectedSpeedLine = 0.0f;

    /**
     * Sets up every paint once, so drawTo only adjusts text sizes and stroke widths on each frame.
     */
    public VisualFeedbackDrawing4(ControlUnitModel m,BoundedBuffer backwrite, UserSettings us) {
        super(m,backwrite,us);

        this.limit_paint.setARGB(255,255,0,0);
        this.selected_limit_paint.setARGB(100,255,0,0);
        this.grey_limit_paint.setARGB(255,150,150,150);
        this.bar_paint.setARGB(255,180,200,180);
        // Dashes of 5 pixels on and 5 off with phase 1, shared by the three limit paints.
        DashPathEffect dpe = new DashPathEffect(new float[]{5,5},1);
        this.limit_paint.setPathEffect(dpe);
        this.selected_limit_paint.setPathEffect(dpe);
        this.grey_limit_paint.setPathEffect(dpe);

        this.limit_paint.setStyle(Paint.Style.STROKE);
        selected_limit_paint.setStyle(Paint.Style.STROKE);
        grey_limit_paint.setStyle(Paint.Style.STROKE);
        bar_paint.setStyle(Paint.Style.FILL);

        this.limit_paint.setAntiAlias(AntiAlias);
        selected_limit_paint.setAntiAlias(AntiAlias);
        grey_limit_paint.setAntiAlias(AntiAlias);
        bar_paint.setAntiAlias(AntiAlias);


        this.text_greyish_paint.setARGB(220,245,245,245);
        this.text_reddish_paint.setARGB(118, 255, 0, 0);
        this.text_yellowish_paint.setARGB(255, 255, 255, 0);
        this.text_greenish_paint.setARGB(255, 0, 200, 0);

        this.text_greyish_paint.setAntiAlias(AntiAlias);
        this.text_reddish_paint.setAntiAlias(AntiAlias);
        this.text_yellowish_paint.setAntiAlias(AntiAlias);
        this.text_greenish_paint.setAntiAlias(AntiAlias);

        this.text_greyish_paint.setFakeBoldText(true);
        this.text_reddish_paint.setFakeBoldText(true);
        this.text_yellowish_paint.setFakeBoldText(true);
        this.text_greenish_paint.setFakeBoldText(true);


        // Filled versions of the status colours, used for the small status squares under the
        // wheelchair icon.
        this.transparent_fill_reddish_paint.setARGB(118,255,0,0);
        this.transparent_fill_yellowish_paint.setARGB(175,255,255,0);
        this.transparent_fill_greenish_paint.setARGB(175,0,200,0);

        this.transparent_fill_reddish_paint.setAntiAlias(AntiAlias);
        this.transparent_fill_yellowish_paint.setAntiAlias(AntiAlias);
        this.transparent_fill_greenish_paint.setAntiAlias(AntiAlias);

        this.transparent_fill_yellowish_paint.setStyle(Paint.Style.FILL);
        this.transparent_fill_reddish_paint.setStyle(Paint.Style.FILL);
        this.transparent_fill_yellowish_paint.setStyle(Paint.Style.FILL);
        this.transparent_fill_greenish_paint.setStyle(Paint.Style.FILL);

        this.transparent_pad_paint.setARGB(128,200,200,200);
        this.transparent_greyish_paint.setARGB(128,245,245,245);
        this.transparent_reddish_paint.setARGB(118,255,0,0);
        this.transparent_yellowish_paint.setARGB(175,255,255,0);
        this.transparent_greenish_paint.setARGB(175,0,200,0);


        this.transparent_pad_paint.setAntiAlias(AntiAlias);
        this.transparent_pad_paint.setStyle(Paint.Style.FILL);
        this.transparent_greyish_paint.setAntiAlias(AntiAlias);
        this.transparent_reddish_paint.setAntiAlias(AntiAlias);
        this.transparent_yellowish_paint.setAntiAlias(AntiAlias);
        this.transparent_greenish_paint.setAntiAlias(AntiAlias);

        this.transparent_greyish_paint.setStyle(Paint.Style.STROKE);
        this.transparent_reddish_paint.setStyle(Paint.Style.STROKE);
        this.transparent_yellowish_paint.setStyle(Paint.Style.STROKE);
        this.transparent_greenish_paint.setStyle(Paint.Style.STROKE);

        this.transparent_greyish_paint.setStrokeCap(Paint.Cap.ROUND);
        this.transparent_reddish_paint.setStrokeCap(Paint.Cap.ROUND);
        this.transparent_yellowish_paint.setStrokeCap(Paint.Cap.ROUND);
        this.transparent_greenish_paint.setStrokeCap(Paint.Cap.ROUND);

        this.transparent_greyish_paint.setStrokeJoin(Paint.Join.MITER);
        this.transparent_reddish_paint.setStrokeJoin(Paint.Join.MITER);
        this.transparent_yellowish_paint.setStrokeJoin(Paint.Join.MITER);
        this.transparent_greenish_paint.setStrokeJoin(Paint.Join.MITER);


        this.cursor_extra_paint.setARGB(255,0,0,0);
        this.cursor_extra_paint.setAntiAlias(AntiAlias);
        this.cursor_extra_paint.setStyle(Paint.Style.FILL);
    }
    @Override
    public void touchEvent(MotionEvent event) {
        super.touchEvent(event);

        // When EFIX is off every gesture is treated as a cancel, so a drag in progress is dropped
        // and no speed command can be sent.
        int what = event.getAction();
        if(!model.getEFIX()) {
            what = MotionEvent.ACTION_CANCEL;
        }
        if(what == MotionEvent.ACTION_UP && isSpeedSelected){
                // find out x and y according to the axes
            int x = Math.round((((touchX - bx)/ax - x_center2))*50.0f)+50;
            int y = Math.round((((touchY - by)/ay - y_center2))*100.0f);

            // x maps the bar from x_center2-1 to x_center2+1 onto 0..100, and y is the model-unit
            // offset from the bar centre times 100. A release counts within 5 units past either
            // end and for y from -40 to 10, a wider y range than the -10 to 10 allowed on press.
            // For example, a release at x_center2+0.5 gives x=75.
            if(x < -5 || x > 105 || y < -40 || y > 10 ) {
                // do nothing
            }
            else {
                // Clamping lets a release just past an end select exactly 0 or 100.
                if(x < 0) x = 0;
                if(x > 100) x = 100;

                // Scales back to the model's 0..255 range: x=75 gives round(191.25)=191.
                int target_speed = (int) Math.round(x * 255.0 / 100.0);
                System.out.println(x);
                System.out.println(target_speed);
                // Only a changed value is queued, and the return of try_put is not used here.
                if(target_speed != model.getSpeed() ) {
                    backwrite.try_put("Speed" + target_speed);
                }


            }
            // The drag ends on every release, whether or not it landed inside the bar area.
            isSpeedSelected = false;
        }

        if(what == MotionEvent.ACTION_CANCEL){
            isSpeedSelected = false;
        }

        if(what == MotionEvent.ACTION_DOWN){
            // A new press always clears any earlier selection before the hit test.
            isSpeedSelected = false;
            // check if we got down due to selecting a setting

            // display mode check
            if( model.getMode() == ControlUnitModel.MODE_CONNECTED ) {
                //speed selection - doing the raw check first
                // find out x and y according to the axes
                int x = (int) (((touchX - bx)/ax - x_center2)*50.0f)+50;
                int y = (int) (((touchY - by)/ay - y_center2)*100.0f);

                // Casting truncates toward zero here, while the release path rounds. score starts
                // at Integer.MAX_VALUE, so a press outside the bar region can never pass the
                // threshold below.
                int score = 2147483647;

                if(x < -5 || x > 105 || y < -10 || y > 10 ) {
                    // do nothing
                }
                else { // don't need to check if isSpeedSelected in this case
                    // Current speed on the 0..100 scale with integer division: speed 128 gives
                    // 12800/255=50, so a press at x from 40 to 60 grabs the marker.
                    int x0 = model.getSpeed() * 100 / 255;
                    score = Math.abs(x - x0);
                }

                // Only a press within 10 bar units of the marker starts a drag; a press elsewhere
                // on the bar sets nothing.
                if(score <= 10) {
                    isSpeedSelected = true;
                    selectedSpeedLine = touchX;
                }


            }
        }

        if(what == MotionEvent.ACTION_MOVE){
            if (isSpeedSelected) {
                // find out x and y according to the axes
                int x = (int) (((touchX - bx)/ax - x_center2)*50.0f)+50;
                int y = (int) (((touchY - by)/ay - y_center2)*100.0f);

                // Moving outside the release window abandons the drag, so a later release sends
                // nothing.
                if(x < -5 || x > 105 || y < -40 || y > 10) {
                    isSpeedSelected = false;
                }
                else{
                    selectedSpeedLine = touchX;
                }
            }
        }
    }

    @Override
    public void drawTo(Canvas canvas) {
        super.drawTo(canvas);
        // Fills the whole canvas with the background paint, covering earlier drawing on it before
        // this class draws.
        canvas.drawPaint(background_paint);

        // Without a connection only the notice is drawn, and nothing below reads the status or the
        // speed.
        if(model.getMode() == ControlUnitModel.MODE_NOT_CONNECTED){
            this.drawNoConnectionString(canvas);
            return;
        }

        boolean efix = model.getEFIX();
        int srp = model.getSRP();
        // All three states come from the same SRP snapshot, so the icon, the text and the help
        // agree within one frame.
        int joystick_state = StatusBits.getJoystickState(srp);
        int box_state = StatusBits.getBoxState(srp);
        int wheelchair_state = StatusBits.getWheelchairState(srp);

        if(efix == false || (efix && joystick_state == 3 && box_state == 3 && wheelchair_state == 3)){ //text about "External Joystick Control"
            // The joystick label is shown when EFIX is off or when all three states report 3.
            text_paint.setTextSize(abs_ax*0.15f);
            canvas.drawText("External/Tremor Joystick", ax * (x_center-0.85f) + bx, ay* (y_center + 1.3f) + by, text_paint);
        }

        drawWheelchairIcon(canvas, 0.3f, efix, joystick_state, box_state, wheelchair_state);
        drawWheelchairText(canvas, 0.3f, efix, joystick_state, box_state, wheelchair_state);
        drawWheelchairHelp(canvas, 0.2f, efix, joystick_state, box_state, wheelchair_state);

        // Marker position in 0..100 with truncating division: speed 191 gives 74, while
        // speed_value below rounds the same speed to 75 for the label.
        int speed_int = (model.getSpeed() * 100 / 255);

        // drawing the settings
        calibration_paint.setStrokeWidth(abs_ax*0.05f/4.0f);
        greyline_paint.setStrokeWidth(abs_ax*0.05f/4.0f*2.0f);
        float h = 0.05f;
        // drawing the rectangle of the speed bar
        float rect_x1 = ax * (x_center2 - 1.0f	+	0.0f) + bx;
        float rect_x2 = ax * (x_center2 + 1.0f	+	0.0f) + bx;
        float rect_y1 = ay * (y_center2 + h) + by;
        float rect_y2 = ay * (y_center2 - h) + by;
        // Each bar unit is 0.02 model units, so speed_int 0 maps to the left edge x_center2-1 and
        // 100 to the right edge x_center2+1. The bar is 2h=0.1 units high.
        float show_speed_x1 = ax * (x_center2 + (speed_int-50.0f) *  0.02f +	0.0f) + bx;

        // The marker line sits at the same x as the end of the fill and spans 0.1 above and below
        // the bar centre.
        float show_normal_x1 = ax * (x_center2 + (speed_int-50.0f) *  0.02f +	0.0f) + bx;
        float show_normal_x2 = ax * (x_center2 + (speed_int-50.0f) *  0.02f +	0.0f) + bx;
        float show_normal_y1 = ay * (y_center2 - 0.1f) + by;
        float show_normal_y2 = ay * (y_center2 + 0.1f) + by;

        canvas.drawRect(rect_x1, rect_y1, rect_x2, rect_y2, circle_paint); // draw the target rectangle for speed setting
        canvas.drawRect(rect_x1, rect_y1, show_speed_x1, rect_y2, bar_paint); // draw the result bar
        // The marker uses greyline_paint, twice as wide, while a drag is active.
        if(isSpeedSelected)
            canvas.drawLine(show_normal_x1,show_normal_y1,show_normal_x2,show_normal_y2,greyline_paint);
        else
            canvas.drawLine(show_normal_x1,show_normal_y1,show_normal_x2,show_normal_y2,calibration_paint);
        int speed_value = (int) Math.round(model.getSpeed() * 100 / 255.0);
        text_paint.setTextSize(abs_ax*0.15f);
        String s_tmp = "Speed=" + speed_value;
        // While dragging, the label shows the unclamped value under the finger on the 0..100
        // scale, marked with ~ because it has not been sent yet.
        if( isSpeedSelected ) {
            // compute speed from the cursor x position
            int x = Math.round(((touchX - bx)/ax - x_center2)*50.0f)+50;

            s_tmp = "Speed" + "~" + x;
        }

        canvas.drawText(s_tmp, ax * (x_center - 0.4f) + bx, ay* (y_center - 1.66f - 0.1f) + by, text_paint);
        if (isSpeedSelected) {
            selectedline_paint.setStrokeWidth(abs_ax * 0.05f / 4.0f * 2.0f);
            // The selection line follows the raw touch x and is 0.6 model units tall, taller than
            // the marker.
            float x = selectedSpeedLine;
            canvas.drawLine(x,ay * (y_center2-0.3f) + by,x,ay * (y_center2+0.3f) + by, selectedline_paint);
        }

        // draw the touch indicator
        if(isTouched && !isSpeedSelected) {
            // The indicator radius scales with abs_ax but never falls below 5 pixels. The
            // indicator is hidden during a drag because the selection line takes its place.
            float extra_r = abs_ax * 3.0f/128.0f;
            if (extra_r < 5.0f) {
                extra_r = 5.0f;
            }
            canvas.drawCircle(touchX, touchY, extra_r, touch_paint);
        }

    }

    /**
     * Draws a rounded square badge at x_center, offset by rel_y, holding a circle and a polyline
     * figure. The figure is grey when EFIX is off, green when all three states are 3, yellow when
     * all are above 0, and red otherwise.
     */
    protected void drawWheelchairIcon(Canvas canvas, float rel_y, boolean efix, int joystick_state, int box_state, int wheelchair_state){
        Paint p = null;

        // The badge side is 1.25 axis units. The corner radius is one fifth of the larger side and
        // also sets the circle radius below.
        float scaling_factor = 1.25f;
        float x0 = ax * x_center + bx;
        float y0 = ay* (y_center + rel_y) + by;
        float wx2 =  abs_ax * scaling_factor;
        float wy2 = abs_ay * scaling_factor;
        float padding_lowerbound;
        if(wx2 > wy2) padding_lowerbound = wx2 / 5.0f;
        else padding_lowerbound = wy2 / 5.0f;

        // draw the background icon
        pre_allocated_rectf.set(x0-wx2/2.0f, y0-wy2/2.0f, x0+wx2/2.0f, y0+wy2/2.0f);
        canvas.drawRoundRect(pre_allocated_rectf, padding_lowerbound, padding_lowerbound, transparent_pad_paint);
        p = transparent_greyish_paint;
        if(efix){
            if(joystick_state == 3 && box_state == 3 && wheelchair_state == 3){
               p = transparent_greenish_paint;
            }
            else if((joystick_state > 0) && (box_state > 0) && (wheelchair_state > 0))
                p = transparent_yellowish_paint;
            else
                p = transparent_reddish_paint;
        }
        // Stroke width is one 32nd of the badge height, with a floor of 1 pixel. The chosen paint
        // is a shared field, so its width is set again on every call.
        float path = wy2/32.0f;
        if(path < 1.0f) path = 1.0f;
        p.setStrokeWidth(path); // drawing circle
        canvas.drawCircle(x0, y0+wy2/7.0f, padding_lowerbound*2.0f/3.0f, p);

        // rewind clears the reused Path, so points do not pile up across frames and no new Path is
        // allocated.
        wheelchair_figure_path.rewind();
        // path*20/20 equals path, so the figure's reference point sits one stroke width above the
        // circle centre.
        float cy = y0+wy2/7.0f-path*20/20;
        float cr = padding_lowerbound*2.0f/3.0f;
        wheelchair_figure_path.moveTo(x0-cr*20f/12.0f,cy + cr*10f/12.0f);
        wheelchair_figure_path.lineTo(x0-cr,cy - cr);
        wheelchair_figure_path.lineTo(x0+cr,cy - cr);
        wheelchair_figure_path.lineTo(x0+cr*2.0f,cy - cr*30.0f/11.0f);
        canvas.drawPath(wheelchair_figure_path,p);

        // Status squares appear only when EFIX is on and not everything reports 3. From left to
        // right they show the joystick, box and wheelchair states.
        if(efix && !(joystick_state == 3 && box_state == 3 && wheelchair_state == 3)) {
            // draw the box on the bottom of the icon
            float box_y_rel = 0.6f; // the height percent of the wy2
            float box_width = wx2 / 10.0f;
            float box_height = wy2 / 10.0f;

            Paint joystick_paint;
            if(joystick_state > 0) joystick_paint = this.transparent_fill_yellowish_paint;
            else joystick_paint = this.transparent_fill_reddish_paint;

            Paint box_paint;
            if(box_state > 0) box_paint = this.transparent_fill_yellowish_paint;
            else box_paint = this.transparent_fill_reddish_paint;

            Paint wheelchair_paint;
            if(wheelchair_state > 0) wheelchair_paint = this.transparent_fill_yellowish_paint;
            else wheelchair_paint = this.transparent_fill_reddish_paint;

            // Checked after the choice between 0 and above 0, so a state of 3 or more replaces
            // yellow with green.
            if(joystick_state >= 3) joystick_paint = this.transparent_fill_greenish_paint;
            if(box_state >= 3) box_paint = this.transparent_fill_greenish_paint;
            if(wheelchair_state >= 3) wheelchair_paint = this.transparent_fill_greenish_paint;

            pre_allocated_rectf.set(x0-wx2*0.2f-box_width/2.0f, y0+box_y_rel*wy2-box_height/2.0f, x0-wx2*0.2f+box_width/2.0f, y0+box_y_rel*wy2+box_height/2.0f);
            canvas.drawRect(pre_allocated_rectf, joystick_paint);

            // In this case the middle square first gets three layers of translucent green. The box
            // square drawn next on the same rectangle, yellow for box_state 1, then blends over
            // that green base.
            if((joystick_state >= 3 && box_state == 1 && wheelchair_state <= 2)) {
                // joystick on, box not on
                float x_offset = wx2 * 0.0f;
                Paint phantom_paint = this.transparent_fill_greenish_paint;

                pre_allocated_rectf.set(x0 + x_offset - box_width / 2.0f, y0 + box_y_rel * wy2 - box_height / 2.0f, x0 + x_offset + box_width / 2.0f, y0 + box_y_rel * wy2 + box_height / 2.0f);
                canvas.drawRect(pre_allocated_rectf, phantom_paint);
                canvas.drawRect(pre_allocated_rectf, phantom_paint);
                canvas.drawRect(pre_allocated_rectf, phantom_paint);
            }

            pre_allocated_rectf.set(x0+wx2*0.0f-box_width/2.0f, y0+box_y_rel*wy2-box_height/2.0f, x0+wx2*0.0f+box_width/2.0f, y0+box_y_rel*wy2+box_height/2.0f);
            canvas.drawRect(pre_allocated_rectf, box_paint);

            pre_allocated_rectf.set(x0+wx2*0.2f-box_width/2.0f, y0+box_y_rel*wy2-box_height/2.0f, x0+wx2*0.2f+box_width/2.0f, y0+box_y_rel*wy2+box_height/2.0f);
            canvas.drawRect(pre_allocated_rectf, wheelchair_paint);
        }
    }

    /**
     * Prints one status line under the icon. When EFIX is on and all three states are 0 nothing is
     * written, and combinations not matched below also print nothing.
     */
    protected void drawWheelchairText(Canvas canvas,float rel_y, boolean efix, int joystick_state, int box_state, int wheelchair_state){
        float x0 = this.x_center;
        float y0 = this.y_center;
        if (efix) {
            text_reddish_paint.setTextSize(abs_ax * 0.13f);
            text_yellowish_paint.setTextSize(abs_ax * 0.13f);
            text_greenish_paint.setTextSize(abs_ax * 0.13f);
            if (joystick_state != 0 || box_state != 0 || wheelchair_state != 0) {// no status (do not display)
                // Checks run in priority order: any joystick state other than 3 wins, then a
                // wheelchair state of 0, then the exact combinations.
                if (joystick_state != 3) {// joystick not ok
                    canvas.drawText("Joystick Error", ax * (x0 - 0.41f) + bx, ay * (y0 + rel_y + 0.4f) + by, text_reddish_paint);
                } else {
                    if (wheelchair_state == 0) {// wheelchair not ok
                        canvas.drawText("No Wheelchair", ax * (x0 - 0.45f) + bx, ay * (y0 + rel_y + 0.4f) + by, text_reddish_paint);
                    } else {
                        if (joystick_state == 3 && box_state == 1 && wheelchair_state == 1) {
                            canvas.drawText("Not in 'E' mode", ax * (x0 - 0.45f) + bx, ay * (y0 + rel_y + 0.43f) + by, text_yellowish_paint);
                        } else {
                            if (joystick_state == 3 && box_state == 1 && wheelchair_state == 3) {
                                canvas.drawText("Busy", ax * (x0 - 0.17f) + bx, ay * (y0 + rel_y + 0.4f) + by, text_yellowish_paint);
                            } else {
                                if (joystick_state == 3 && box_state == 3 && wheelchair_state == 3) {
                                    canvas.drawText("Running", ax * (x0 - 0.25f) + bx, ay * (y0 + rel_y + 0.4f) + by, text_greenish_paint);
                                }
                            }

                        }
                    }
                }
            }
        }else{
            text_greyish_paint.setTextSize(abs_ax*0.15f);
            canvas.drawText("Disabled", ax * (x0 - 0.3f) + bx, ay* (y0 + rel_y + 0.4f) + by, text_greyish_paint);
        }
    }

    /**
     * Adds an instruction only when the joystick is 3, the box is 1 and the wheelchair is not 3. A
     * wheelchair state of 2 in that case draws no text.
     */
    protected void drawWheelchairHelp(Canvas canvas, float rel_y, boolean efix, int joystick_state, int box_state, int wheelchair_state){
        float x0 = this.x_center;
        float y0 = this.y_center;
        if (efix && joystick_state == 3 && box_state == 1 && wheelchair_state != 3){
            text_paint.setTextSize(abs_ax*0.15f);
            if(wheelchair_state == 0) canvas.drawText("Please turn wheelchair on !", ax * (x0 - 0.9f) + bx, ay* (y0 + rel_y+0.9f) + by, text_paint);
            if(wheelchair_state == 1) canvas.drawText("Please turn wheelchair -- off -- on", ax * (x0 - 1.1f) + bx, ay* (y0 + rel_y+0.9f) + by, text_paint);

        }
    }
}
