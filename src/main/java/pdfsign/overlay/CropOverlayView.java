/*
 * Draws a crop guide over the whole view: a dim layer, a clear rectangle inset by 4% of the width,
 * a thin border, thick corner marks and a rule-of-thirds grid. onSizeChanged stores the size and
 * asks for a redraw. onDraw computes every coordinate from those stored values, so before the
 * first size change all geometry collapses to zero.
 */
package pdfsign.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.daltevik.pdfsign.util.Utils;

public class CropOverlayView extends View {

    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int width;
    private int height;

    private final Rect frame = new Rect();

    public CropOverlayView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints () {
        // Drawing into a software layer lets holePaint's CLEAR mode erase pixels already drawn in
        // this view, which is how the frame is cut out of the dim layer.
        setLayerType(View. LAYER_TYPE_SOFTWARE, null);
        holePaint.setColor(Color.TRANSPARENT);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The border and corner widths go through the spToPx helper with 1.2 and 4.5, while the
        // grid's 0.8 is used as given.
        strokePaint.setStrokeWidth(Utils.instance.spToPx (getContext(), 1.2f));

        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(Utils.instance.spToPx (getContext(), 4.5f));

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.8f);
    }

    @Override
    protected void onDraw (Canvas canvas) {

        // Clears anything left in the layer before the dim color is laid down.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.parseColor("#993C5063"));           // Semi-transparent dim layer

        // Both insets come from the width only, even for top and bottom. Example: a 1000 by 1500
        // view gives padding 40 and cornerLen 180, so the frame runs from (40,40) to (960,1460).
        int padding = (int)(width * 0.04);
        int cornerLen = (int)(width * 0.18);

        frame.top = padding;
        frame.bottom = height - padding;
        frame.left = padding;
        frame.right = width - padding;

        // Clear the frame area out of the dim layer
        canvas.drawRect(frame, holePaint);

        canvas.drawLine(padding, padding, width - padding, padding, strokePaint);         // Top line
        canvas.drawLine(width - padding, padding, width - padding, height - padding, strokePaint);  // Right
        canvas.drawLine(width - padding, height - padding, padding, height - padding, strokePaint);  // Bottom
        canvas.drawLine(padding, height - padding, padding, padding, strokePaint);      // Left

        // Corner 1
        canvas.drawLine(padding, padding, cornerLen, padding, cornerPaint);
        canvas.drawLine(padding, padding, padding, cornerLen, cornerPaint);

        // Corner 2
        canvas.drawLine(width - padding, padding, width - cornerLen, padding, cornerPaint);
        canvas.drawLine(width - padding, padding, width - padding, cornerLen, cornerPaint);

        // Corner 3
        canvas.drawLine(width - padding, height - padding, width - cornerLen, height - padding, cornerPaint);
        canvas.drawLine(width - padding, height - padding, width - padding, height - cornerLen, cornerPaint);

        // Corner 4
        canvas.drawLine(padding, height - padding, cornerLen, height - padding, cornerPaint);
        canvas.drawLine(padding, height - padding, padding, height - cornerLen, cornerPaint);

        // Grid Vertical
        int vertStart = padding * 2;
         // The space is the inner width (width minus both paddings) split in three with truncating
         // division. For width 1000 that is 920 / 3 = 306, so the lines fall at x 346 and 652.
         int verticalSpace = (width - vertStart) / 3;
        canvas.drawLine(padding + verticalSpace, padding, padding + verticalSpace, height - padding, gridPaint);
        canvas.drawLine(padding + (verticalSpace * 2), padding, padding + (verticalSpace * 2), height - padding, gridPaint);

        // Grid Horizontal
        int horizStart = padding * 2;
         // Same rule for the height: 1500 gives 1420 / 3 = 473, so the lines fall at y 513 and
         // 986.
         int horizontalSpace = (height - horizStart) / 3;
        canvas.drawLine(padding, padding + horizontalSpace, width - padding, padding + horizontalSpace, gridPaint);
        canvas.drawLine(padding, padding + (horizontalSpace * 2), width - padding, padding + (horizontalSpace * 2), gridPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Forces onDraw to run again so the frame, corners and grid follow the new size.
        invalidate();
    }
}
