/*
 * Merges a triangle list into convex polygons, and clips ears from a single polygon to produce
 * triangle indices. mergeTriangles walks the index triples in order and grows a fan while each new
 * triangle starts at the fan's first vertex and keeps its winding. It then tries to fold lone
 * triangles into the polygons around them. triangulate repeatedly picks an ear tip, records its
 * triangle and rechecks only the neighbours of the tip. Both methods build their results in
 * instance fields, so a call on the same instance replaces the result returned by the previous
 * call.
 */
package app.spine;

import app.ads2.g0_2;
import app.ads2.i1_2;
import app.ads2.s_2;
import app.ads2.v1_2;
import app.ads2.w_2;

/**
 * Triangulates polygons using indices of the original vertices.
 */
class PolygonTriangulator {
    private final s_2<g0_2> polygons = new s_2();
    private final s_2<v1_2> indicesArray = new s_2();
    /**
     * triangulate uses this list as its working list of remaining vertex numbers, not as its
     * output.
     */
    private final v1_2 triangles = new v1_2();

    /**
     * Holds one concave flag per remaining vertex in triangulate, kept at the same positions as
     * the working list.
     */
    private final w_2 vertexTypes = new w_2();
    private final v1_2 indices = new v1_2();

    /**
     * d() is overridden so that a new instance is built with the argument 16.
     */
    private final i1_2<g0_2> polygonPool = new i1_2() {
        @Override
        protected g0_2 d() {
            return new g0_2(16);
        }
    };
    private final i1_2<v1_2> indicesPool = new i1_2() {
        @Override
        protected v1_2 d() {
            return new v1_2(16);
        }
    };

    /**
     * Looks up the vertex at this position and its cyclic neighbours, and returns true when
     * isConvex fails for them, so true marks a concave vertex. The (count + index - 1) % count
     * form keeps previous non-negative: with 5 vertices, index 0 gives previous 4 and next 1.
     */
    private static boolean isEar(int index, int remainVertexCount, final float[] vertices, final short[] triangles) {
        int previous = (remainVertexCount + index - 1) % remainVertexCount;
        int next = (index + 1) % remainVertexCount;
        int v1 = triangles[previous] << 1;
        int v2 = triangles[index] << 1;
        int v3 = triangles[next] << 1;
        float p1x = vertices[v1], p1y = vertices[v1 + 1];
        float p2x = vertices[v2], p2y = vertices[v2 + 1];
        float p3x = vertices[v3], p3y = vertices[v3 + 1];

        return !isConvex(p1x, p1y, p2x, p2y, p3x, p3y);
    }

    /**
     * Sums the terms for twice the signed area with the sign reversed. A counter-clockwise
     * triangle in y-up axes gives false, for example (0,0),(1,0),(0,1) sums to -1, and collinear
     * points give 0 and count as convex.
     */
    private static boolean isConvex(float x1, float y1, float x2, float y2, float x3, float y3) {
        return x1 * (y3 - y2) + x2 * (y1 - y3) + x3 * (y2 - y1) >= 0;
    }

    /**
     * Computes the negated cross product of (p2 - p1) and (p3 - p1). A right turn or a collinear
     * point gives 1 and a left turn gives -1, for example (0,0),(1,0),(0,1) gives -1.
     */
    private static int orientation(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        float dx1 = p2x - p1x;
        float dy1 = p2y - p1y;
        return p3x * dy1 - p3y * dx1 + dx1 * p1y - p1x * dy1 >= 0 ? 1 : -1;
    }

    /**
     * @param vertices Pairs of x,y value.
     * @param indices Triples of indices into the vertices.
     * @return An array of float arrays of convex polygons.
     * */
    public s_2<g0_2> mergeTriangles(g0_2 vertices, v1_2 indices) {
        final float[] vp = vertices.a;

        polygonPool.c(polygons);
        // Clearing here empties the list returned by the previous call, so callers must copy a
        // result before calling again.
        polygons.clear();
        s_2<v1_2> indicesArray = this.indicesArray;
        indicesPool.c(indicesArray);
        indicesArray.clear();

        v1_2 convexIndices = indicesPool.e();
        convexIndices.c();

        g0_2 convexPolygon = polygonPool.e();
        convexPolygon.e();

        final short[] ti = indices.a;
        final int ic = indices.b;
        // convexCount holds the doubled first index of the current fan. It starts at -1, which a
        // doubled value, being even, can never equal, so the first triangle always starts a
        // polygon.
        int convexCount = -1;
        int convexIndice = 0;
        for (int i = 0; i < ic; i += 3) {
            // Doubling turns an index into the offset of its x value in the interleaved array, for
            // example index 5 reads vp[10] and vp[11]. The index arrays built here store these
            // doubled values.
            int t1 = ti[i] << 1, t2 = ti[i + 1] << 1, t3 = ti[i + 2] << 1;
            float x1 = vp[t1], y1 = vp[t1 + 1];
            float x2 = vp[t2], y2 = vp[t2 + 1];
            float x3 = vp[t3], y3 = vp[t3 + 1];

            // If the newly added index shares the first real vertex of the convex polygon then attempt to merge with the current convex polygon.
            if (convexCount == t1) {
                final int o = convexPolygon.b;
                final float[] p = convexPolygon.a;

                // Check that adding the point keeps the winding of the convex polygon.
                int s = orientation(p[o - 4], p[o - 3], p[o - 2], p[o - 1], x3, y3);
                // s tests the turn from the fan's last edge to the new point, and e the turn from
                // the new point back to the first edge. Both must equal the fan's winding for the
                // point to be appended.
                int e = orientation(x3, y3, p[0], p[1], p[2], p[3]);
                if (s == convexIndice && e == convexIndice) {
                    convexPolygon.a(x3);
                    convexPolygon.a(y3);
                    convexIndices.a(t3);
                    // Skipping the code that starts a new polygon lets the same fan keep growing
                    // with the next triple.
                    continue;
                }
            }

            // Start a new convex polygon.
            if (convexPolygon.b > 0) {
                polygons.a(convexPolygon);
                indicesArray.a(convexIndices);
            } else {
                polygonPool.b(convexPolygon);
                indicesPool.b(convexIndices);
            }
            convexIndices = indicesPool.e();
            convexIndices.c();

            convexPolygon = polygonPool.e();
            convexPolygon.e();

            convexPolygon.a(x1);
            convexPolygon.a(y1);
            convexPolygon.a(x2);
            convexPolygon.a(y2);
            convexPolygon.a(x3);
            convexPolygon.a(y3);
            convexIndices.a(t1);
            convexIndices.a(t2);
            convexIndices.a(t3);
            // The first triangle fixes the winding that every later merge into this polygon must
            // match.
            convexIndice = orientation(x1, y1, x2, y2, x3, y3);
            convexCount = t1;
        }

        // Push the last polygon.
        if (convexPolygon.b > 0) {
            polygons.a(convexPolygon);
            indicesArray.a(convexIndices);
        }

        // See if single triangles can be merged into the other convex polygons.
        for (int i = 0, pn = polygons.b; i < pn; i++) {
            v1_2 curIndices = indicesArray.get(i);
            if (curIndices.b == 0) continue;
            short firstIndex = curIndices.e(0);
            short lastIndex = curIndices.e(curIndices.b - 1);

            convexPolygon = polygons.get(i);
            int o = convexPolygon.b;
            float[] p = convexPolygon.a;
            // The last two and first two points let the test check the turns on both sides of a
            // point inserted between the last and first vertices.
            float prevPrevX = p[o - 4], prevPrevY = p[o - 3];
            float prevX = p[o - 2], prevY = p[o - 1];
            float nextX = p[0], nextY = p[1];
            float nextNextX = p[2], nextNextY = p[3];
            int winding = orientation(prevPrevX, prevPrevY, prevX, prevY, nextX, nextY);

            for (int ii = 0; ii < pn; ii++) {
                if (ii == i) continue;
                v1_2 otherIndices = indicesArray.get(ii);
                if (otherIndices.b != 3) continue;

                short otherFirstIndex = otherIndices.e(0);
                short otherSecondIndex = otherIndices.e(1);
                short otherLastIndex = otherIndices.e(2);

                g0_2 otherPoly = polygons.get(ii);
                float x3 = otherPoly.h(otherPoly.b - 2);
                float y3 = otherPoly.h(otherPoly.b - 1);

                // A triangle fits only when its first two indices equal this polygon's first and
                // last indices, so it shares the closing edge and adds only its third point.
                if (otherFirstIndex != firstIndex || otherSecondIndex != lastIndex) continue;

                int winding1 = orientation(prevPrevX, prevPrevY, prevX, prevY, x3, y3);
                int winding2 = orientation(x3, y3, nextX, nextY, nextNextX, nextNextY);
                // On success the added point becomes the new last point and the previous pair
                // shifts forward. ii is reset, so after the loop increment the scan resumes at 1.
                if (winding1 == winding && winding2 == winding) {
                    otherPoly.e();
                    otherIndices.c();
                    convexPolygon.a(x3);
                    convexPolygon.a(y3);
                    curIndices.a(otherLastIndex);
                    prevPrevX = prevX;
                    prevPrevY = prevY;
                    prevX = x3;
                    prevY = y3;
                    ii = 0;
                }
            }
        }

        // Remove empty polygons that resulted from the merge step above.
        for (int i = polygons.b - 1; i >= 0; i--) {
            // Walking from the end keeps the positions of unvisited entries valid while entries
            // are removed.
            convexPolygon = polygons.get(i);
            if (convexPolygon.b == 0) {
                polygons.n(i);
                polygonPool.b(convexPolygon);
                convexIndices = indicesArray.n(i);
                indicesPool.b(convexIndices);
            }
        }

        return polygons;
    }

    /**
     * @param polygon Pairs of x,y values representing points.
     * @return Triples of indices into the points.
     **/
    public v1_2 triangulate(g0_2 polygon) {
        final float[] vertices = polygon.a;
        // The input holds two floats per point, so 10 floats give n = 5 vertices.
        int n = polygon.b >> 1;

        v1_2 indices = this.triangles;
        indices.c();
        // The working list starts as 0..n-1. Positions in it stop matching vertex numbers once the
        // first ear is cut.
        final short[] vertexIndices = indices.h(n);
        for (short i = 0; i < n; i++)
            vertexIndices[i] = i;

        w_2 isConcaveArray = this.vertexTypes;
        boolean[] isConcave = isConcaveArray.c(n);
        for (int i = 0; i < n; ++i)
            isConcave[i] = isEar(i, n, vertices, vertexIndices);

        // Clip ears.
        v1_2 triangles = this.indices;
        triangles.c();
        // A polygon of n vertices yields n - 2 triangles; the shift by 2 requests 4(n - 2)
        // entries.
        triangles.d(Math.max(0, n - 2) << 2);
        // The loop stops at three vertices, which form the final triangle. Fewer than three
        // vertices give an empty result.
        while (n > 3) {
            // Find ear tip.
            int previous = n - 1, i = 0, next = 1;
            while (true) {
                // A non-concave candidate is tested against every concave vertex outside its
                // triangle. break earTest rejects it and moves on, while the plain break accepts
                // i.
                earTest:
                if (!isConcave[i]) {

                    int p1 = vertexIndices[previous] << 1, p2 = vertexIndices[i] << 1, p3 = vertexIndices[next] << 1;
                    float p1x = vertices[p1], p1y = vertices[p1 + 1];
                    float p2x = vertices[p2], p2y = vertices[p2 + 1];
                    float p3x = vertices[p3], p3y = vertices[p3 + 1];

                    // ii runs from next + 1 up to, but not including, previous, taken modulo n, so
                    // the triangle's own corners are never tested.
                    for (int ii = next + 1; ii % n != previous; ii++) {
                        if (!isConcave[ii % n]) continue;
                        int v = vertexIndices[ii % n] << 1;
                        float vx = vertices[v], vy = vertices[v + 1];
                        // isConvex returns true on zero, so a concave vertex lying on an edge also
                        // blocks the ear.
                        if (isConvex(p3x, p3y, p1x, p1y, vx, vy) && isConvex(p1x, p1y, p2x, p2y, vx, vy)
                            && isConvex(p2x, p2y, p3x, p3y, vx, vy)) {
                            // A concave vertex lies inside the triangle, so this is not an ear tip.
                            break earTest;
                        }
                    }
                    break;
                }

                // After a full lap with no ear, next wraps to 0. i then steps down to the highest
                // non-concave position above 0, or to 0 if there is none.
                if (next == 0) {
                    do {
                        if (!isConcave[i]) break;
                        i--;
                    } while (i > 0);
                    break;
                }

                previous = i;
                i = next;
                next = (next + 1) % n;
            }
            

            // Cut ear tip.
            triangles.b(vertexIndices[(n + i - 1) % n]);
            triangles.b(vertexIndices[i]);
            triangles.b(vertexIndices[(i + 1) % n]);

            indices.f(i);
            isConcaveArray.a(i);
            n--;
            // For example, with 5 vertices and i at 4, n becomes 4, previousIndex 3 and nextIndex
            // 0.
            int previousIndex = (n + i - 1) % n;
            int nextIndex = (i == n ? 0 : i);
            // Only the two neighbours of the cut tip can change convexity, so just their flags are
            // recomputed.
            isConcave[previousIndex] = isEar(previousIndex, n, vertices, vertexIndices);
            isConcave[nextIndex] = isEar(nextIndex, n, vertices, vertexIndices);
        }
        if (n == 3) {
            // The order 2, 0, 1 matches the previous, tip, next order used for each clipped ear,
            // with the tip at position 0.
            triangles.b(vertexIndices[2]);
            triangles.b(vertexIndices[0]);
            triangles.b(vertexIndices[1]);
        }
        return triangles;
    }
}
