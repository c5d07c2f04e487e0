/*
 * Evaluates Bezier curves and finds intersections between segments and curves, between two
 * segments, and between curves. The segment-curve methods substitute the curve into the segment's
 * line equation and solve the polynomial with PolynomialSolver for curve parameters. Each root is
 * then mapped back to a position along the segment. The curve-curve methods instead run a Newton
 * iteration from start values on power-basis coefficient arrays. Each finder writes parameter
 * pairs into the caller's array, two slots per hit, returns the hit count, and drops hits outside
 * [0, 1] on either side.
 */
package unnamed;

public final class BezierMath {

   public static final int ZERO = 0;
   /**
    * Stopping threshold of the Newton loops, 1e-14, and the tolerance below which two segments
    * count as parallel.
    */
   public static final double EPSILON = Math.pow(10.0, -14.0);

   /**
    * Bernstein form of a one-dimensional cubic: t = 0 gives A1, t = 1 gives D1, and t = 0.5 gives
    * (A1 + 3B1 + 3C1 + D1) / 8.
    */
   public static double cubicBezier(double t, double A1, double B1, double C1, double D1) {
      double s = 1.0 - t;
      return A1 * s * s * s + 3.0 * B1 * s * s * t + 3.0 * C1 * s * t * t + D1 * t * t * t;
   }

   /**
    * Blends from a at t = 0 to b at t = 1; t = 0.25 between 0 and 8 gives 2, and t outside [0, 1]
    * extrapolates.
    */
   public static double lerp(double t, double a, double b) {
      return a * (1.0 - t) + b * t;
   }

   /**
    * Bernstein form of a one-dimensional quadratic; t = 0.5 gives (A + 2B + C) / 4.
    */
   public static double quadraticBezier(double t, double A, double B, double C) {
      double s = 1.0 - t;
      return A * s * s + 2.0 * B * t * s + C * t * t;
   }

   /** Newton iteration for the parameters where two cubic curves meet; t holds the start values and receives the result. */
   public static void refineCubicCubic(double[] xc1, double[] yc1, double[] xc2, double[] yc2, double[] t) {
      // Each coefficient array holds a·s³ + b·s² + c·s + d as {a, b, c, d}; u is the first curve's
      // parameter and v the second's.
      double u = t[0];
      double v = t[1];
      double prevU = 0.0;
      double prevV = 0.0;
      // The loop ends once a step moves (u, v) by at most EPSILON, or when the step length is NaN
      // because the comparison then fails; since prev starts at (0, 0), a start of exactly (0, 0)
      // comes back unchanged.
      while (true) {
         double du = prevU - u;
         double dv = prevV - v;
         if (!(Math.sqrt(dv * dv + du * du) > EPSILON)) {
            break;
         }
         double twoU = u * 2.0;
         double twoV = v * 2.0;
         double uSq = u * u;
         double vSq = v * v;
         double uCube = uSq * u;
         double vCube = vSq * v;
         double x1Sq = xc1[0] * 3.0 * uSq;
         double negX1Deriv = -(xc1[1] * twoU + x1Sq + xc1[2]);
         double y2Sq = yc2[0] * 3.0 * vSq;
         // det is the Jacobian determinant of F(u, v) = (X1(u) - X2(v), Y1(u) - Y2(v)), namely
         // X2'(v)·Y1'(u) - X1'(u)·Y2'(v); a zero value gives an infinite or NaN step.
         double detLeft = (yc2[1] * twoV + y2Sq + yc2[2]) * negX1Deriv;
         double y1Sq = yc1[0] * 3.0 * uSq;
         double y1Deriv = yc1[1] * twoU + y1Sq + yc1[2];
         double x2Sq = xc2[0] * 3.0 * vSq;
         double det = (xc2[1] * twoV + x2Sq + xc2[2]) * y1Deriv + detLeft;
         double x1Cube = xc1[0] * uCube;
         double x1Partial = xc1[1] * uSq + x1Cube;
         // xDiff and yDiff are the two components of F at the current (u, v); both are zero at an
         // intersection.
         double xDiff = xc1[2] * u + x1Partial + xc1[3] - xc2[0] * vCube - xc2[1] * vSq - xc2[2] * v - xc2[3];
         double uTermLeft = (yc2[0] * -3.0 * vSq - yc2[1] * twoV - yc2[2]) * xDiff;
         double y1Cube = yc1[0] * uCube;
         double y1Partial = yc1[1] * uSq + y1Cube;
         double yDiff = yc1[2] * u + y1Partial + yc1[3] - yc2[0] * vCube - yc2[1] * vSq - yc2[2] * v - yc2[3];
         double x2Cube = xc2[0] * 3.0 * vSq;
         // The numerators are the Newton step times det: u moves by (X2'·yDiff - Y2'·xDiff)/det
         // and v by (X1'·yDiff - Y1'·xDiff)/det.
         double uNumerator = (xc2[1] * twoV + x2Cube + xc2[2]) * yDiff + uTermLeft;
         double x1DerivLead = xc1[0] * 3.0 * uSq;
         double x1Deriv = xc1[1] * twoU + x1DerivLead + xc1[2];
         double y1DiffLead = yc1[0] * uCube;
         double y1DiffPartial = yc1[1] * uSq + y1DiffLead;
         double vTermLeft = (yc1[2] * u + y1DiffPartial + yc1[3] - yc2[0] * vCube - yc2[1] * vSq - yc2[2] * v - yc2[3]) * x1Deriv;
         double y1DerivLead = yc1[0] * 3.0 * uSq;
         double y1DerivAgain = yc1[1] * twoU + y1DerivLead + yc1[2];
         double x1DiffLead = xc1[0] * uCube;
         double x1DiffPartial = xc1[1] * uSq + x1DiffLead;
         double vNumerator = vTermLeft - (xc1[2] * u + x1DiffPartial + xc1[3] - xc2[0] * vCube - xc2[1] * vSq - xc2[2] * v - xc2[3]) * y1DerivAgain;
         // prev is saved before each update so the next pass measures this step's length.
         prevV = v;
         v -= vNumerator / det;
         prevU = u;
         u -= uNumerator / det;
      }
      t[0] = u;
      t[1] = v;
   }

   /**
    * Intersects the segment from (x1, y1) to (x2, y2) with the cubic curve cx0..cy3 and fills
    * intersections with (curve parameter, segment parameter) pairs, so the array needs six slots
    * for up to three roots.
    */
   public static int cubicCubicIntersections(double x1, double y1, double x2, double y2, double cx0, double cy0, double cx1, double cy1, double cx2, double cy2, double cx3, double cy3, double[] intersections) {
	   double[] c = new double[4];
       double[] x = new double[3];
       double[] t = new double[3];
       int i;
       int nIntersections = 0;
       int nRoots = 0;
       double dy = y2 - y1;
       double dx = x2 - x1;

       // c holds, ascending by power of s, the negated value of (X(s) - x1)·dy - (Y(s) - y1)·dx,
       // which vanishes when the curve point lies on the segment's line; the sign does not change
       // the roots.
       c[0] = (x1 - cx0) * dy + (cy0 - y1) * dx;
       c[1] = (cx0 - cx1) * 3.0 * dy + (cy0 - cy1) * -3.0 * dx;
       double cy2Times3 = cy2 * 3.0;
       double cx0Times3 = cx0 * 3.0;
       double cx2Times3 = cx2 * 3.0;
       c[2] = (cy0 * 3.0 - cy1 * 6.0 + cy2Times3) * dx - (cx0Times3 - 6.0 * cx1 + cx2Times3) * dy;
       c[3] = (cx0 - cx1 * 3.0 + cx2Times3 - cx3) * dy + (cy1 * 3.0 - cy0 - cy2Times3 + cy3) * dx;
       nRoots = PolynomialSolver.solveCubic(c, x);
       if (nRoots == 0) {
           nIntersections=0;
           return nIntersections;
       } else {
           for (i = 0; i < nRoots; i++) {
               // The segment parameter comes from whichever axis the segment spans: for a segment
               // from (0, 0) to (2, 0) and a root whose curve x is 0.5, t = 0.25; a zero-length
               // segment gets t = 0.
               if (dx != 0.0) {
                   t[i] = (cubicBezier(x[i], cx0, cx1, cx2, cx3) - x1) / dx;
               } else if (dy != 0.0) {
                   t[i] = (cubicBezier(x[i], cy0, cy1, cy2, cy3) - y1) / dy;
               } else {
                   t[i] = 0.0;
               }
               // Only roots inside both the curve and the segment are stored, packed from index 0
               // in root order.
               if ((x[i] >= 0.0 && x[i] <= 1.0) && (t[i] >= 0.0 && t[i] <= 1.0)) {
                   intersections[nIntersections*2] = x[i];
                   intersections[nIntersections*2 + 1] = t[i];
                   nIntersections++;
               }
           }
       }

     return nIntersections;
   }

   /**
    * Same scheme as cubicCubicIntersections for the segment (x1, y1)-(x2, y2) and the quadratic
    * cx0..cy2, with at most two roots and so four output slots.
    */
   public static int quadraticQuadraticIntersections(double x1, double y1, double x2, double y2, double cx0, double cy0, double cx1, double cy1, double cx2, double cy2, double[] intersections) {
	      double[] x;
	      int i;
	      double[] c = new double[3];
	      int nIntersections = 0;
	      int nRoots = 0;
	      double[] t;

	      x = new double[2];
	      t = new double[2];
	      double dy = y2 - y1;
	      double dx = x2 - x1;
	      // Here c is the cross product without negation, ascending by power: constant, linear and
	      // squared terms of the quadratic substituted into the line.
	      c[0] = ((cx0 - x1) * dy - (cy0 - y1) * dx);
	      c[1] = ((cx1 - cx0) * (dy * 2.0) - (cy1 - cy0) * (dx * 2.0));
	      c[2] = ((cx0 - cx1 * 2.0 + cx2) * dy - (cy0 - 2.0 * cy1 + cy2) * dx);
	      nRoots = PolynomialSolver.solveQuadratic(c, x);
	      if (nRoots == 0) { 
	                   nIntersections = 0;
	    	   return nIntersections;
	      } else {
	   	   for (i = 0; i < nRoots; i++) {
	   		   if (dx != 0.0) {
	   			   t[i] = (quadraticBezier(x[i], cx0, cx1, cx2) - x1) / dx;
	   		   } else if (dy != 0.0) {
	   			   t[i] = (quadraticBezier(x[i], cy0, cy1, cy2) - y1) / dy;
	   		   }else {
	   			   t[i] = 0.0;
	   	       }
	           if ((x[i] >= 0.0 && x[i] <= 1.0) && (t[i] >= 0.0 && t[i] <= 1.0)) {
	                 intersections[nIntersections*2]   = x[i] ;
	                 intersections[nIntersections*2 + 1] =  t[i];
	                 nIntersections++;
	           }
	   	   }
	      }
		return nIntersections;
	   }

   /**
    * Crosses the segment (x1, y1)-(x2, y2) with the segment (xm, ym)-(x, y), returning 0 or 1 and
    * writing a crossing point to intersection[0] and intersection[1].
    */
   public static int lineSegmentIntersection(double x1, double y1, double x2, double y2, double xm, double ym, double x, double y, double[] intersection) {

      int nIntersections = 0;
      // Each line is A·x + B·y + C = 0 through its two end points.
      double A1 = -(y2 - y1);
      double B1 = (x2 - x1);
      double C1 = (x1 * y2 - x2 * y1);
      double A2 = -(y - ym);
      double B2 = (x - xm);
      double C2 = (xm * y - x * ym);

      double delta = A1 * B2 - A2 * B1;

      // A second segment that is a single point counts as a hit when that point lies exactly on
      // the first line and inside its bounding box; intersection is then left as it was, and the
      // point is (xm, ym).
      if (x == xm && y == ym && B1 * ym + A1 * xm + C1 == 0.0
              && xm >= Math.min(x1, x2) && xm <= Math.max(x1, x2) && ym >= Math.min(y1, y2) && ym <= Math.max(y1, y2)) {
         nIntersections = 1;
      } else if (Math.abs(delta) < EPSILON) {
         // Parallel and collinear lines both give 0.
         nIntersections = 0;
      } else {
         // Cramer's rule: for (0, 0)-(2, 2) and (0, 2)-(2, 0), A1 = -2, B1 = 2, C1 = 0, A2 = 2, B2
         // = 2, C2 = -4 and delta = -8, giving (1, 1).
         intersection[0] = (B1 * C2 - B2 * C1) / delta;
         intersection[1] = (A2 * C1 - A1 * C2) / delta;

         // The crossing of the two infinite lines counts only inside both bounding boxes;
         // otherwise intersection still holds that crossing but 0 is returned.
         if (intersection[0] >= Math.min(x1, x2) && intersection[0] >= Math.min(xm, x)
                 && intersection[0] <= Math.max(x1, x2) && intersection[0] <= Math.max(xm, x)
                 && intersection[1] >= Math.min(y1, y2) && intersection[1] >= Math.min(ym, y)
                 && intersection[1] <= Math.max(y1, y2) && intersection[1] <= Math.max(ym, y)) {
            nIntersections = 1;
         }
      }

      return nIntersections;
   }

   /**
    * Finds where the quadratic q0..q2 meets the cubic c0..c3 by refining from the start pairs
    * (0.25, 0.25), (0.5, 0.5) and (0.75, 0.75), keeping each result in [0, 1] as (quadratic
    * parameter, cubic parameter); starts that converge to the same point give repeated pairs, and
    * intersections needs six slots.
    */
   public static int cubicQuadraticIntersections(double qx0, double qy0, double qx1, double qy1, double qx2, double qy2, double cx0, double cy0, double cx1, double cy1, double cx2, double cy2, double cx3, double cy3, double[] intersections) {
	      int nIntersections = 0;
	      double[] t = new double[3];
	      double[] du = new double[3];
	      double[] x = new double[4];
	      double[] y = new double[4];
	      double[] dv = new double[3];

	      double qx1Times2 = qx1 * 2.0;
	      // du and dv are the quadratic in power form {a, b, c} for a·u² + b·u + c; x control
	      // values 0, 1, 0 give {-2, 2, 0}.
	      du[0] = qx0 - qx1Times2 + qx2;
	      du[1] = qx1Times2 - qx0 * 2.0;
	      du[2] = qx0;

	      double qy1Times2 = qy1 * 2.0;
	      dv[0] = qy0 - qy1Times2 + qy2;
	      dv[1] = qy1Times2 - 2.0 * qy0;
	      dv[2] = qy0;

	      double cx1Times3 = cx1 * 3.0;
	      double cx2Times3 = cx2 * 3.0;
	      // x and y are the cubic in power form {a, b, c, d} for a·v³ + b·v² + c·v + d.
	      x[0] = -cx0 + cx1Times3 - cx2Times3 + cx3;
	      x[1] = cx0 * 3.0 - cx1 * 6.0 + cx2Times3;
	      x[2] = cx0 * -3.0 + cx1Times3;
	      x[3] = cx0;

	      double cy1Times3 = cy1 * 3.0;
	      double cy2Times3 = cy2 * 3.0;
	      y[0] = -cy0 + cy1Times3 - cy2Times3 + cy3;
	      y[1] = cy0 * 3.0 - cy1 * 6.0 + cy2Times3;
	      y[2] = cy0 * -3.0 + cy1Times3;
	      y[3] = cy0;
	
	      t[1] = 0.25;
	      t[0] = 0.25;

	      // t is overwritten with the result, so each start pair is set again before the next
	      // refinement.
	      refineCubicQuadratic(du, dv, x, y, t);

	      if ((t[0] <= 1.0 && t[0] >= 0.0) && (t[1] >= 0.0 && t[1] <= 1.0)) {
	         intersections[0] = t[0];
	         intersections[1] = t[1];
	         nIntersections++;

	      }

	      t[1] = 0.5;
	      t[0] = 0.5;
	      refineCubicQuadratic(du, dv, x, y, t);

	      if ((t[0] <= 1.0 && t[0] >= 0.0) && (t[1] >= 0.0 && t[1] <= 1.0)) {
	         intersections[nIntersections*2] = t[0];
	         intersections[nIntersections*2 + 1] = t[1];
	         nIntersections++;
	      }

	      t[1] = 0.75;
	      t[0] = 0.75;
	      refineCubicQuadratic(du, dv, x, y, t);

	      if ((t[0] <= 1.0 && t[0] >= 0.0) && (t[1] >= 0.0 && t[1] <= 1.0)) {
	         intersections[nIntersections*2] = t[0];
	         intersections[nIntersections*2 + 1] = t[1];
	         nIntersections++;
	      }
				return nIntersections;
   }

   /** Newton iteration for the parameters where a quadratic (xc, yc) and a cubic (xp, yp) meet; t holds the start values and receives the result. */
   public static void refineCubicQuadratic(double[] xc, double[] yc, double[] xp, double[] yp, double[] t) {
      // u is the quadratic's parameter and v the cubic's; the step and stopping rule match
      // refineCubicCubic, with the quadratic's derivative 2a·u + b.
      double u = t[0];
      double v = t[1];
      double prevU = 0.0;
      double prevV = 0.0;
      while (true) {
         double du = prevU - u;
         double dv = prevV - v;
         if (!(Math.sqrt(dv * dv + du * du) > EPSILON)) {
            break;
         }
         double twoU = u * 2.0;
         double twoV = v * 2.0;
         double uSq = u * u;
         double vSq = v * v;
         double vCube = vSq * v;
         double negXcDeriv = -(xc[0] * twoU + xc[1]);
         double ypSq = yp[0] * 3.0 * vSq;
         double detLeft = (yp[1] * twoV + ypSq + yp[2]) * negXcDeriv;
         double ycDeriv = yc[0] * twoU + yc[1];
         double xpSq = xp[0] * 3.0 * vSq;
         double det = (xp[1] * twoV + xpSq + xp[2]) * ycDeriv + detLeft;
         double xcSq = xc[0] * uSq;
         double xcValue = xc[1] * u + xcSq + xc[2];
         double xDiff = xp[0] * -vCube + xcValue - xp[1] * vSq - xp[2] * v - xp[3];
         double uTermLeft = (yp[0] * -3.0 * vSq - yp[1] * twoV - yp[2]) * xDiff;
         double ycSq = yc[0] * uSq;
         double yDiff = yc[1] * u + ycSq + yc[2] - yp[0] * vCube - yp[1] * vSq - yp[2] * v - yp[3];
         double xpDerivLead = xp[0] * 3.0 * vSq;
         double uNumerator = (xp[1] * twoV + xpDerivLead + xp[2]) * yDiff + uTermLeft;
         double xcDeriv = xc[0] * twoU + xc[1];
         double ycDiffLead = yc[0] * uSq;
         double vTermLeft = (yc[1] * u + ycDiffLead + yc[2] - yp[0] * vCube - yp[1] * vSq - yp[2] * v - yp[3]) * xcDeriv;
         double ycDerivAgain = yc[0] * twoU + yc[1];
         double xcDiffLead = xc[0] * uSq;
         double vNumerator = vTermLeft - (xc[1] * u + xcDiffLead + xc[2] - xp[0] * vCube - xp[1] * vSq - xp[2] * v - xp[3]) * ycDerivAgain;
         prevV = v;
         v -= vNumerator / det;
         prevU = u;
         u -= uNumerator / det;
      }
      t[0] = u;
      t[1] = v;
   }

   /** Newton iteration for the parameters where two quadratic curves meet; t holds the start values and receives the result. */
   public static void refineQuadraticQuadratic(double[] xc1, double[] yc1, double[] xc2, double[] yc2, double[] t) {
	      // Both curves use {a, b, c} power form; the Jacobian and step follow refineCubicCubic
	      // with derivatives 2a·s + b.
	      double u = t[0];
	      double v = t[1];
	      double prevU = 0.0;
	      double prevV = 0.0;

	      while (true) {
	         double du = prevU - u;
	         double dv = prevV - v;
	         if (!(Math.sqrt(dv * dv + du * du) > EPSILON)) {
	            break;
	         }
	         double twoU = u * 2.0;
	         double negX1Deriv = -(xc1[0] * twoU + xc1[1]);
	         double twoV = 2.0 * v;
	         double detLeft = (yc2[0] * twoV + yc2[1]) * negX1Deriv;
	         double x2Deriv = xc2[0] * twoV + xc2[1];
	         double det = (yc1[0] * twoU + yc1[1]) * x2Deriv + detLeft;
	         double uSq = u * u;
	         double x1Lead = xc1[0] * uSq;
	         double x1Value = xc1[1] * u + x1Lead + xc1[2];
	         double vSq = v * v;
	         double xDiffPartial = x1Value - xc2[0] * vSq - xc2[1] * v;
	         double x2Const = xc2[2];
	         double uTermLeft = (yc2[0] * twoV + yc2[1]) * -(xDiffPartial - x2Const);
	         double x2DerivAgain = twoV * xc2[0] + xc2[1];
	         double y1Lead = yc1[0] * uSq;
	         double uNumerator = (yc1[1] * u + y1Lead + yc1[2] - yc2[0] * vSq - yc2[1] * v - yc2[2]) * x2DerivAgain + uTermLeft;
	         double x1Deriv = xc1[0] * twoU + xc1[1];
	         double y1LeadAgain = yc1[0] * uSq;
	         double vTermLeft = (yc1[1] * u + y1LeadAgain + yc1[2] - yc2[0] * vSq - yc2[1] * v - yc2[2]) * x1Deriv;
	         double y1Deriv = twoU * yc1[0] + yc1[1];
	         double x1LeadAgain = uSq * xc1[0];
	         double vNumerator = vTermLeft - (xc1[1] * u + x1LeadAgain + xc1[2] - vSq * xc2[0] - v * xc2[1] - xc2[2]) * y1Deriv;
	         prevV = v;
	         v -= vNumerator / det;
	         prevU = u;
	         u -= uNumerator / det;
	      }
	      t[0] = u;
	      t[1] = v;
   }
}
