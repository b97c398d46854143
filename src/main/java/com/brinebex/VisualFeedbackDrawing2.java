package com.brinebex;

import android.graphics.Canvas;
import android.view.MotionEvent;

import vfd.BoundedBuffer;
import vfd.ControlUnitModel;

/**
 * Draws the X-offset control on top of the base view and lets the user drag the offset line;
 * isLineSelected is true only between a DOWN near the line and the following UP, CANCEL or far
 * MOVE.
 */
public class VisualFeedbackDrawing2 extends VisualFeedbackDrawing {

    protected boolean isLineSelected = false;
    protected float selectedLineX = 0f;

    public VisualFeedbackDrawing2(ControlUnitModel model, BoundedBuffer backwrite, UserSettings user_settings) {
        super(model, backwrite, user_settings);
    }

    @Override
    public void touchEvent(MotionEvent event) {
        super.touchEvent(event);
        // реализация "смещения оси Х"
        // чтобы сместить ось Х надо нажать рядом с линией смещения
        // после чего, не убирая палец переместить его
        int event_action = event.getAction();

        if((event_action) == MotionEvent.ACTION_UP) { // отпускание нажатие
            if(isLineSelected) {
                int mode = model.getMode();
                if (mode == ControlUnitModel.MODE_CONNECTED) {
                    // Converts the release point to percent of the plot, where 0 is x_center and
                    // 100 is one unit of ax; e.g. touchX = bx + ax*(x_center + 0.42) gives pX =
                    // 42.
                    float percX = (touchX-bx)/ax-x_center;
                    int pX = (int)(100*percX);
                    float percY = (touchY-by)/ay-y_center;
                    int pY = (int)(100*percY);
                    // The release must lie within ±100 horizontally and -5..105 vertically,
                    // otherwise the drag is dropped and nothing is sent.
                    if((pX>=-100)&&(pX <= 100)&&(pY >= -5)&&(pY <= 105)) {
                        // нажатие попало в нужный интервал
                        // отправка команды на смещение оси х
                        if(pX < -89) pX = -89;
                        // The sent offset is held to ±89 even though the release window reaches
                        // ±100, so a release at pX = 97 sends XCorr89.
                        if(pX > 89) pX = 89;
                        int new_corr_value = pX;
                        // A command goes out only when the new value differs from getXCorr().
                        if(new_corr_value != model.getXCorr()) { // если что-то изменилось, то посылаем
                            backwrite.try_put("XCorr"+String.valueOf(new_corr_value));
                        }
                    }
                }
                // Cleared whether or not a command was sent, so every UP ends the drag.
                isLineSelected = false;
            }
        }

        if((event_action) == MotionEvent.ACTION_CANCEL) { // отмена нажатия
            isLineSelected = false;
        }

        if((event_action) == MotionEvent.ACTION_DOWN) { // нажатие
            // проверка, попало ли нажатие в зону выбора сдвига оси Х
            isLineSelected = false;
            int mode = model.getMode();
            // Selection is only possible in mode 0 with the drive map set to 1, the same state in
            // which drawTo draws the offset line.
            if((mode == ControlUnitModel.MODE_CONNECTED) && (model.getDriveMap() == ControlUnitModel.DRIVE_MAP_TREMOR)) { // возможно нажатие
                // преобразование координат к процентам
                float percX = (touchX-bx)/ax-x_center;
                int pX = (int)(100*percX);
                float percY = (touchY-by)/ay-y_center;
                int pY = (int)(100*percY);
                // Stays at Integer.MAX_VALUE when the press is outside the window, so the ≤10
                // check below fails.
                int min_distanse = Integer.MAX_VALUE; // инициализация переменной, в которую будет сохранено минимальное расстояние до оси Х
                if((pX>=-105)&&(pX <= 105)&&(pY >= -5)&&(pY <= 105)) { // попадание в интервал вертикально
                    min_distanse = Math.abs(pX-model.getXCorr());
                }
                // A press within 10 percent (0.1*ax) of the current offset line selects it.
                if(min_distanse <= 10) { // попало в нужный интервал
                    isLineSelected = true;
                    selectedLineX = touchX;
                }
            }
        }


        if((event_action) == MotionEvent.ACTION_MOVE) { // движение при нажатии
            if(isLineSelected) {
                float percX = (touchX - bx) / ax - x_center;
                int pX = (int) (100 * percX);
                float percY = (touchY - by) / ay - y_center;
                int pY = (int) (100 * percY);
                // The window while dragging is wider than on press or release (±125, -21..125), so
                // small overshoots keep the drag alive; beyond it the selection is dropped.
                if ((pX >= -125) && (pX <= 125) && (pY >= -21) && (pY <= 125)) { // попадание в интервал вертикально
                    selectedLineX = touchX;
                }
                else { // выход за интервал слишком далеко, перерисовка
                    isLineSelected = false;
                }
            }
        }
    }

    @Override
    public void drawTo(Canvas graph) {
        super.drawTo(graph); // вычисление основных параметров отрисовки

        // ============================================= ОБОДОК ================================
        // заливка одним цветом
        graph.drawPaint(background_paint);

        // центр экрана
        final float cx = bx+ax*x_center,cy = by+ay*y_center;
        // размер обоика
        final float radius = abs_ax*1.0f;

        // линия обоика
        circle_paint.setStrokeWidth(abs_ax*0.05f);
        // The ring is drawn a quarter stroke inside the radius.
        graph.drawCircle(cx,cy,radius-(abs_ax*0.05f)/4f, circle_paint);

        // заполнение центра
        radius_paint.setStrokeWidth(abs_ax*0.05f/2.0f);
        // Drawn after the ring so its thinner stroke lies over the ring's inner edge.
        graph.drawCircle(cx,cy,radius, radius_paint);

        // =============================== ЗАКРАШИВАНИЕ ЧАСТИ КРУГА С Y<0 =========================

        graph.drawRect(cx-radius-(abs_ax*0.05f)/4f,cy,cx+radius+(abs_ax*0.05f)/4f,cy+radius+(abs_ax*0.05f)/4.0f,background_paint);

        // =============================== РИСОВАНИЕ ГОРИЗОНТАЛЬНОЙ ЛИНИИ =========================
        graph.drawLine(cx-radius-(abs_ax*0.05f)/4f,cy,cx+radius+(abs_ax*0.05f)/4f,cy,radius_paint);

        // =============================== РИСОВАНИЕ ОСИ Х ======= =================================
        axis_paint.setStrokeWidth(abs_ax*0.05f/8.0f);
        graph.drawLine(bx+ax*x_center,by+ay*(y_center-0.05f),bx+ax*x_center,by+ay*(y_center+0.05f),axis_paint);

        // =============================== РИСОВАНИЕ ОСИ Y ======= =================================
        graph.drawLine(bx+ax*(x_center-1.05f),by+ay*(y_center+1.0f),bx+ax*(x_center+1.05f),by+ay*(y_center+1.0f),axis_paint);

        // =============================== РИСОВАНИЕ ДЕЛЕНИЙ НА ЛИНИИ ================================
        for(int i=-10;i<=10;i++) {
            // 21 ticks at 0.1 steps from -1.0 to +1.0 on the lower line.
            graph.drawLine(bx+ax*(x_center+i*0.1f),by+ay*(y_center+1.0f-0.05f),bx+ax*(x_center+i*0.1f),by+ay*(y_center+1.0f+0.05f),axis_paint);
        }
        // ==================================== РИСОВАНИЕ СДВИГА ОСИ Y ===============================
        int mode = model.getMode();
        // With no connection only the frame and scale are shown; the offset line and touch circle
        // are skipped.
        if(mode == ControlUnitModel.MODE_NOT_CONNECTED) { // подключение отсутствует
            drawNoConnectionString(graph);
            return;
        }
        if(model.getDriveMap() != ControlUnitModel.DRIVE_MAP_TREMOR) { // привод выключен
            text_paint.setTextSize(abs_ax*0.15f);
            graph.drawText("Switched Off",bx+ax*(x_center-0.40f)-0.0f,by+ay*(y_center+1.22f),text_paint);
            return;
        }

        // =============================== РИСОВАНИЕ ТЕКСТА СОПРОВОЖДЕНИЯ ===========================
        int xcorr = model.getXCorr();


        calibration_paint.setStrokeWidth((abs_ax*0.05f)/4.0f);
        greyline_paint.setStrokeWidth(((abs_ax*0.05f)/4.0f)*2.0f);
        if(isLineSelected) {
            // The offset line sits at xcorr percent of ax from the center; e.g. xcorr = 30 puts it
            // at x_center + 0.3.
            graph.drawLine(bx + ax * ((x_center) + 0.01f * xcorr), by + ay * (y_center - 0.05f), bx + ax * ((x_center) + 0.01f * xcorr), by + ay * (y_center + 1.05f), greyline_paint);
        } else {
            graph.drawLine(bx + ax * ((x_center) + 0.01f * xcorr), by + ay * (y_center - 0.05f), bx + ax * ((x_center) + 0.01f * xcorr), by + ay * (y_center + 1.05f), calibration_paint);
        }
        int pX = model.getXCorr();
        text_paint.setTextSize(abs_ax*0.17f);
        if(isLineSelected){
            // преобразование координат
            float percX = (selectedLineX-bx)/ax-x_center;
            int pX1 = (int)(100*percX);
            // While dragging, the label shows the finger position as an approximate value,
            // unclamped, unlike the value sent on release.
            graph.drawText("XCorr~"+pX1,bx+ax*((x_center)-0.08f-0.28f),by+ay*(y_center+1.20f),text_paint);
        } else {
            graph.drawText("XCorr="+pX,bx+ax*((x_center)-0.35f),by+ay*(y_center+1.20f),text_paint);
        }

        if(isLineSelected){
            selectedline_paint.setStrokeWidth((abs_ax*0.05f)/4.0f*2.0f);
            graph.drawLine(selectedLineX, by + ay * (y_center - 0.05f), selectedLineX, by + ay * (y_center + 1.05f), selectedline_paint);
        }

        // =============================== РИСОВАНИЕ КРУГА ОТ ПАЛЬЦА =================================
        if (isTouched && (!isLineSelected)) {
            // вычисление радиуса
            float touch_radius = (3.0f*abs_ax/128.0f);
            // минимальный радиус
            if (touch_radius < 5.0f) {
                touch_radius = 5.0f;
            }
            graph.drawCircle(touchX, touchY, touch_radius, touch_paint);
        }
    }
}
