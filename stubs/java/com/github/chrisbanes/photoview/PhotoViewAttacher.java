/*
 * Stand-in for PhotoView's PhotoViewAttacher (com.github.chrisbanes.photoview), which no registry
 * here serves. A small working replacement with the members the app calls: it shows the drawable
 * fitted in the ImageView through an image matrix, zooms between the minimum, medium and maximum
 * scale (pinch, double tap), pans the zoomed image, and reports a single tap on the photo as x, y
 * in 0..1 of the drawable.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    // The attacher now driving each view; a new one replaces the earlier one's layout listener.
    private static final Map<ImageView, PhotoViewAttacher> current = new WeakHashMap<>();

    private final ImageView imageView;
    // fits the drawable into the view (scale 1 = whole image visible)
    private final Matrix baseMatrix = new Matrix();
    // the user's zoom and pan on top of the fitted image
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] values = new float[9];

    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private OnPhotoTapListener photoTapListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        PhotoViewAttacher previous = current.put(imageView, this);
        if (previous != null) {
            imageView.removeOnLayoutChangeListener(previous);
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // Panning follows the finger only: no fling continues it after the finger lifts,
                // unlike the library.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // steps minimum -> medium -> maximum -> minimum
                float scale = getScale();
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                // The zoom is applied at once here, whereas the library animates a double-tap
                // zoom.
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
        update();
    }

    /**
     * The value is stored as given here, whereas the library's scale setters throw
     * IllegalArgumentException unless minimum < medium < maximum.
     */
    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        midScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    /** Fits the drawable into the view again and drops any zoom and pan. */
    private void update() {
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = contentWidth();
        float viewHeight = contentHeight();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float fit = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            baseMatrix.setScale(fit, fit);
            baseMatrix.postTranslate((viewWidth - drawableWidth * fit) / 2f, (viewHeight - drawableHeight * fit) / 2f);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms about the focus point, kept between the minimum and maximum scale. */
    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX - imageView.getPaddingLeft(), focusY - imageView.getPaddingTop());
        applyMatrix();
    }

    /** Keeps the image on screen (centred while smaller than the view) and hands the matrix to the view. */
    private void applyMatrix() {
        RectF rect = imageRect();
        if (rect != null) {
            float dx = fitOffset(rect.left, rect.right, contentWidth());
            float dy = fitOffset(rect.top, rect.bottom, contentHeight());
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fitOffset(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    /** Where the drawable is drawn, in the view's content coordinates (inside the padding). */
    private RectF imageRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void reportTap(float x, float y) {
        if (photoTapListener == null) {
            return;
        }
        RectF rect = imageRect();
        if (rect == null) {
            return;
        }
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        // A tap outside the drawn image is dropped here; the library hands such a tap to an
        // OnOutsidePhotoTapListener when one is set.
        if (rect.contains(x, y)) {
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        }
    }

    private float contentWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private float contentHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }
}
