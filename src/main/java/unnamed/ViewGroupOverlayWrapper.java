/*
 * Holds one Object field whose meaning depends on the constructor and method in use. The ViewGroup
 * constructor stores the group's overlay, which remove casts to ViewGroupOverlay. applyMatrix
 * reads the same field as a reusable float[9] and needs it to be null or a float array. The int
 * constructor leaves the field null, and the Object constructor rejects null. The rest are view
 * helpers: applyMatrix breaks a matrix down into a view's translation, rotation and scale;
 * setFrame sets its edges; the transform methods build the matrix between a view and its topmost
 * View ancestor.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

public class ViewGroupOverlayWrapper implements ViewOverlayImpl {
    public Object wrapped;

    public ViewGroupOverlayWrapper(int i) {
    }

    public ViewGroupOverlayWrapper(ViewGroup group) {
        wrapped = group.getOverlay();
    }

    public ViewGroupOverlayWrapper(Object wrapped) {
        if (wrapped == null) {
            throw new IllegalArgumentException("Wrapped Object can not be null.");
        }
        this.wrapped = wrapped;
    }

    @Override
    public final void remove(View drawable) {
        ((ViewGroupOverlay) wrapped).remove(drawable);
    }

    public void applyMatrix(View view, Matrix matrix) {
        // Index 3 is read as the sine of the rotation, which implies a value in [-1, 1]. A pure
        // scale of 2 and 3 gives sy = sx = 1, rotation 0, scaleX 2 and scaleY 3, and indices 2 and
        // 5 give the translation. The pivot is set to 0 so rotation and scale act about the view's
        // top-left corner.
        if (matrix != null  && !matrix.isIdentity()) {

            float[] matrixValues = (float[]) wrapped;
            if (matrixValues == null) {
                matrixValues = new float[9];
                wrapped = matrixValues;
            }
            matrix.getValues(matrixValues);
            final float sy = (float) Math.sqrt(1 - (matrixValues[3] * matrixValues[3]));
            final float sx = sy * (matrixValues[0] < 0 ? -1 : 1);
            final float rotate = (float) Math.toDegrees(Math.atan2(matrixValues[3], sx));
            final float scaleX = matrixValues[0] / sx;
            final float scaleY = matrixValues[4] / sx;
            final float translateX = matrixValues[2];
            final float translateY = matrixValues[5];
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationX(translateX);
            view.setTranslationY(translateY);
            view.setRotation(rotate);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        } else {
            // Null or identity: reset values.
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
        }
    }

    /**
     * Sets the four edges directly, without a layout pass.
     */
    public void setFrame(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    /**
     * Recursing first applies the outermost ancestor. Each level then adds the parent's negative
     * scroll, the view's left and top, and any non-identity view matrix. The result maps
     * view-local points to root coordinates, so a view at left 10 inside a parent scrolled by 4
     * sits at x 6 relative to that parent.
     */
    public void transformToRoot(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View vp = (View) parent;
            transformToRoot(vp, matrix);
            matrix.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());

        Matrix vm = view.getMatrix();
        if (!vm.isIdentity()) {
            matrix.preConcat(vm);
        }
    }

    /**
     * The inverse of transformToRoot, built with post-operations in the opposite direction. A view
     * matrix that cannot be inverted is skipped.
     */
    public void transformFromRoot(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View vp = (View) parent;
            transformFromRoot(vp, matrix);
            matrix.postTranslate(vp.getScrollX(), vp.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());

        Matrix vm = view.getMatrix();
        if (!vm.isIdentity()) {
            Matrix inverted = new Matrix();
            if (vm.invert(inverted)) {
                matrix.postConcat(inverted);
            }
        }
    }
}
