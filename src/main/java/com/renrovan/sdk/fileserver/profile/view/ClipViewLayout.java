/*
 * Shows a picture under a square crop frame. setImageSrc and onSizeChanged both lead to load,
 * which needs the view size, so a Uri given before layout waits for it. load resets the shared
 * matrix, gestures edit it and keepFrameCovered pulls it back after each move. clip inverts the
 * same matrix, so the cut is what shows in the frame.
 */
package com.renrovan.sdk.fileserver.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrovan.sdk.debug.Debug;

import java.io.InputStream;

/**
 * Crop view: the picture drawn through a Matrix under a centred square frame, the area outside
 * the frame dimmed. One finger drags the picture, two fingers pinch to zoom; the picture always
 * covers the frame.
 */
public class ClipViewLayout extends FrameLayout {
    private static final String TAG = "TGS...ClipViewLayout";
    private static final int FRAME_INSET_DP = 24;

    private final ImageView imageView;
    /**
     * Maps decoded-bitmap pixels to view pixels.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private Uri uri;
    private Bitmap bitmap;
    private float lastX, lastY, lastSpan;
    /**
     * A MOVE whose pointer count differs from this one is only recorded, so adding or lifting a
     * finger causes no jump.
     */
    private int lastCount;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the picture anew and centres it over the frame; waits for the view's size if it has none yet.
     */
    public void setImageSrc(Uri uri) {
        this.uri = uri;
        if (getWidth() > 0 && getHeight() > 0) {
            load();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Shorter edge less the inset twice: a 1080 x 1920 view at density 2.625 gives 1080 - 126
        // = 954, at left 63, top 483.
        float side = Math.min(w, h) - 2 * FRAME_INSET_DP * getResources().getDisplayMetrics().density;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        // Reloading resets the matrix, dropping earlier drags and zooms.
        if (uri != null) {
            load();
        }
    }

    private void load() {
        bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the result stays at least view-sized both ways: 4000 x
            // 4000 in 1080 x 1920 stops at 2, since 4 gives 1000 < 1080.
            while (options.outWidth / (options.inSampleSize * 2) >= getWidth()
                    && options.outHeight / (options.inSampleSize * 2) >= getHeight()) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            Debug.E(TAG, "Cannot read " + uri + ": " + e);
        }
        imageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            // The larger ratio makes the short side fill the frame: 400 x 200 under a 954 frame
            // scales by 4.77 to 1908 x 954, with 477 px spare on each side.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                    frame.centerY() - bitmap.getHeight() * scale / 2);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        // A move with the same fingers drags by their centre and zooms by their spread.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            // Both spreads must be nonzero, which also avoids dividing by zero; scaling about the
            // centre keeps the content under the fingers, and a spread growing from 20 to 60
            // triples the size.
            if (span > 0 && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
            keepFrameCovered();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastCount = count;
        return true;
    }

    private void keepFrameCovered() {
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(picture);
        if (picture.width() < frame.width() || picture.height() < frame.height()) {
            // Raises the short side to the frame: 100 x 50 on a 200 frame grows by 4 to 400 x 200;
            // it is remapped because the shift below needs the new bounds.
            float scale = Math.max(frame.width() / picture.width(), frame.height() / picture.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            picture.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(picture);
        }
        // The picture now spans the frame, so at most one side leaves a gap, and that gap is
        // closed: a left edge 30 px inside gives dx = -30.
        float dx = picture.left > frame.left ? frame.left - picture.left
                : picture.right < frame.right ? frame.right - picture.right : 0;
        float dy = picture.top > frame.top ? frame.top - picture.top
                : picture.bottom < frame.bottom ? frame.bottom - picture.bottom : 0;
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // Dims only outside the frame; restore ends the clip.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
    }

    /**
     * The framed part of the picture, in the picture's own pixels; null when no picture is loaded.
     */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        // The inverse maps the frame into decoded-bitmap pixels: the 400 x 200 example yields a
        // 200 x 200 area from x 100.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        // Truncated corner and rounded size with a floor of 1 keep createBitmap's size positive.
        return Bitmap.createBitmap(bitmap, (int) area.left, (int) area.top,
                Math.max(1, Math.round(area.width())), Math.max(1, Math.round(area.height())));
    }
}
