/*
 * Dissolves a bitmap away. setBitmap() copies the image into an offscreen bitmap, and each frame
 * drawStep() erases cells of a 24-column by 5-row grid on that copy. The sweep moves one column
 * leftward per frame, starting at column 23. onDraw() runs a step, draws the copy and schedules
 * the next redraw 24 ms later; after column 0 the copy is dropped and the listener is told. Hiding
 * the view stops the loop.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.badlogic.gdx.utils.IntArray;

public class MosaicView extends View{

    public interface OnMosaicCompleteListener{
        void complete();
    }

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;

    private OnMosaicCompleteListener listener;

    public void setListener(OnMosaicCompleteListener listener) {
        this.listener = listener;
    }

    float width, height;
    /**
     * Gates all of onDraw's work. setBitmap() sets it, and hiding the view clears it.
     */
    boolean running;
    int rowCount = 5;
    /**
     * The column to erase next; -1 means every step has run.
     */
    int currentColumn = 23;

    public MosaicView(@NonNull Context context) {
        this(context, null);
    }

    public MosaicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void reset(){
        phase = 0;

        initColumns();
    }

    private void setupPaint(){

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Cycles 0, 1, 2, one value per step. reset() sets it to 0, so column 23 always gets phase 0.
     */
    int phase = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {

            if (currentColumn != -1) {
                // An exception from a step is swallowed and the next frame is still scheduled.
                try {
                    drawStep();
                } catch (Exception e) {
                }

                // Each drawn frame schedules the next, giving one step about every 24 ms while
                // running.
                postDelayed(MosaicView.this::invalidate, 24);
            } else {
                // Once done, the copy is dropped so nothing more is drawn. running is cleared only
                // when a listener is set.
                bitmap = null;
                if (listener != null){
                    listener.complete();
                    running = false;
                }
            }
            
            // The copy is drawn unscaled at the top-left corner.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }

        }
        super.onDraw(canvas);
    }

    public void setBitmap(Bitmap bitmap){
        this.height = bitmap.getHeight();
        this.width = bitmap.getWidth();

        this.reset();

        this.paint = new Paint();

        // Restarts the sweep at the rightmost column.
        currentColumn = 23;

        // Both sizes come from the source bitmap, so a cell is 1/24 of its width and 1/5 of its
        // height.
        this.bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);

        this.setupPaint();

        // The paint has no transfer mode yet, so the source is copied as is. drawStep() sets
        // DST_OUT afterwards.
        this.canvas.drawBitmap(bitmap, 0, 0, paint);

        this.running = true;

        this.invalidate();
    }

    public void drawStep(){

        paint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the copy wherever a cell rectangle is drawn, leaving it transparent
        // there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Example: a 480 by 200 bitmap gives cells of 20 by 40, and column 23 spans x 460 to 480.
        float perWidth = width / 24;
        float perHeight = height / 5;
        //draw three lines

        IntArray column = columns[currentColumn];
        // Three random rows of the current column go each step, leaving two of its five.
        for(int i = 0; i < 3; ++ i){

            int temp = randomRow(column.size);

            int lineToDisappear = column.removeIndex(temp);
            RectF oval = new RectF();
            oval.set(currentColumn * perWidth, lineToDisappear * perHeight, currentColumn * perWidth + perWidth , lineToDisappear * perHeight + perHeight);

            canvas.drawRect(oval, paint);
        }

        // Because phase 0 falls on column 23, phase 1 lands on columns 22, 19, and so on, and
        // phase 2 on 21, 18, and so on. So currentColumn + 1 and + 2 never pass 23.
        if (phase == 1) {
            column = columns[currentColumn + 1];
            int temp = randomRow(column.size);
            int lineToDisappear = column.removeIndex(temp);
            RectF oval = new RectF();
            oval.set((currentColumn + 1) * perWidth, lineToDisappear * perHeight, (currentColumn + 1) * perWidth + perWidth, lineToDisappear * perHeight + perHeight);
            canvas.drawRect(oval, paint);
        }

        // Phase 2 clears what is left of the column two to the right and takes one more row from
        // the next one.
        if (phase == 2) {
            column = columns[currentColumn + 2];
            for(int i = 0; i < column.size; ++ i) {
                int lineToDisappear = column.get(i);
                RectF oval = new RectF();
                oval.set(
                        (currentColumn+2) * perWidth,
                        lineToDisappear * perHeight, (currentColumn + 2) * perWidth + perWidth
                        , lineToDisappear * perHeight + perHeight);
                canvas.drawRect(oval, paint);
            }
            column.clear();

            column = columns[currentColumn + 1];
            int temp = randomRow(column.size);

            int lineToDisappear = column.removeIndex(temp);
            RectF oval = new RectF();
            oval.set((currentColumn + 1) * perWidth, lineToDisappear * perHeight, (currentColumn + 1) * perWidth + perWidth, lineToDisappear * perHeight + perHeight);

            canvas.drawRect(oval, paint);
        }

        // Once it lies inside the grid, the column three to the right is cleared fully each step.
        if ((currentColumn + 3) <= 23) {
            column = columns[currentColumn + 3];
            for(int i = 0; i < column.size; ++ i){
                int lineToDisappear = column.get(i);
                RectF oval = new RectF();
                oval.set((currentColumn + 3) * perWidth, lineToDisappear * perHeight, (currentColumn + 3) * perWidth + perWidth, lineToDisappear * perHeight + perHeight);
                canvas.drawRect(oval, paint);
            }
            column.clear();
        }

        if (phase >= 2){
            phase = 0;
        }
        else
            phase++;

        // After column 0 this reaches -1, which onDraw() treats as finished.
        currentColumn -= 1;
    }

    private int randomRow(int bound){
        // Math.random() * 100 lies in [0, 100), and the remainder is truncated to a row index
        // below bound. For example, 43.7 % 3 = 1.7 gives 1.
        return (int)(Math.random() * 100 % bound);
    }

    IntArray[] columns;
    /**
     * Each of the 24 columns starts with rows 0 to 4. drawStep() removes rows from these lists as
     * it erases them.
     */
    private void initColumns(){
        columns = new IntArray[24];
        for (int i = 0; i < columns.length; ++ i) {
            columns[i] = new IntArray();
            for (int row = 0; row < 5; ++row) {
                columns[i].add(row);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE stops the loop, and only setBitmap() starts it again.
        if (visibility != VISIBLE)
            this.running = false;
    }
}
