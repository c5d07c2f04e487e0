/*
 * Finds the points where two paths cross; each path is given as flat control-point arrays, with
 * index 0 for the first path and 1 for the second. computeIntersections compares each segment of
 * path 0 with each segment of path 1. For every pair it rebuilds the control points with
 * fillCurvePoints from a running pen position, then picks a solver by type (1 or 4 line, 2
 * quadratic, 3 cubic). A point that is not within 1e-6 of a stored one becomes a ToggleSlot in the
 * shared intersections list, linked to earlier points on the same segments. The list only grows,
 * so later calls add to earlier results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class CurveIntersector {
   /**
    * Collects every accepted point across calls. The loops also search it for duplicates and for
    * earlier points to link to, and a new slot's index in it is the list's size at the moment it
    * is added.
    */
   public ArrayList intersections = new ArrayList();
   /**
    * One flat x,y coordinate array per path, read at the positions given by offsets.
    */
   public double[][] controlPoints;
   /**
    * Segment type codes per path, as fillCurvePoints handles them: 0 starts a sub-path, 1 is a
    * line, 2 a quadratic, 3 a cubic, and 4 closes back to the start.
    */
   public int[][] pointTypes;
   /**
    * offsets[curve][segment] is where that segment's first stored coordinate sits in
    * controlPoints. A move or line stores one point there, a quadratic two points and a cubic
    * three.
    */
   public int[][] offsets;
   /**
    * Read only by fillCurvePoints, to wrap the index it returns for a close segment.
    */
   public int[] segmentCounts;
   /**
    * Only entries 0 and 1 are read; they bound the segment loops of the two paths.
    */
   public int[] curveCounts;

   public CurveIntersector(double[][] ctrlPoints, int[] segCounts, int[][] ptTypes, int[] curveCounts, int[][] offsets) {
      this.controlPoints = ctrlPoints;
      this.pointTypes = ptTypes;
      this.segmentCounts = segCounts;
      this.curveCounts = curveCounts;
      this.offsets = offsets;
   }

   /**
    * Tests every segment of path 0 against every segment of path 1, so the work grows with the
    * product of their segment counts. Returns all slots held in intersections, including any from
    * earlier calls.
    */
   public final ToggleSlot[] computeIntersections() {
      // pts1 and pts2 hold up to four control points (eight coordinates) and out holds up to three
      // x,y points. res holds the matching parameter pairs: the even entry goes to ToggleSlot for
      // path 0 and the odd entry for path 1.
      double[] pts1 = new double[8];
      double[] pts2 = new double[8];
      double[] out = new double[6];
      double[] res = new double[6];
      // Sub-path start and pen position for each path; fillCurvePoints reads and advances them.
      double[] start1 = new double[2];
      double[] current1 = new double[2];
      double[] start2 = new double[2];
      double[] current2 = new double[2];

      for(int seg1 = 0; seg1 < this.curveCounts[0]; ++seg1) {
         int type1 = this.pointTypes[0][seg1];
         // Segments must be filled in order, because a segment's first point is the pen position
         // left by the one before. The returned index is not used here.
         this.fillCurvePoints(0, seg1, pts1, start1, current1);

         for(int seg2 = 0; seg2 < this.curveCounts[1]; ++seg2) {
            int type2 = this.pointTypes[1][seg2];
            // Path 1 is rebuilt from its segment 0 for every segment of path 0.
            this.fillCurvePoints(1, seg2, pts2, start2, current2);
            int count;
            // A close segment (4) is a straight line back to the sub-path start, so it is
            // dispatched like a line (1). Any pair that involves a move (0) falls through every
            // branch below to count 0.
            if ((type1 == 1 || type1 == 4) && (type2 == 1 || type2 == 4)) {
               // line against line
               double x1 = pts1[0];
               double y1 = pts1[1];
               double x2 = pts1[2];
               double y2 = pts1[3];
               double x3 = pts2[0];
               double y3 = pts2[1];
               double x4 = pts2[2];
               double y4 = pts2[3];
               int zero = BezierMath.ZERO;
               double dx = x4 - x3;
               double dy = y4 - y3;
               // denom is the 2D cross product of the two direction vectors. Below EPSILON the
               // lines count as parallel or degenerate and give no point.
               double denom = (y2 - y1) * dx - (x2 - x1) * dy;
               if (!(Math.abs(denom) < BezierMath.EPSILON)) {
                  // res[0] is the parameter along the first segment. Example: (0,0)-(2,2) against
                  // (0,2)-(2,0) gives dx 2, dy -2, denom 8, and res[0] = (0*-2 + -2*-2)/8 = 0.5,
                  // the midpoint.
                  res[0] = ((x1 - x3) * dy + (y1 - y3) * -dx) / denom;
                  // The second parameter is recovered from whichever coordinate of the second
                  // segment changes, dividing by dx or dy only when that value is nonzero.
                  if (dx != 0.0) {
                     res[1] = (BezierMath.lerp(res[0], x1, x2) - x3) / dx;
                  } else if (dy != 0.0) {
                     res[1] = (BezierMath.lerp(res[0], y1, y2) - y3) / dy;
                  } else {
                     res[1] = 0.0;
                  }

                  // Both parameters must lie in [0, 1] with the ends included, so segments that
                  // only touch at an endpoint still count.
                  if (res[0] >= 0.0 && res[0] <= 1.0 && res[1] >= 0.0 && res[1] <= 1.0) {
                     count = 1;
                  } else {
                     count = 0;
                  }
               } else {
                  count = 0;
               }

               if (count != 0) {
                  out[0] = BezierMath.lerp(res[0], pts1[0], pts1[2]);
                  out[1] = BezierMath.lerp(res[0], pts1[1], pts1[3]);
               }
            } else if (type1 != 1 && type1 != 4 || type2 != 2) {
               if (type1 == 2 && (type2 == 1 || type2 == 4)) {
                  // Quadratic first and line second: the line is passed first, keeping the
                  // line-then-curve argument order of the other line calls.
                  count = BezierMath.lineQuadraticIntersections(pts2[0], pts2[1], pts2[2], pts2[3], pts1[0], pts1[1], pts1[2], pts1[3], pts1[4], pts1[5], res);

                  for(int i = 0; i < count; ++i) {
                     int xi = i * 2;
                     int yi = xi + 1;
                     out[xi] = BezierMath.lerp(res[yi], pts2[0], pts2[2]);
                     out[yi] = BezierMath.lerp(res[yi], pts2[1], pts2[3]);
                  }
               } else if (type1 == 3 && (type2 == 1 || type2 == 4)) {
                  // The line goes first, and the point is again taken on the second path's line
                  // from the odd entry.
                  count = BezierMath.lineCubicIntersections(pts2[0], pts2[1], pts2[2], pts2[3], pts1[0], pts1[1], pts1[2], pts1[3], pts1[4], pts1[5], pts1[6], pts1[7], res);

                  for(int i = 0; i < count; ++i) {
                     int xi = i * 2;
                     int yi = xi + 1;
                     out[xi] = BezierMath.lerp(res[yi], pts2[0], pts2[2]);
                     out[yi] = BezierMath.lerp(res[yi], pts2[1], pts2[3]);
                  }
               } else if (type1 != 1 && type1 != 4 || type2 != 3) {
                  if (type1 == 2 && type2 == 2) {
                     double a0x = pts1[0];
                     double a0y = pts1[1];
                     double a1x = pts1[2];
                     double a1y = pts1[3];
                     double a2x = pts1[4];
                     double a2y = pts1[5];
                     double b0x = pts2[0];
                     double b0y = pts2[1];
                     double b1x = pts2[2];
                     double b1y = pts2[3];
                     double b2x = pts2[4];
                     double b2y = pts2[5];
                     int zero = BezierMath.ZERO;
                     double[] solution = new double[2];
                     double[] polyX1 = new double[3];
                     double[] polyY1 = new double[3];
                     double[] polyX2 = new double[3];
                     double[] polyY2 = new double[3];
                     // Converts the control points into power-basis coefficients, highest degree
                     // first: (p0 - 2p1 + p2)t² + (2p1 - 2p0)t + p0. Example: p0 0, p1 1, p2 4
                     // gives [2, 2, 0].
                     double a1x2 = a1x * 2.0;
                     polyX1[0] = a0x - a1x2 + a2x;
                     polyX1[1] = a0x * -2.0 + a1x2;
                     polyX1[2] = a0x;
                     double a1y2 = a1y * 2.0;
                     polyY1[0] = a0y - a1y2 + a2y;
                     polyY1[1] = a0y * -2.0 + a1y2;
                     polyY1[2] = a0y;
                     double b1x2 = b1x * 2.0;
                     polyX2[0] = b0x - b1x2 + b2x;
                     polyX2[1] = b0x * -2.0 + b1x2;
                     polyX2[2] = b0x;
                     double b1y2 = b1y * 2.0;
                     polyY2[0] = b0y - b1y2 + b2y;
                     polyY2[1] = -2.0 * b0y + b1y2;
                     polyY2[2] = b0y;
                     res[1] = 0.25;
                     res[0] = 0.25;
                     // solution is a freshly zeroed array for this first call. An in-range result
                     // becomes the first pair; otherwise count is 0.
                     BezierMath.solveQuadraticSystem(polyX1, polyY1, polyX2, polyY2, solution);
                     if (solution[0] <= 1.0 && solution[0] >= 0.0 && solution[1] >= 0.0 && solution[1] <= 1.0) {
                        res[0] = solution[0];
                        res[1] = solution[1];
                        count = 1;
                     } else {
                        count = 0;
                     }

                     // solution is reset to 0.75, 0.75 for a second call. An in-range result is
                     // appended after the first without comparing the two, so a repeated point is
                     // removed only by the 1e-6 check further down.
                     solution[1] = 0.75;
                     solution[0] = 0.75;
                     BezierMath.solveQuadraticSystem(polyX1, polyY1, polyX2, polyY2, solution);
                     if (solution[0] <= 1.0 && solution[0] >= 0.0 && solution[1] >= 0.0 && solution[1] <= 1.0) {
                        int index = count * 2;
                        res[index] = solution[0];
                        res[index + 1] = solution[1];
                        ++count;
                     }

                     for(int i = 0; i < count; ++i) {
                        int xi = i * 2;
                        // Points are evaluated on path 0's quadratic from the even parameter.
                        out[xi] = BezierMath.quadraticBezier(res[xi], pts1[0], pts1[2], pts1[4]);
                        out[xi + 1] = BezierMath.quadraticBezier(res[xi], pts1[1], pts1[3], pts1[5]);
                     }
                  } else if (type1 == 2 && type2 == 3) {
                     count = BezierMath.quadraticCubicIntersections(pts1[0], pts1[1], pts1[2], pts1[3], pts1[4], pts1[5], pts2[0], pts2[1], pts2[2], pts2[3], pts2[4], pts2[5], pts2[6], pts2[7], res);

                     for(int i = 0; i < count; ++i) {
                        int xi = i * 2;
                        out[xi] = BezierMath.quadraticBezier(res[xi], pts1[0], pts1[2], pts1[4]);
                        out[xi + 1] = BezierMath.quadraticBezier(res[xi], pts1[1], pts1[3], pts1[5]);
                     }
                  } else if (type1 == 3 && type2 == 2) {
                     // Cubic first and quadratic second: the quadratic is passed first, and the
                     // point is evaluated on path 1's quadratic from the odd entry.
                     count = BezierMath.quadraticCubicIntersections(pts2[0], pts2[1], pts2[2], pts2[3], pts2[4], pts2[5], pts1[0], pts1[1], pts1[2], pts1[3], pts1[4], pts1[5], pts1[6], pts1[7], res);

                     for(int i = 0; i < count; ++i) {
                        int xi = i * 2;
                        int yi = xi + 1;
                        out[xi] = BezierMath.quadraticBezier(res[yi], pts2[0], pts2[2], pts2[4]);
                        out[yi] = BezierMath.quadraticBezier(res[yi], pts2[1], pts2[3], pts2[5]);
                     }
                  } else if (type1 == 3 && type2 == 3) {
                     double a0x = pts1[0];
                     double a0y = pts1[1];
                     double a1x = pts1[2];
                     double a1y = pts1[3];
                     double a2x = pts1[4];
                     double a2y = pts1[5];
                     double a3x = pts1[6];
                     double a3y = pts1[7];
                     double b0x = pts2[0];
                     double b0y = pts2[1];
                     double b1x = pts2[2];
                     double b1y = pts2[3];
                     double b2x = pts2[4];
                     double b2y = pts2[5];
                     double b3x = pts2[6];
                     double b3y = pts2[7];
                     int zero = BezierMath.ZERO;
                     double[] solution = new double[3];
                     double[] polyX1 = new double[4];
                     double[] polyY1 = new double[4];
                     double[] polyX2 = new double[4];
                     double[] polyY2 = new double[4];
                     // The same power-basis conversion for cubics, highest degree first: (-p0 +
                     // 3p1 - 3p2 + p3)t³ + (3p0 - 6p1 + 3p2)t² + (3p1 - 3p0)t + p0.
                     double a1x3 = a1x * 3.0;
                     double a2x3 = a2x * 3.0;
                     polyX1[0] = -a0x + a1x3 - a2x3 + a3x;
                     polyX1[1] = a0x * 3.0 - a1x * 6.0 + a2x3;
                     polyX1[2] = a0x * -3.0 + a1x3;
                     polyX1[3] = a0x;
                     double a1y3 = a1y * 3.0;
                     double a2y3 = a2y * 3.0;
                     polyY1[0] = -a0y + a1y3 - a2y3 + a3y;
                     polyY1[1] = a0y * 3.0 - a1y * 6.0 + a2y3;
                     polyY1[2] = a0y * -3.0 + a1y3;
                     polyY1[3] = a0y;
                     double b1x3 = b1x * 3.0;
                     double b2x3 = b2x * 3.0;
                     polyX2[0] = -b0x + b1x3 - b2x3 + b3x;
                     polyX2[1] = b0x * 3.0 - b1x * 6.0 + b2x3;
                     polyX2[2] = b0x * -3.0 + b1x3;
                     polyX2[3] = b0x;
                     double b1y3 = b1y * 3.0;
                     double b2y3 = b2y * 3.0;
                     polyY2[0] = -b0y + b1y3 - b2y3 + b3y;
                     polyY2[1] = 3.0 * b0y - b1y * 6.0 + b2y3;
                     polyY2[2] = -3.0 * b0y + b1y3;
                     polyY2[3] = b0y;
                     res[1] = 0.25;
                     res[0] = 0.25;
                     BezierMath.solveCubicSystem(polyX1, polyY1, polyX2, polyY2, solution);
                     if (solution[0] <= 1.0 && solution[0] >= 0.0 && solution[1] >= 0.0 && solution[1] <= 1.0) {
                        res[0] = solution[0];
                        res[1] = solution[1];
                        count = 1;
                     } else {
                        count = 0;
                     }

                     // The second and third calls start with solution reset to 0.5 and then 0.75.
                     // Up to three accepted pairs fill res in order, which exactly uses its six
                     // entries.
                     solution[1] = 0.5;
                     solution[0] = 0.5;
                     BezierMath.solveCubicSystem(polyX1, polyY1, polyX2, polyY2, solution);
                     if (solution[0] <= 1.0 && solution[0] >= 0.0 && solution[1] >= 0.0 && solution[1] <= 1.0) {
                        int index = count * 2;
                        res[index] = solution[0];
                        res[index + 1] = solution[1];
                        ++count;
                     }

                     solution[1] = 0.75;
                     solution[0] = 0.75;
                     BezierMath.solveCubicSystem(polyX1, polyY1, polyX2, polyY2, solution);
                     if (solution[0] <= 1.0 && solution[0] >= 0.0 && solution[1] >= 0.0 && solution[1] <= 1.0) {
                        int index = count * 2;
                        res[index] = solution[0];
                        res[index + 1] = solution[1];
                        ++count;
                     }

                     for(int i = 0; i < count; ++i) {
                        int xi = i * 2;
                        out[xi] = BezierMath.cubicBezier(res[xi], pts1[0], pts1[2], pts1[4], pts1[6]);
                        out[xi + 1] = BezierMath.cubicBezier(res[xi], pts1[1], pts1[3], pts1[5], pts1[7]);
                     }
                  } else {
                     count = 0;
                  }
               } else {
                  // Line first and cubic second: here the point is taken on path 0's line from the
                  // even entry.
                  count = BezierMath.lineCubicIntersections(pts1[0], pts1[1], pts1[2], pts1[3], pts2[0], pts2[1], pts2[2], pts2[3], pts2[4], pts2[5], pts2[6], pts2[7], res);

                  for(int i = 0; i < count; ++i) {
                     int xi = i * 2;
                     out[xi] = BezierMath.lerp(res[xi], pts1[0], pts1[2]);
                     out[xi + 1] = BezierMath.lerp(res[xi], pts1[1], pts1[3]);
                  }
               }
            } else {
               // Line first and quadratic second, the case excluded by the test at the top of this
               // chain; the point is taken on path 0's line.
               count = BezierMath.lineQuadraticIntersections(pts1[0], pts1[1], pts1[2], pts1[3], pts2[0], pts2[1], pts2[2], pts2[3], pts2[4], pts2[5], res);

               for(int i = 0; i < count; ++i) {
                  int xi = i * 2;
                  out[xi] = BezierMath.lerp(res[xi], pts1[0], pts1[2]);
                  out[xi + 1] = BezierMath.lerp(res[xi], pts1[1], pts1[3]);
               }
            }

            // Links start as the segment indices seg-1 and seg on each path. A negative link
            // -(k+1) instead refers to entry k of intersections.
            int prev1 = seg1 - 1;
            int prev2 = seg2 - 1;
            int next1 = seg1;
            int next2 = seg2;

            for(int i = 0; i < count; ++i) {
               int xi = i * 2;
               double x = out[xi];
               int yi = xi + 1;
               double y = out[yi];
               Iterator iterator = this.intersections.iterator();
               boolean duplicate;
               while(true) {
                  if (!iterator.hasNext()) {
                     duplicate = false;
                     break;
                  }

                  ToggleSlot slot = (ToggleSlot)iterator.next();
                  // Math.pow(10.0, -6.0) gives a 1e-6 tolerance on each coordinate. A point this
                  // close to any stored one is skipped, so a crossing shared by two segment pairs,
                  // such as at a joint, is stored once.
                  if (Math.abs(slot.originX - x) < Math.pow(10.0, -6.0) && Math.abs(slot.originY - y) < Math.pow(10.0, -6.0)) {
                     duplicate = true;
                     break;
                  }
               }

               if (!duplicate) {
                  Iterator slots = this.intersections.iterator();

                  // Keeps points on one segment in order. If a stored slot has the same link pair
                  // on path 0 and a larger selectScale than the new parameter, the new point takes
                  // it as next and sets its primaryX to the new slot. Otherwise the new point
                  // takes it as previous and sets its primaryY. Path 1 does the same with altX and
                  // altY.
                  while(slots.hasNext()) {
                     ToggleSlot slot = (ToggleSlot)slots.next();
                     if (prev1 == slot.selectX(true) && next1 == slot.selectY(true)) {
                        if (slot.selectScale(true) > res[xi]) {
                           next1 = -(this.intersections.indexOf(slot) + 1);
                           // The new slot is appended after this loop, so its index will be the
                           // current size. With 3 stored slots, it is referenced as -4.
                           slot.primaryX = -(this.intersections.size() + 1);
                        } else {
                           prev1 = -(this.intersections.indexOf(slot) + 1);
                           slot.primaryY = -(this.intersections.size() + 1);
                        }
                     }

                     if (prev2 == slot.selectX(false) && next2 == slot.selectY(false)) {
                        if (slot.selectScale(false) > res[yi]) {
                           next2 = -(this.intersections.indexOf(slot) + 1);
                           slot.altX = -(this.intersections.size() + 1);
                        } else {
                           prev2 = -(this.intersections.indexOf(slot) + 1);
                           slot.altY = -(this.intersections.size() + 1);
                        }
                     }
                  }

                  // Close segments are stored as lines. The change lasts for the rest of the seg2
                  // loop, where the dispatch treats 1 and 4 alike.
                  if (type1 == 4) {
                     type1 = 1;
                  }

                  if (type2 == 4) {
                     type2 = 1;
                  }

                  this.intersections.add(new ToggleSlot(prev1, next1, type1, seg1, prev2, next2, type2, seg2, out[xi], out[yi], res[xi], res[yi]));
               }
            }
         }
      }

      ArrayList list = this.intersections;
      // Copies the list into a new array; later calls keep appending to the list itself.
      return (ToggleSlot[])list.toArray(new ToggleSlot[list.size()]);
   }

   // Copies the points of one segment into points and advances the current point;
   // type 0 starts a sub-path, type 4 closes it back to its start.
   public final int fillCurvePoints(int curve, int segment, double[] points, double[] start, double[] current) {
      // Returns the index in controlPoints of the segment's end-point x: the offset for moves and
      // lines, offset + 2 for quadratics and offset + 4 for cubics. For a close segment whose
      // offset is at or past segmentCounts, segmentCounts is subtracted.
      int extra = 0;
      switch(this.pointTypes[curve][segment]) {
      case 0:
         // A move fills no points; it only resets start and current, so points keeps the previous
         // segment's values.
         current[0] = start[0] = this.controlPoints[curve][this.offsets[curve][segment]];
         current[1] = start[1] = this.controlPoints[curve][this.offsets[curve][segment] + 1];
         break;
      case 1:
         points[0] = current[0];
         points[1] = current[1];
         current[0] = points[2] = this.controlPoints[curve][this.offsets[curve][segment]];
         current[1] = points[3] = this.controlPoints[curve][this.offsets[curve][segment] + 1];
         break;
      case 2:
         points[0] = current[0];
         points[1] = current[1];
         points[2] = this.controlPoints[curve][this.offsets[curve][segment]];
         points[3] = this.controlPoints[curve][this.offsets[curve][segment] + 1];
         current[0] = points[4] = this.controlPoints[curve][this.offsets[curve][segment] + 2];
         current[1] = points[5] = this.controlPoints[curve][this.offsets[curve][segment] + 3];
         extra = 2;
         break;
      case 3:
         points[0] = current[0];
         points[1] = current[1];
         points[2] = this.controlPoints[curve][this.offsets[curve][segment]];
         points[3] = this.controlPoints[curve][this.offsets[curve][segment] + 1];
         points[4] = this.controlPoints[curve][this.offsets[curve][segment] + 2];
         points[5] = this.controlPoints[curve][this.offsets[curve][segment] + 3];
         current[0] = points[6] = this.controlPoints[curve][this.offsets[curve][segment] + 4];
         current[1] = points[7] = this.controlPoints[curve][this.offsets[curve][segment] + 5];
         extra = 4;
         break;
      case 4:
         points[0] = current[0];
         points[1] = current[1];
         // The closing line ends at the start saved by the latest move, and the pen returns there.
         current[0] = points[2] = start[0];
         current[1] = points[3] = start[1];
         if (this.offsets[curve][segment] >= this.segmentCounts[curve]) {
            extra = -this.segmentCounts[curve];
         }
         break;
      // Unknown types leave points, start and current unchanged.
      default:
         break;
      }

      return this.offsets[curve][segment] + extra;
   }
}
