/*
 * Rounds the WebView's corners by drawing the page into an off-screen bitmap, erasing a corner
 * shape at each corner of the visible area, and then drawing that bitmap onto the real canvas.
 * onMeasure stores the view size and draw reads the current scroll offset. The corner methods
 * build their paths from those shared fields and the radius, so they only make sense after both
 * have run.
 */
package com.ts.game.sdk.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CircleWebView extends WebView {
    private Paint bitmapPaint;
    private Paint maskPaint;
    /**
     * Corner radius in canvas pixels. With the default 30, each corner mask fills a 30 by 30
     * square whose inner edge follows an arc cut from a 60 by 60 oval.
     */
    private float radius = 30;
    /**
     * Copied from getScrollX/getScrollY at the start of each draw, so the corner paths sit on the
     * visible part of the content rather than at its origin.
     */
    private int scrollX;
    private int scrollY;

    private int viewHeight;
    private int viewWidth;

    public CircleWebView(Context context) {
        super(context);
        initPaints(context);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the source is transparent. Filling a corner
        // path with this opaque paint therefore clears those pixels instead of painting them
        // white.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path bottomLeft = new Path();
        bottomLeft.moveTo(scrollX, scrollY + viewHeight - radius);
        bottomLeft.lineTo(scrollX, scrollY + viewHeight);
        bottomLeft.lineTo(scrollX + radius, scrollY + viewHeight);
        RectF bottomLeftRect = new RectF(scrollX, scrollY + viewHeight - radius * 2, scrollX + radius * 2,
                scrollY + viewHeight);
        // The arc runs from 90 degrees (the bottom of the oval) to 180 (its left side), so the
        // closed path is the sliver between the corner point and the curve.
        bottomLeft.arcTo(bottomLeftRect, 90, 90);
        bottomLeft.close();
        canvas.drawPath(bottomLeft, maskPaint);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path topLeft = new Path();
        topLeft.moveTo(scrollX, radius);
        topLeft.lineTo(scrollX, scrollY);
        topLeft.lineTo(radius, scrollY);
        RectF topLeftRect = new RectF(scrollX, scrollY, scrollX + radius * 2, scrollY + radius * 2);
        topLeft.arcTo(topLeftRect, -90, -90);
        topLeft.close();

        canvas.drawPath(topLeft, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path bottomRight = new Path();
        bottomRight.moveTo(scrollX + viewWidth - radius, scrollY + viewHeight);
        bottomRight.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        bottomRight.lineTo(scrollX + viewWidth, scrollY + viewHeight - radius);
        RectF bottomRightRect = new RectF(scrollX + viewWidth - radius * 2, scrollY + viewHeight - radius * 2,
                scrollX + viewWidth, scrollY + viewHeight);
        bottomRight.arcTo(bottomRightRect, 0, 90);

        bottomRight.close();
        canvas.drawPath(bottomRight, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path topRight = new Path();
        topRight.moveTo(scrollX + viewWidth, scrollY + radius);
        topRight.lineTo(scrollX + viewWidth, scrollY);
        topRight.lineTo(scrollX + viewWidth - radius, scrollY);
        RectF topRightRect = new RectF(scrollX + viewWidth - radius * 2, scrollY, scrollX + viewWidth, scrollY + radius
                * 2);
        topRight.arcTo(topRightRect, -90, 90);
        topRight.close();

        canvas.drawPath(topRight, maskPaint);
    }


    @Override
    public void draw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();
        // The bitmap reaches from the content origin to the far edge of the visible area, because
        // super.draw paints in scrolled content coordinates. For example, scrollY 200 and height
        // 800 give a bitmap 1000 pixels tall. Bitmap.createBitmap rejects a zero width or height,
        // so this needs a measured, non-empty view.
        final Bitmap bitmap = Bitmap.createBitmap(scrollX + viewWidth, scrollY + viewHeight, Bitmap.Config.ARGB_8888);
        final Canvas tempCanvas = new Canvas(bitmap);
        super.draw(tempCanvas);
        // 角落绘制：擦除四个角的像素，得到圆角效果
        drawTopLeftCorner(tempCanvas); // 绘制左上角
        drawTopRightCorner(tempCanvas); // 绘制右上角
        drawBottomLeftCorner(tempCanvas); // 绘制左下角
        drawBottomRightCorner(tempCanvas); // 绘制右下角

        // The bitmap is drawn at 0,0 because it already uses the same scrolled coordinates as the
        // incoming canvas. A new bitmap is allocated on every draw and recycled here.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * The value is only stored; it is used the next time the view draws.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

}
