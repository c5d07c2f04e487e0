/*
 * Maps chart values to screen pixels through three matrices applied in a fixed order: viewMatrix,
 * the viewport's touchMatrix, then contentMatrix. Forward methods apply them in that order, and
 * inverse methods undo them in reverse. computeMatrix fills viewMatrix and resetTranslation fills
 * contentMatrix. pointBuffer and combinedMatrix are reused, so results read from them change on
 * the next call.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;

public class ViewTransform {
   public ViewPort data;
   public Matrix viewMatrix = new Matrix();
   public Matrix contentMatrix = new Matrix();
   public float[] scratchA = new float[1];
   public float[] scratchB = new float[1];
   public float[] scratchC = new float[1];
   public float[] scratchD = new float[1];
   public Matrix inverseMatrix = new Matrix();
   public float[] pointBuffer = new float[2];
   public Matrix combinedMatrix = new Matrix();

   public ViewTransform(ViewPort vp) {
      new Matrix();
      this.data = vp;
   }

   public final void transformPath(Path path) {
      // Order matters because matrix products do not commute; mapPoints and getCombinedMatrix use
      // the same order.
      path.transform(this.viewMatrix);
      path.transform(this.data.touchMatrix);
      path.transform(this.contentMatrix);
   }

   public final void inverseMapPoints(float[] pts) {
      Matrix inverse = this.inverseMatrix;
      // Reset first so that a non-invertible matrix, which Matrix.invert leaves untouched, does
      // not leave stale data for the first step.
      inverse.reset();
      // Undoes contentMatrix, then touchMatrix, then viewMatrix, the reverse of mapPoints.
      this.contentMatrix.invert(inverse);
      inverse.mapPoints(pts);
      this.data.touchMatrix.invert(inverse);
      inverse.mapPoints(pts);
      this.viewMatrix.invert(inverse);
      inverse.mapPoints(pts);
   }

   public final void mapPoints(float[] pts) {
      this.viewMatrix.mapPoints(pts);
      this.data.touchMatrix.mapPoints(pts);
      this.contentMatrix.mapPoints(pts);
   }

   public void resetTranslation() {
      this.contentMatrix.reset();
      Matrix mat = this.contentMatrix;
      ViewPort vp = this.data;
      // Moves the origin to the content's left edge and down to chartHeight minus offsetBottom().
      // Together with the negative y scale from computeMatrix, larger values move upward from
      // there.
      mat.postTranslate(vp.contentRect.left, vp.chartHeight - vp.offsetBottom());
   }

   public final void computeMatrix(float high2, float high1, float low2, float low1) {
      // Pixels per value unit on each axis; a zero divisor makes an infinite scale, which is
      // replaced by 0.
      float scaleX = this.data.contentWidth() / high1;
      float scaleY = this.data.contentRect.height() / low2;
      if (Float.isInfinite(scaleX)) {
         scaleX = 0.0F;
      }

      if (Float.isInfinite(scaleY)) {
         scaleY = 0.0F;
      }

      Matrix mat = this.viewMatrix;
      mat.reset();
      // The value origin (high2, low1) is shifted to 0 before scaling, and y is negated because
      // screen y grows downward. Example: contentWidth 200 and high1 50 give scaleX 4, so x =
      // high2 + 10 maps to 40.
      mat.postTranslate(-high2, -low1);
      mat.postScale(scaleX, -scaleY);
   }

   public final Point2D mapPoint(float x, float y) {
      float[] pts = this.pointBuffer;
      pts[0] = x;
      pts[1] = y;
      this.mapPoints(pts);
      float[] out = this.pointBuffer;
      // Reads the result back from pointBuffer after mapPoints has transformed it in place.
      return Point2D.of(out[0], out[1]);
   }

   /**
    * Returns the same Matrix instance every time, rebuilt as view, then touch, then content.
    */
   public final Matrix getCombinedMatrix() {
      this.combinedMatrix.set(this.viewMatrix);
      this.combinedMatrix.postConcat(this.data.touchMatrix);
      this.combinedMatrix.postConcat(this.contentMatrix);
      return this.combinedMatrix;
   }

   public final Point2D mapPointToNew(float x, float y) {
      // Despite the name, this runs the inverse mapping, from pixels back to values, into a new
      // Point2D.
      Point2D dest = Point2D.of(0.0, 0.0);
      this.inverseMapPointInto(x, y, dest);
      return dest;
   }

   public final void inverseMapPointInto(float x, float y, Point2D dest) {
      float[] pts = this.pointBuffer;
      pts[0] = x;
      pts[1] = y;
      this.inverseMapPoints(pts);
      float[] out = this.pointBuffer;
      // The float results widen into dest's coordinates; dest is overwritten, not allocated.
      dest.x = out[0];
      dest.y = out[1];
   }
}
