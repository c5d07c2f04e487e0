/*
 * Finds the points where the edges of two closed polygons cross, using a sweep over their
 * vertices. points[0] and points[1] hold each polygon as interleaved x,y pairs, and counts holds
 * the lengths of those arrays. triangulate sorts all vertices with comparePoints. At each vertex
 * it drops an incident edge that is already active, or else tests it with connectSegment against
 * the active edges of the other polygon and adds it. Every new single-point crossing becomes a
 * ToggleSlot in edges, holding the vertex indices of both edges and negative -(k+1) links to other
 * crossings on the same edge. The list is never cleared, so repeated calls keep appending to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the points where the edges of two closed polygons cross, sweeping over the vertices of both
 * polygons in sorted order.
 */
public final class EdgeTriangulator {
    /**
     * The intersections found between the edges of the two polygons. This represents the output of the function.
     */
    public ArrayList edges = new ArrayList();

    /**
     * Lengths of the two coordinate arrays, so polygon k has counts[k] / 2 vertices.
     */
    public int[] counts;
    public double[][] points;

    /**
     * An edge of polygon side (0 or 1) between two vertex indices of that polygon.
     */
    public static final class Edge {
        public final int side;
        public final int endIndex;
        public final int startIndex;

        public Edge(int start, int end, int side) {
            startIndex = start;
            endIndex = end;
            this.side = side;
        }
    }

    /**
     * Returns 1 when the first point comes earlier in x-then-y order, 0 when the points are equal,
     * and -1 otherwise; for example, (1,5) against (2,0) gives 1 and (2,3) against (2,1) gives -1.
     */
    public static int comparePoints(double x1, double y1, double x2, double y2) {
        if (x1 < x2 || (x1 == x2 && y1 < y2))
            return 1;
        if (x1 == x2 && y1 == y2)
            return 0;
        return -1;
    }

    /**
     * Checks if a point already exists among the found intersections.
     */
    public final boolean hasVertex(double[] point) {
        // Linear scan that compares exact double values, so a crossing reached again through
        // another edge pair at identical coordinates is recorded once.
        for (ToggleSlot edge : (ArrayList<ToggleSlot>) edges) {
            if (edge.originX == point[0] && edge.originY == point[1])
                return true;
        }
        return false;
    }

    /**
     * Removes the edge running from startIndex to endIndex, if the list holds it.
     */
    public final boolean removeEdge(List<Edge> edges, int endIndex, int startIndex) {
        for (Edge edge : edges) {
            boolean matches = edge.startIndex == startIndex && edge
            .endIndex == endIndex;

            if (matches) {
                // Returning right after the removal keeps the for-each loop from going on over a
                // list it has just changed.
                edges.remove(edge);
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the edge of polygon side running from startIndex to endIndex, if the list holds it.
     */
    private boolean removeEdge(List<Edge> edges, int endIndex, int startIndex, int side) {
        for (Edge edge : edges) {
            if (edge.side == side && edge.startIndex == startIndex && edge.endIndex == endIndex) {
                edges.remove(edge);
                return true;
            }
        }

        return false;
    }

    /**
     * Tests edge against each active segment of the other polygon and records each new crossing
     * point. firstX holds polygon 0 and firstY holds polygon 1, both as x,y pairs at index
     * vertex*2. firstCount and secondCount are vertex counts, used to spot the closing edge
     * between the last vertex and vertex 0.
     */
    public final void connectSegment(List<Edge> segments, double[] firstX, int firstCount, double[] firstY, int secondCount,
                                Edge edge) {
        double segStartX = 0;
        double segStartY = 0;
        double segEndX = 0;
        double segEndY = 0;
        int segSide;

        double otherStartX = 0;
        double otherStartY = 0;
        double otherEndX = 0;
        double otherEndY = 0;
        int otherSide;

        // Receives each crossing point; the ToggleSlot constructor gets its two coordinates as
        // values, so the buffer can be reused.
        double[] tempIntersect = new double[2];

        if (edge.side == 0) {
            segStartX = firstX[edge.startIndex * 2];
            segStartY = firstX[edge.startIndex * 2 + 1];
            segEndX = firstX[edge.endIndex * 2];
            segEndY = firstX[edge.endIndex * 2 + 1];
            segSide = 0;
        } else {
            segStartX = firstY[edge.startIndex * 2];
            segStartY = firstY[edge.startIndex * 2 + 1];
            segEndX = firstY[edge.endIndex * 2];
            segEndY = firstY[edge.endIndex * 2 + 1];
            segSide = 1;
        }

        for (Edge other : segments) {
            if (other.side == 0) {
                otherStartX = firstX[other.startIndex * 2];
                otherStartY = firstX[other.startIndex * 2 + 1];
                otherEndX = firstX[other.endIndex * 2];
                otherEndY = firstX[other.endIndex * 2 + 1];
                otherSide = 0;
            } else {
                otherStartX = firstY[other.startIndex * 2];
                otherStartY = firstY[other.startIndex * 2 + 1];
                otherEndX = firstY[other.endIndex * 2];
                otherEndY = firstY[other.endIndex * 2 + 1];
                otherSide = 1;
            }

            // Only edges of different polygons are intersected
            if (segSide == otherSide) {
                continue;
            }

            // Skip unless the edges cross in a single point that is not yet recorded
            if (BezierMath.lineSegmentIntersection(
                    segStartX, segStartY, segEndX, segEndY,
                    otherStartX, otherStartY, otherEndX, otherEndY,
                    tempIntersect) != 1 || hasVertex(tempIntersect)) {
                continue;
            }

            // attrX holds the polygon 0 edge and attrY the polygon 1 edge, whichever of the two is
            // being added.
            int attrXStart, attrXEnd, attrYStart, attrYEnd;

            if (edge.side == 0) {
                attrXStart = edge.startIndex;
                attrXEnd = edge.endIndex;
                attrYStart = other.startIndex;
                attrYEnd = other.endIndex;
            } else {
                attrXStart = other.startIndex;
                attrXEnd = other.endIndex;
                attrYStart = edge.startIndex;
                attrYEnd = edge.endIndex;
            }

            // Normalize edge direction: ascending along the first polygon, descending along the second
            if ((attrXEnd == firstCount - 1 && attrXStart == 0 && attrXEnd > attrXStart) ||
                    (!(attrXEnd == firstCount - 1 && attrXStart == 0) &&
                    !(attrXStart == firstCount - 1 && attrXEnd == 0) &&
                    attrXStart > attrXEnd)) {
                // With 5 vertices in polygon 0, edge (3,2) becomes (2,3), and the closing edge
                // always ends up as (4,0).
                int temp = attrXStart;
                attrXStart = attrXEnd;
                attrXEnd = temp;
            }

            if (!(attrYEnd == secondCount - 1 && attrYStart == 0 && attrYEnd > attrYStart) &&
                    ((attrYEnd == secondCount - 1 && attrYStart == 0) ||
                    (attrYStart == secondCount - 1 && attrYEnd == 0) ||
                    attrYStart <= attrYEnd)) {
                // With 4 vertices in polygon 1, edge (1,2) becomes (2,1), and both (3,0) and (0,3)
                // end up as (0,3).
                int temp = attrYStart;
                attrYStart = attrYEnd;
                attrYEnd = temp;
            }

            // Chain the new intersection with those already found on the same edges, using negative indices
            for (ToggleSlot slot : (ArrayList<ToggleSlot>) edges) {
                // An earlier crossing on the same polygon 0 edge: the two crossings link to each
                // other. The new crossing will sit at index edges.size(), so with the slot at
                // index 2 and 5 entries, the new crossing gets -3 and the slot gets -6.
                if (attrXStart == slot.selectX(true) &&
                        attrXEnd == slot.selectY(true)) {
                    int comparison = comparePoints(slot.originX, slot.originY, tempIntersect[0],
                            tempIntersect[1]);

                    if (comparison > 0) {
                        attrXEnd = -(edges.indexOf(slot) + 1);
                        slot.primaryX = -(edges.size() + 1);
                    } else {
                        attrXStart = -(edges.indexOf(slot) + 1);
                        slot.primaryY = -(edges.size() + 1);
                    }
                }

                // The same linking for a crossing on the same polygon 1 edge, using the slot's alt
                // fields and the new crossing's attrY indices.
                if (attrYEnd == slot.selectX(false) &&
                        attrYStart == slot.selectY(false)) {
                    int comparison = comparePoints(slot.originX, slot.originY, tempIntersect[0],
                            tempIntersect[1]);

                    if (comparison > 0) {
                        attrYStart = -(edges.indexOf(slot) + 1);
                        slot.altX = -(edges.size() + 1);
                    } else {
                        attrYEnd = -(edges.indexOf(slot) + 1);
                        slot.altY = -(edges.size() + 1);
                    }
                }
            }

            // Appended last, so its position is the edges.size() value used in the links set
            // above.
            edges.add(new ToggleSlot(attrXStart, attrXEnd, attrYEnd,
                    attrYStart, tempIntersect[0], tempIntersect[1]));
        }
    }

    /**
     * Sweeps over the vertices of both polygons in sorted order and collects the intersections of their edges.
     *
     * @return The intersections found.
     */
    public final ToggleSlot[] triangulate() {
        // counts hold coordinate array lengths, so halving gives vertex counts.
        final int leftCount = counts[0] / 2;
        final int rightCount = counts[1] / 2;
        final int totalAnnotationCount = leftCount + rightCount;

        // One index space for both polygons: with 4 and 3 vertices, 0-3 are polygon 0 vertices and
        // 4-6 are polygon 1 vertices 0-2.
        int[] indices = new int[totalAnnotationCount];
        int i;

        for (i = 0; i < totalAnnotationCount; ++i)
            indices[i] = i;

        // Insertion sort of the vertex indices by position
        for (i = 1; i < totalAnnotationCount; ++i) {
            double leftX, leftY, rightX, rightY;

            if (indices[i - 1] < leftCount) {
                leftX = points[0][indices[i - 1] * 2];
                leftY = points[0][indices[i - 1] * 2 + 1];
            } else {
                leftX = points[1][(indices[i - 1] - leftCount) * 2];
                leftY = points[1][(indices[i - 1] - leftCount) * 2 + 1];
            }

            if (indices[i] < leftCount) {
                rightX = points[0][indices[i] * 2];
                rightY = points[0][indices[i] * 2 + 1];
            } else {
                rightX = points[1][(indices[i] - leftCount) * 2];
                rightY = points[1][(indices[i] - leftCount) * 2 + 1];
            }

            // An element moves left while the one before it does not precede it, and the
            // coordinates of the new neighbours are reloaded after each swap. The result is
            // ascending in x, then y.
            for (int j = i; j > 0 && comparePoints(leftX, leftY, rightX, rightY) <= 0; --j) {
                int temp = indices[j];
                indices[j] = indices[j - 1];
                indices[j - 1] = temp;

                if (j > 1) {
                    if (indices[j - 2] < leftCount) {
                        leftX = points[0][indices[j - 2] * 2];
                        leftY = points[0][indices[j - 2] * 2 + 1];
                    } else {
                        leftX = points[1][(indices[j - 2] - leftCount) * 2];
                        leftY = points[1][(indices[j - 2] - leftCount) * 2 + 1];
                    }

                    if (indices[j - 1] < leftCount) {
                        rightX = points[0][indices[j - 1] * 2];
                        rightY = points[0][indices[j - 1] * 2 + 1];
                    } else {
                        rightX = points[1][(indices[j - 1] - leftCount) * 2];
                        rightY = points[1][(indices[j - 1] - leftCount) * 2 + 1];
                    }
                }
            }
        }

        List<Edge> edgeQ = new ArrayList<>();

        for (i = 0; i < totalAnnotationCount; ++i) {
            int startIndex = 0;
            int endIndex = 0;
            int side = 0;

            // Incoming edge from the previous vertex of the same polygon; vertex 0 wraps to the
            // last vertex.
            if (indices[i] < leftCount) {
                startIndex = indices[i];
                endIndex = indices[i] - 1;
                if (endIndex < 0)
                    endIndex = leftCount - 1;

                side = 0;
            } else if (indices[i] < totalAnnotationCount) {
                startIndex = indices[i] - leftCount;
                endIndex = indices[i] - 1 - leftCount;
                if (endIndex < 0)
                    endIndex = rightCount - 1;

                side = 1;
            } else {
                throw new IndexOutOfBoundsException();
            }

            // An edge that is already active was added when its other end was swept, so it is
            // retired here; otherwise it is tested for crossings before it joins the active list.
            if (!removeEdge(edgeQ, startIndex, endIndex, side)) {
                Edge e = new Edge(startIndex, endIndex, side);
                connectSegment(edgeQ, points[0], leftCount, points[1], rightCount, e);
                edgeQ.add(e);
            }

            int endIndexLeft, startIndexLeft;

            // Outgoing edge to the next vertex, wrapping the last vertex to the polygon's first.
            // With 4 and 3 vertices, index 6 gives 7, which wraps to 4, and both ends then shift
            // to local indices 2 and 0.
            startIndexLeft = indices[i];
            endIndexLeft = indices[i] + 1;

            if (startIndexLeft < leftCount && endIndexLeft == leftCount)
                endIndexLeft = 0;
            else if (startIndexLeft >= leftCount &&
                    endIndexLeft == totalAnnotationCount)
                endIndexLeft = leftCount;


            if (endIndexLeft < leftCount)
                side = 0;
            else {
                side = 1;
                endIndexLeft -= leftCount;
                startIndexLeft -= leftCount;
            }

            if (!removeEdge(edgeQ, startIndexLeft, endIndexLeft, side)) {
                Edge e = new Edge(startIndexLeft, endIndexLeft, side);
                connectSegment(edgeQ, points[0], leftCount, points[1], rightCount, e);
                edgeQ.add(e);
            }
        }

        // Crossings in the order they were found, which matches the indices used by the negative
        // links.
        return (ToggleSlot[]) edges.toArray(new ToggleSlot[edges.size()]);
    }

    /**
     * Both arrays are kept by reference, so changing them later changes what triangulate reads.
     */
    public EdgeTriangulator(double[][] annotations, int[] counts) {
        this.points = annotations;
        this.counts = counts;
    }
}
