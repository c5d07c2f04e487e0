/*
 * An ImageView that pans and pinch-zooms its bitmap through one shared Matrix. onMeasure fits the
 * bitmap to the view, centres it and resets the zoom to 1. The touch listener passes each event to
 * a ScaleGestureDetector, then drags the image within the limits held in maxTransX and maxTransY.
 * ScaleListener multiplies currentZoom by a step factor between 0.95 and 1.05, keeps the zoom
 * between minZoom and maxZoom, and recomputes those limits. setImageBitmap must run before
 * measuring, because the fit divides by the bitmap's size.
 */
package es.syvovio.bhtdroid.pedir;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * Where the current touch began. On ACTION_UP it is compared with the lift point to tell a tap
     * from a drag.
     */
    public PointF startPoint = new PointF();
    public Matrix matrix = new Matrix();
    /**
     * The previous drag position. Each move translates the image by the difference from this
     * point.
     */
    public PointF lastPoint = new PointF();
    public ScaleGestureDetector scaleDetector;
    /**
     * Scratch copy of the nine matrix entries. Indexes 2 and 5 hold the x and y translation.
     */
    public float[] matrixValues;
    public float offsetX, offsetY;// x,y offsets that center the image in the view
    public float imageWidth, imageHeight;// dim of drawable
    public float viewWidth, viewHeight;// dim of viewing window
    /**
     * Holds NONE, DRAG or ZOOM. Only DRAG lets ACTION_MOVE pan the image.
     */
    public int touchMode = 0;
    public float currentZoom = 1f;// zoomed in or out
    public float minZoom = 1f;// max zooming out is FIT_CENTER
    public float maxZoom = 3f;// max zooming in is maxZoom max
    public float contentWidth, contentHeight;// height and width of the image fitted to the view
    /**
     * The furthest negative translation allowed at the current zoom, recomputed on every measure
     * and every scale step. For example, a view 1000 wide at zoom 2 with offsetX 0 gives 2000 -
     * 1000 - 0 = 1000.
     */
    public float maxTransX, maxTransY;

    public TouchImageView(Context context) {
        super(context);
        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // onMeasure replaces this with setScale before the image is first laid out.
        matrix.setTranslate(1f, 1f);

        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The matrix set through setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {

                // The detector runs first so that onScaleBegin can switch touchMode to ZOOM, which
                // stops the drag branch from running during a pinch.
                scaleDetector.onTouchEvent(rawEvent);

                matrix.getValues(matrixValues);
                float curTransX = matrixValues[2];
                float curTransY = matrixValues[5];

                PointF currentPoint = new PointF(rawEvent.getX(), rawEvent.getY());

                // The raw action value is compared, so a pointer-up that carries a non-zero
                // pointer index matches no case.
                switch (rawEvent.getAction()) {

                    case MotionEvent.ACTION_POINTER_UP:
                        // After a pinch ends, dragging stays off until a new ACTION_DOWN.
                        touchMode = NONE;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(rawEvent.getX(), rawEvent.getY());
                        startPoint.set(lastPoint);
                        touchMode = DRAG;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == DRAG) {

                            float dx = currentPoint.x - lastPoint.x;
                            float dy = currentPoint.y - lastPoint.y;

                            // Keep the image inside the view at the current zoom
                            float sizeX = Math.round(contentWidth * currentZoom);
                            float sizeY = Math.round(contentHeight * currentZoom);

                            // Content narrower than the view pans only vertically, with y kept
                            // between -maxTransY and 0. Example: y is -50, dy is -80 and maxTransY
                            // is 100; the sum -130 is past -100, so dy becomes -50 and y lands on
                            // -100.
                            if (sizeX < viewWidth) {
                                if ((curTransY + dy) > 0)
                                    dy = -curTransY;
                                else if ((curTransY + dy) < -maxTransY)
                                    dy = -(curTransY + maxTransY);
                                dx = 0.0f;
                            } else if (sizeY < viewHeight) {
                                if ((curTransX + dx) > 0)
                                    dx = -curTransX;
                                else if ((curTransX + dx) < -maxTransX)
                                    dx = -(curTransX + maxTransX);
                                dy = 0.0f;
                            } else {
                                if ((curTransX + dx) > 0)
                                    dx = -curTransX;
                                else if ((curTransX + dx) < -maxTransX)
                                    dx = -(curTransX + maxTransX);
                                if ((curTransY + dy) > 0)
                                    dy = -curTransY;
                                else if ((curTransY + dy) < -maxTransY)
                                    dy = -(curTransY + maxTransY);
                            }

                            // postTranslate applies after the existing scale, so dx and dy are
                            // screen pixels.
                            matrix.postTranslate(dx, dy);
                            lastPoint.set(currentPoint.x, currentPoint.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        // A lift within 3 pixels of the start on both axes counts as a tap and
                        // fires performClick.
                        int xDiff = (int) Math.abs(currentPoint.x - startPoint.x);
                        int yDiff = (int) Math.abs(currentPoint.y - startPoint.y);
                        if ((xDiff < CLICK) && (yDiff < CLICK)) {
                            performClick();
                        }
                        break;
                }

                setImageMatrix(matrix);
                invalidate();
                // Consuming every event keeps the whole gesture coming to this listener, so clicks
                // only happen through performClick above.
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // onMeasure reads these sizes. A null bitmap throws here.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the measure mode is.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scale;
        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        // The smaller ratio fits the whole image. Example: a 1000x800 view and a 500x500 image
        // give 2 and 1.6, so the scale is 1.6, the content is 800x800, offsetX is 100 and offsetY
        // is 0.
        scale = Math.min(scaleX, scaleY);
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        // Every measure resets the zoom and discards any pan or zoom the user had applied.
        currentZoom = 1f;
        float redundantYSpace = viewHeight - (scale * imageHeight);
        float redundantXSpace = viewWidth - (scale * imageWidth);
        offsetY = redundantYSpace / 2;
        offsetX = redundantXSpace / 2;
        matrix.postTranslate(offsetX, offsetY);
        // This equals scale times the bitmap size, which is 800 in the example above.
        contentWidth = viewWidth - 2 * offsetX;
        contentHeight = viewHeight - 2 * offsetY;
        maxTransX = viewWidth * currentZoom - viewWidth - offsetX * 2 * currentZoom;
        maxTransY = viewHeight * currentZoom - viewHeight - offsetY * 2 * currentZoom;
        setImageMatrix(matrix);
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Once a pinch begins, drag handling stays off until the next ACTION_DOWN.
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scx, scy;
            // Each step changes the zoom by at most 5 percent. Example: at zoom 2.9 a factor of
            // 1.05 gives 3.045, which is above the 3 maximum, so the zoom becomes 3 and the factor
            // becomes 3/2.9, about 1.034.
            float mScaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
            float origScale = currentZoom;
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }
            maxTransX = viewWidth * currentZoom - viewWidth - offsetX * 2 * currentZoom;
            maxTransY = viewHeight * currentZoom - viewHeight - offsetY * 2 * currentZoom;


            // While the content fits the view in either dimension, scaling happens about the
            // view's centre. Otherwise it happens about the fingers' focus point.
            if (contentWidth * currentZoom <= viewWidth || contentHeight
                    * currentZoom <= viewHeight) {
                scx = viewWidth / 2;
                scy = viewHeight / 2;
                matrix.postScale(mScaleFactor, mScaleFactor, scx, scy);

                // The translation is pulled back into range only when the image shrinks, that is,
                // when the factor is below 1.
                if (mScaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {

                        int sizeX = Math.round(contentWidth * currentZoom);

                        // Content narrower than the view has only its y translation corrected.
                        if (sizeX < viewWidth) {
                            if (y < -maxTransY)
                                matrix.postTranslate(0, -(y + maxTransY));
                            else if (y > 0)
                                matrix.postTranslate(0, -y);
                        } else {
                            if (x < -maxTransX)
                                matrix.postTranslate(-(x + maxTransX), 0);
                            else if (x > 0)
                                matrix.postTranslate(-x, 0);
                        }
                    }
                }
            } else {
                scx = detector.getFocusX();
                scy = detector.getFocusY();
                matrix.postScale(mScaleFactor, mScaleFactor, scx, scy);
                if (mScaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        // Both axes are corrected independently, each kept between minus its limit
                        // and 0.
                        if (x < -maxTransX)
                            matrix.postTranslate(-(x + maxTransX), 0);
                        else if (x > 0)
                            matrix.postTranslate(-x, 0);
                        if (y < -maxTransY)
                            matrix.postTranslate(0, -(y + maxTransY));
                        else if (y > 0)
                            matrix.postTranslate(0, -y);
                    }
                }
            }
            return true;
        }
    }


    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * CLICK is the tap threshold in pixels, not a touch mode.
     */
    public static final int CLICK = 3;
}
