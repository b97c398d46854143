/*
 * Draws a joystick feedback view on a unit circle and lets the user drag four vertical calibration
 * lines (LL, LC, CR, RR) and a deadband circle to new values, which are sent as text commands
 * through backwrite. Touch handling works as a small state machine: ACTION_DOWN picks at most one
 * target within 10 hundredths of the radius, ACTION_MOVE tracks or drops it, and ACTION_UP turns
 * the final position into a command. drawTo reads the same selection flags to draw drag feedback
 * and provisional values. Screen and model share one mapping, screen = a*(center + u) + b, where a
 * model value v sits at u = 0.04*v.
 */
package com.brinebex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

//реализация для под-режима DriveMap = 1
public class VisualFeedbackDrawing1 extends VisualFeedbackDrawing {
    protected Paint deadband_paint = new Paint();
    /**
     * Alpha 100 makes this a translucent copy of the deadband colour, used only for the circle
     * that follows the finger during a drag.
     */
    protected Paint selected_db_paint = new Paint();
    protected Paint grey_db_paint = new Paint();
    /**
     * Its colour is reset for every scatter dot and for the highlighted input cursor, so the
     * colour set here is only a starting value.
     */
    protected Paint cursor_extra_paint  = new Paint();

    protected boolean isLineSelected = false;
    /**
     * Index 0..3 in the order LL, LC, CR, RR, matching the order of the lines array in drawTo and
     * the cases in the ACTION_UP switch.
     */
    protected int  selectedLineID    = 0;
    /**
     * Screen x in pixels of the finger, not a model value; drawTo draws the drag indicator line
     * here.
     */
    protected float  selectedLineX   = 0;

    protected boolean isDeadbandSelected = false;
    /**
     * Pixel distance from the circle centre to the finger, stored as a whole number of pixels.
     */
    protected float  selectedDeadbandRadius   = 0;



    /**
     * Input history for the scatter plot: index 0 holds the newest sample, and a timestamp of 0
     * marks an empty slot.
     */
    private double[] xarr = new double[64];
    private double[] yarr = new double[64];
    private long[] tarr = new long[64];

    public VisualFeedbackDrawing1(ControlUnitModel model, BoundedBuffer backwrite, UserSettings usersettings){
        super(model,backwrite,usersettings);

        deadband_paint.setARGB(255, 128, 0, 0); //темно-красный цвет
        selected_db_paint.setARGB(100, 128, 0, 0); //темно-красный цвет
        grey_db_paint.setARGB(255, 150, 150, 150); //темно-серый цвет
        deadband_paint.setStyle(Paint.Style.STROKE);
        selected_db_paint.setStyle(Paint.Style.STROKE);
        grey_db_paint.setStyle(Paint.Style.STROKE);
        deadband_paint.setAntiAlias(true);
        selected_db_paint.setAntiAlias(true);
        grey_db_paint.setAntiAlias(true);

        cursor_extra_paint.setARGB(255,0,0,0); //черный цвет
        cursor_extra_paint.setAntiAlias(true);
        cursor_extra_paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void touchEvent(MotionEvent event){
        // The base handler runs first; every branch below reads touchX and touchY, which this
        // class never assigns.
        super.touchEvent(event);
        if (event.getAction()==MotionEvent.ACTION_UP){
            if(isLineSelected){
                if (model.getMode() == ControlUnitModel.MODE_CONNECTED) {
                    float fx;
                    // Inverts the screen mapping to get the position in radius units, so the
                    // circle edge is at 1 and the centre at 0.
                    fx = (touchX - bx) / ax - x_center;
                    int ix;
                    // Hundredths of the radius, truncated toward zero; the model stores lines in
                    // steps of 4 of these.
                    ix = (int) (fx * 100);
                    switch (selectedLineID) {
                        case 0: //left left
                            // Left lines accept a release between 10 hundredths right of centre
                            // and 110 left of it. For example, with ix = -50 and LC = 5: ix
                            // becomes 50, passes 50 > 20, stays under 100, and rounds 12.5 to 13,
                            // so "LL13" is sent unless LL is already 13.
                            if (ix >= -110 && ix <= 10) { //отрицательное и положительное?
                                ix = -ix;
                                // Keeps LL at least one step further out than LC; a release on or
                                // inside LC is pushed to LC + 1.
                                if (ix <= model.getLC()*4) ix = (model.getLC()+1)*4;
                                if (ix < 0) ix = 0;
                                ix = ix <= 100 ? ix : 100;
                                // Converts hundredths back to model steps; the 100 clamp above
                                // caps the result at 25.
                                ix = (int) Math.round(ix * 0.25);
                                // No command is queued when the value did not change.
                                if (ix != model.getLL()) {
                                    backwrite.try_put("LL" + Integer.toString(ix));
                                }
                            }
                            break;
                        case 1: //left center
                            if (ix >= -110 && ix <= 10) {
                                ix = -ix;
                                // Keeps LC at least one step inside LL; with LL = 0 this gives -4,
                                // which the next line raises to 0.
                                if (ix >= model.getLL()*4) ix = (model.getLL()-1)*4;
                                if (ix < 0) ix = 0;
                                ix = ix <= 100 ? ix : 100;
                                ix = (int) Math.round(ix * 0.25);
                                if (ix != model.getLC()) {
                                    backwrite.try_put("LC" + Integer.toString(ix));
                                }
                            }
                            break;
                        case 2: //center right
                            if (ix >= -10 && ix <= 110) {
                                // Right-side values are positive, so no sign flip is needed; CR is
                                // kept one step inside RR.
                                if (ix >= model.getRR()*4) ix = (model.getRR()-1)*4;
                                if (ix < 0) ix = 0;
                                ix = ix <= 100 ? ix : 100;
                                ix = (int) Math.round(ix * 0.25);
                                if (ix != model.getCR()) {
                                    backwrite.try_put("CR" + Integer.toString(ix));
                                }
                            }
                            break;
                        case 3: //right right
                            if (ix >= -10 && ix <= 110) {
                                // Keeps RR at least one step beyond CR, mirroring the LL rule.
                                if (ix <= model.getCR()*4) ix = (model.getCR()+1)*4;
                                if (ix < 0) ix = 0;
                                ix = ix <= 100 ? ix : 100;
                                ix = (int) Math.round(ix * 0.25);
                                if (ix != model.getRR()) {
                                    backwrite.try_put("RR" + Integer.toString(ix));
                                }
                            }
                            break;
                    }
                }
                // Cleared whether or not a command was sent, so a release while disconnected
                // discards the drag.
                isLineSelected=false;
            }
            if(isDeadbandSelected){
                float fx, fy;
                int ix, iy;
                fx = (touchX - bx)/ax - x_center;
                fy = (touchY - by)/ay - y_center;
                ix = (int) (fx*100);
                iy = (int) (fy*100);
                // Distance from the centre in hundredths, so the deadband depends only on radius
                // and not direction.
                ix = (int)Math.sqrt(ix*ix + iy*iy);
                if (ix<=110) {
                    // Values are capped at 80 hundredths, giving at most 20 steps after rounding;
                    // releases beyond 110 send nothing.
                    ix = ix <= 80 ? ix: 80;
                    ix = (int)Math.round(ix*0.25);
                    if (ix != model.getDeadband()) {
                        backwrite.try_put("Deadband" + Integer.toString(ix));
                    }
                }
                isDeadbandSelected=false;
            }
        }

        // Cancel drops any selection without sending a command.
        if(event.getAction()==MotionEvent.ACTION_CANCEL){
            isLineSelected=false;
            isDeadbandSelected=false;
        }
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            isLineSelected=false;
            isDeadbandSelected=false;
            // Selection is only possible while connected and in the tremor drive map, the only map
            // that draws lines and the deadband.
            if (model.getMode() != ControlUnitModel.MODE_CONNECTED) return;
            if (model.getDriveMap() != ControlUnitModel.DRIVE_MAP_TREMOR) return;
            //здесь только в случае правильного режима DriveMap
            float fx, fy;
            int ix, iy;
            fx = (touchX - bx)/ax - x_center;
            fy = (touchY - by)/ay - y_center;
            ix = (int) (fx*100);
            iy = (int) (fy*100);
            // Touch distance from the origin in hundredths, compared later with the deadband
            // radius.
            int d = (int)Math.sqrt(ix*ix + iy*iy); //вектор тача от начала координат

            int closepoint = Integer.MAX_VALUE;
            int d1;
            // Lines are only candidates inside a square reaching 105 hundredths from the centre;
            // outside it closepoint stays at Integer.MAX_VALUE.
            if (ix>=-105 && ix<=105 && iy>=-105 && iy<=105) {
                int ll = model.getLL()*(-4);
                int lc = model.getLC()*(-4);
                int cr = model.getCR()*(4);
                int rr = model.getRR()*(4);
                int d_ll = Math.abs(ix-ll);
                int d_lc = Math.abs(ix-lc);
                int d_cr = Math.abs(ix-cr);
                int d_rr = Math.abs(ix-rr);
                closepoint = d_ll<Integer.MAX_VALUE?d_ll:Integer.MAX_VALUE;
                closepoint = d_lc<closepoint?d_lc:closepoint;
                closepoint = d_cr<closepoint?d_cr:closepoint;
                closepoint = d_rr<closepoint?d_rr:closepoint;
            }
            int closepointdeadband = Integer.MAX_VALUE;
            // The deadband is a candidate only within 125 hundredths of the centre. The comparison
            // that follows prefers lines on a tie, and if neither is a candidate, MAX <= MAX sends
            // control to the line branch, where the threshold of 10 then rejects the touch.
            if (d<=125) {
                d1 = Math.abs(d - model.getDeadband() * 4);
                closepointdeadband = d1<closepointdeadband?d1:closepointdeadband;
            }

            //в случае разных событий будет выбрано одно с минимальной дистанцией
            if (closepoint<=closepointdeadband) {
                // A line is grabbed only if the finger is within 10 hundredths (2.5 model steps)
                // of it.
                if (closepoint<=10) {
                    //инициализация: определяем  номера точек на осях
                    int ll = model.getLL() * (-4);
                    int lc = model.getLC() * (-4);
                    int cr = model.getCR() * (4);
                    int rr = model.getRR() * (4);
                    //определяем расстояния до каждой точки
                    int d_ll = ix - ll;
                    int d_lc = ix - lc;
                    int d_cr = ix - cr;
                    int d_rr = ix - rr;
                    //флаги близости тача к каждой из четырёх линий
                    boolean l = false, c_l = false, c_r = false, r = false;
                    // More than one flag can be set when lines lie within 20 hundredths of each
                    // other, so the steps below reduce them to one.
                    if (Math.abs(d_ll) <= 10) l = true;
                    if (Math.abs(d_lc) <= 10) c_l = true;
                    if (Math.abs(d_cr) <= 10) c_r = true;
                    if (Math.abs(d_rr) <= 10) r = true;
                    //снова разносим их на левую и правую пары
                    boolean lc_ = l || c_l, cr_ = c_r || r;
                    // When a left and a right line are both near, the side of the touch decides;
                    // exactly at x = 0 the order of preference is LL, RR, LC, then CR.
                    if (lc_ && cr_) {
                        if (ix < 0) {
                            cr_ = false;
                        } else if (ix > 0) {
                            lc_ = false;
                        } else {
                            if (l) {
                                cr_ = false;
                            } else if (r) {
                                lc_ = false;
                            } else if (c_l) { //левая центральная по умолчанию
                                cr_ = false;
                            } else {
                                lc_ = false;
                            }
                        }
                        if (!lc_) l = c_l = false;
                        if (!cr_) c_r = r = false;
                    }
                    // в данной паре дважды активны левая ИЛИ правая точка
                    if (lc_ && l && c_l) {
                        //отн. расстояние
                        if ((d_ll < 0 && d_lc < 0) || ((d_ll <= 0 || d_lc <= 0) && Math.abs(d_ll) <= Math.abs(d_lc))) c_l = false;
                        else l = false;
                    }
                    // Within one pair (the left pair is handled the same way just above), a touch
                    // beyond both lines picks the outer line; otherwise the outer line wins when
                    // the touch is not between the lines on the inner side and is no farther from
                    // it. For example, with CR at 40, RR at 44 and ix = 43: d_cr = 3, d_rr = -1,
                    // so RR is chosen.
                    if (cr_ && c_r && r) {
                        if ((d_cr > 0 && d_rr > 0) || ((d_cr >= 0 || d_rr >= 0) && Math.abs(d_rr) <= Math.abs(d_cr))) c_r = false;
                        else r = false;
                    }

                    //определили что-то (один точный выбор или дважды избранный?)
                    if (l || c_l || c_r || r) {
                        // After the reductions at most one flag remains, so only one of these
                        // assignments takes effect.
                        if (l) this.selectedLineID = 0;
                        if (c_l) this.selectedLineID = 1;
                        if (c_r) this.selectedLineID = 2;
                        if (r) this.selectedLineID = 3;
                        isLineSelected = true;
                        selectedLineX = touchX;
                    }
                }
            }
            else {
                if (closepointdeadband<=10) {
                    // Deadband is chosen only when it is strictly closer than every line and
                    // within 10 hundredths of the current circle.
                    isDeadbandSelected = true;
                    float cx, cy;
                    cx = ax * x_center+bx;
                    cy = ay * y_center+by;
                    cx = touchX - cx;
                    cy = touchY - cy;
                    // Stored in pixels so drawTo can redraw the circle through the finger without
                    // converting back.
                    selectedDeadbandRadius = (int)Math.sqrt(cx*cx+cy*cy);
                }
            }
        }

        if(event.getAction()==MotionEvent.ACTION_MOVE){
            if(isLineSelected){
                float fx, fy;
                int ix, iy;
                fx = (touchX - bx)/ax - x_center;
                fy = (touchY - by)/ay - y_center;
                ix = (int) (fx*100);
                iy = (int) (fy*100);
                // A drag may wander up to 125 hundredths from the centre; leaving that square
                // cancels the selection, so the following ACTION_UP sends nothing.
                if(ix>=-125 && ix<=125 && iy>=-125 && iy<=125) {
                    selectedLineX = touchX;
                    //здесь можно в МИНИ-текст писать значение линейки
                }
                else{
                    //убрать линейку
                    isLineSelected=false;
                }
            }
            if(isDeadbandSelected){
                float fx, fy;
                int ix, iy;
                fx = (touchX - bx)/ax - x_center;
                fy = (touchY - by)/ay - y_center;
                ix = (int) (fx*100);
                iy = (int) (fy*100);
                ix = (int)Math.sqrt(ix*ix + iy*iy);
                // The same 125-hundredth limit applies to the deadband drag, measured as a radius.
                if(ix<=125) {
                    float cx, cy;
                    cx = ax * x_center+bx;
                    cy = ay * y_center+by;
                    cx = touchX - cx;
                    cy = touchY - cy;
                    selectedDeadbandRadius = (int)Math.sqrt(cx*cx+cy*cy);
                    //здесь можно в МИНИ-текст писать значение линейки
                }
                else{
                    //убрать линейку
                    isDeadbandSelected=false;
                }
            }
        }
    }

    @Override
    public void drawTo(Canvas g){
        // The base drawing runs first, then the background paint covers the whole canvas before
        // the circle is drawn.
        super.drawTo(g);

        // фон
        g.drawPaint(background_paint);

        //круг
        float cx = ax*x_center+bx;
        float cy = ay*y_center+by;
        // The limit circle has a radius of one unit, abs_ax pixels.
        float r  = abs_ax*1.0f;

        circle_paint.setStrokeWidth(abs_ax * 0.05f);
        // Shrinks the thick ring by a quarter of its width, so it sits slightly inside the thin
        // radius circle drawn next.
        g.drawCircle(cx,cy,r-abs_ax*0.05f/4,circle_paint); //небольшая правка, чтоб сдвинуть граней ограничения

        radius_paint.setStrokeWidth(abs_ax * 0.05f/2);
        g.drawCircle(cx,cy,r,radius_paint);

        axis_paint.setStrokeWidth(abs_ax*0.05f/8);
        // Axes reach 1.05 units so that they pass just beyond the circle.
        g.drawLine(ax*x_center+bx,ay*(y_center-1.05f)+by,ax*x_center+bx,ay*(y_center+1.05f)+by,axis_paint);
        g.drawLine(ax*(x_center-1.05f)+bx,ay*y_center+by,ax*(x_center+1.05f)+bx,ay*y_center+by,axis_paint);

        // Tick marks every 0.1 unit from -0.9 to 0.9 on the horizontal axis only.
        for(int i=-9;i<=9;i++) {
            g.drawLine(ax*(x_center+i*0.1f)+bx,ay*(y_center-0.005f)+by,ax*(x_center+i*0.1f)+bx,ay*(y_center+0.005f)+by,axis_paint);
        }

        //нет связи?
        if (model.getMode() == ControlUnitModel.MODE_NOT_CONNECTED){
            // With no connection only the empty frame and message are shown.
            drawNoConnectionString(g);
            return;
        }

        int drivemap    = model.getDriveMap();

        //stability DriveMap
        if(drivemap == ControlUnitModel.DRIVE_MAP_STABILITY){
            // The stability map draws its label and four short diagonal marks, then stops before
            // cursors and calibration.
            text_paint.setTextSize(abs_ax*0.15f);
            g.drawText("Stability DriveMap",ax*(x_center-0.65f)+bx,ay*(y_center+1.22f)+by,text_paint);
            radius_paint.setStrokeWidth(abs_ax*0.05f/3);
            g.drawLine(ax*(x_center+0.35f)+bx,ay*(y_center+0.68f)+by,ax*(x_center+0.4f)+bx,ay*(y_center+0.91f)+by,radius_paint);
            g.drawLine(ax*(x_center-0.35f)+bx,ay*(y_center+0.68f)+by,ax*(x_center-0.4f)+bx,ay*(y_center+0.91f)+by,radius_paint);
            g.drawLine(ax*(x_center+0.35f)+bx,ay*(y_center-0.68f)+by,ax*(x_center+0.4f)+bx,ay*(y_center-0.91f)+by,radius_paint);
            g.drawLine(ax*(x_center-0.35f)+bx,ay*(y_center-0.68f)+by,ax*(x_center-0.4f)+bx,ay*(y_center-0.91f)+by,radius_paint);
            return; //нечему быть выведенным дальше
        }

        //"scatter plot"
        if(usersettings.draw_input_scatter_plot) {
            ControlUnitModel.JXY_t jxy = model.getJXY();
            // A sample is added only when its timestamp differs from the newest stored one, so
            // redraws without new input do not duplicate points.
            if (jxy.isValid() && jxy.time != tarr[0]) {
                // Shifts the whole history one slot toward the end; the oldest sample at index 63
                // is dropped.
                for (int i = 63; i >= 1; --i) {
                    tarr[i] = tarr[i - 1];
                    xarr[i] = xarr[i - 1];
                    yarr[i] = yarr[i - 1];
                }
                tarr[0] = jxy.time;
                xarr[0] = jxy.Xin;
                yarr[0] = jxy.Yin;
            }
            if (jxy.isValid()) {

                long t = System.currentTimeMillis();
                // Iterates from oldest to newest so newer dots are drawn on top.
                for (int i = 63; i >= 0; --i) {
                    long p = tarr[i];
                    double x = xarr[i];
                    double y = yarr[i];

                    // Skips empty slots and timestamps later than the current clock.
                    if (p == 0 || p > t)
                        continue;
                    // Age in 100 ms steps; anything older than 63 steps (6.3 s) is not drawn.
                    p = (t - p) / 100;
                    if (p > 63)
                        continue;
                    // Fades from yellow (255,255,0) at age 0 to grey (200,200,200) at age 63; at
                    // age 31 integer maths gives (228,228,98).
                    int color = (int) (255 - 55 * p / 63);
                    int color2 = (int) (200 * p / 63);
                    cursor_extra_paint.setARGB(255, color, color, color2); //"желтый" цвет для точек расширенного вывода

                    // Input values use the same 0.04 scale as the calibration values, so a sample
                    // and a line with the same number line up.
                    cx = ax * (x_center + (float) (x * 0.04f)) + bx;
                    cy = ay * (y_center + (float) (y * 0.04f)) + by;
                    float cr = abs_ax * 4 / 128;
                    // Dot radius is abs_ax/32 pixels but never below 5 pixels on small views.
                    if (cr < 5) cr = 5;
                    g.drawCircle(cx, cy, cr, cursor_extra_paint);
                }
            }
        }

        //надпись с DriveMap
        if(drivemap != ControlUnitModel.DRIVE_MAP_TREMOR) {
            text_paint.setTextSize(abs_ax*0.15f);
            g.drawText("DriveMap is OFF",ax*(x_center-0.6f)+bx,ay*(y_center+1.22f)+by,text_paint);
        }

        //линии калибровки
        if (drivemap == ControlUnitModel.DRIVE_MAP_TREMOR) {
            int ll = model.getLL();
            int lc = model.getLC();
            int cr = model.getCR();
            int rr = model.getRR();
            int deadband = model.getDeadband();

            calibration_paint.setStrokeWidth(abs_ax*0.05f/4);
            greyline_paint.setStrokeWidth(abs_ax*0.05f/4*2);
            float[] lines = new float[4];
            // Left values are negated so LL and LC lie left of centre; the array order sets
            // selectedLineID.
            lines[0] = -0.04f * ll;
            lines[1] = -0.04f * lc;
            lines[2] = 0.04f * cr;
            lines[3] = 0.04f * rr;
            for (int i=0; i<4; i++){
                float line = lines[i];
                float p1 = ax*(x_center+line)+bx;
                float p2 = ay*(y_center-1-0.05f)+by;
                float p3 = ax*(x_center+line)+bx;
                float p4 = ay*(y_center+1+0.05f)+by;
                // The grabbed line is redrawn in a thicker grey while dragging; the others keep
                // the calibration paint.
                if (isLineSelected && i==selectedLineID)
                    g.drawLine(p1,p2,p3,p4,greyline_paint);
                else g.drawLine(p1,p2,p3,p4,calibration_paint);
            }
            deadband_paint.setStrokeWidth(abs_ax*0.05f/4);
            grey_db_paint.setStrokeWidth(abs_ax*0.05f/4*2);

            cx = ax*x_center+bx;
            cy = ay*y_center+by;
            // abs_ax*0.01*deadband*4 equals 0.04*deadband units, the same scale as the lines.
            r  = abs_ax* 0.01f*deadband*4;
            if (isDeadbandSelected)
                g.drawCircle(cx, cy, r, grey_db_paint); //ИЗ 80
            else g.drawCircle(cx, cy, r, deadband_paint); //ИЗ 80
        }


        if(usersettings.draw_input_cursor) {
            ControlUnitModel.JXY_t jxy = model.getJXY();
            // The input cursor is drawn after the scatter plot and, when the plot is on, in its
            // newest-point yellow so it reads as the plot's head.
            if (jxy.isValid()) {
                cx = ax * (x_center + (float) (jxy.Xin * 0.04f)) + bx;
                cy = ay * (y_center + (float) (jxy.Yin * 0.04f)) + by;
                float cr = abs_ax * 4 / 128;
                if (cr < 5) cr = 5;
                g.drawCircle(cx, cy, cr, cursor_in_paint);
                if (usersettings.draw_input_scatter_plot) { //пока не будет доли
                    cursor_extra_paint.setARGB(255, 255, 160, 0); //"желтый" цвет для точек расширенного вывода
                    g.drawCircle(cx, cy, cr, cursor_extra_paint);
                }
            }
        }

        if(usersettings.draw_output_cursor) {
            ControlUnitModel.JXY_t jxy = model.getJXY();
            // The output cursor disappears 300 ms after the last sample's timestamp.
            if (jxy.isValid() && System.currentTimeMillis() <= jxy.time+300){ //удержание точки 300 ms
                cx = ax * (x_center + (float) (jxy.Xout * 0.04f)) + bx;
                cy = ay * (y_center + (float) (jxy.Yout * 0.04f)) + by;
                float cr = abs_ax * 4 / 128;
                if(cr<5)cr = 5;
                g.drawCircle(cx, cy, cr, cursor_out_paint); //ИЗ 4 дел, 128=макс вых значение
            }
        }

        if(drivemap == ControlUnitModel.DRIVE_MAP_TREMOR) {
            int ll = model.getLL();
            int lc = model.getLC();
            int cr = model.getCR();
            int rr = model.getRR();
            int deadband = model.getDeadband();

            text_paint.setTextSize(abs_ax * 0.15f);

            String s_ll = "LL=" + Integer.toString(ll);
            String s_lc = "LC=" + Integer.toString(lc);
            String s_cr = "CR=" + Integer.toString(cr);
            String s_rr = "RR=" + Integer.toString(rr);
            String s_deadband = "Deadband=" + Integer.toString(deadband);
            if (isLineSelected) {
                float fx;
                fx = (touchX - bx)/ax - x_center;
                // The provisional value is truncated (>>2) and not clamped, unlike the rounding on
                // release; at 50 hundredths it shows 12, though 13 is sent.
                int selectedValue = (int) Math.abs(fx*100);
                selectedValue = selectedValue >> 2; //грубое выделение для записи (/4)
                switch (selectedLineID){
                    case 0: s_ll = "LL~" + Integer.toString(selectedValue);break;
                    case 1: s_lc = "LC~" + Integer.toString(selectedValue);break;
                    case 2: s_cr = "CR~" + Integer.toString(selectedValue);break;
                    case 3: s_rr = "RR~" + Integer.toString(selectedValue);break;
                }
            }
            if (isDeadbandSelected) {
                float fx, fy;
                fx = (touchX - bx) / ax - x_center;
                fy = (touchY - by) / ay - y_center;
                int ix, iy;
                ix = (int) (fx * 100);
                iy = (int) (fy * 100);
                // Same truncated radius/4 preview, while release rounds and caps the value at 20.
                int selectedValue = (int) Math.sqrt(ix * ix + iy * iy) >> 2; //грубое выделение для записи (/4)
                s_deadband = "Deadband~" + Integer.toString(selectedValue);
            }

            g.drawText(s_ll,ax*(x_center-1.05f)+bx,ay*(y_center+1.45f)+by,text_paint);
            g.drawText(s_lc,ax*(x_center-1.05f)+bx,ay*(y_center+1.25f)+by,text_paint);
            g.drawText(s_cr,ax*(x_center+0.5f)+bx,ay*(y_center+1.25f)+by,text_paint);
            g.drawText(s_rr,ax*(x_center+0.5f)+bx,ay*(y_center+1.45f)+by,text_paint);
            // Labels are placed outside the circle: line values below it in left and right
            // columns, the deadband value above it.
            g.drawText(s_deadband,ax*(x_center-0.5f)+bx,ay*(y_center-1.5f)+by,text_paint);
        }


        //линии калибровки
        if (drivemap == ControlUnitModel.DRIVE_MAP_TREMOR) {
            if (isLineSelected) {
                selectedline_paint.setStrokeWidth(abs_ax * 0.05f / 4 * 2);
                // Drawn at the raw finger x, so it moves freely between model steps.
                g.drawLine(selectedLineX, ay * (y_center - 1.05f) + by, selectedLineX, ay * (y_center + 1.05f) + by, selectedline_paint);
                //проблема в том что 4 из пяти линий остается черного цвета -> нужно еще потом такое же нарисовать, но без закраса
            }
            if (isDeadbandSelected) {
                selected_db_paint.setStrokeWidth(abs_ax * 0.05f / 4 * 2);
                cx = ax * x_center + bx;
                cy = ay * y_center + by;
                // The translucent circle follows the finger radius recorded by the touch handler,
                // not the model value.
                r  = selectedDeadbandRadius;
                g.drawCircle(cx, cy, r, selected_db_paint);
            }
        }

        //вывод точки ТАЧА - при не выбранной линейки (но выбранный Deadband можно выбрать)
        if(isTouched && !isLineSelected && !isDeadbandSelected){
            // The plain touch marker is skipped during any drag, since the drag feedback already
            // shows the finger position.
            cx = touchX;
            cy = touchY;
            float cr = abs_ax*3/128;
            if(cr<5)cr = 5;
            g.drawCircle(cx,cy,cr,touch_paint);
        }
    }
}
