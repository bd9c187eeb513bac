/*
 * Clips mesh triangles against a polygon outline taken from a mesh attachment. triangulateSource
 * computes the attachment's vertices for a slot, splits them into triangles, merges those into
 * polygons, and stores each polygon clockwise with its first vertex repeated at the end. buildMesh
 * then clips every input triangle against those polygons with clipPolygon and writes the surviving
 * pieces as interleaved vertices plus triangle indices, which getVertices and getIndices expose
 * until the next build. triangulateSource must run before buildMesh, and reset or
 * resetIfSameSource clears the stored attachment so that a new one can be taken.
 */
package app.spine;

import java.util.Iterator;

import app.ads2.BallList;
import app.ads2.FloatArrayList;
import util.ShortArrayList;

import skeleton.Slot;

import attachment.Mesh;

public class PolygonMesher {
   /**
    * The attachment whose outline is used; non-null means the polygons are built.
    */
   private Mesh mesh;
   /**
    * Polygons from mergeTriangles, each closed by repeating its first vertex.
    */
   private BallList<FloatArrayList> polygons;
   private final PolygonTriangulator partitioner = new PolygonTriangulator();
   private final FloatArrayList scratch = new FloatArrayList();
   /**
    * Receives the clipped shape of one triangle against one polygon.
    */
   private final FloatArrayList clipResult = new FloatArrayList(128);
   /**
    * Output vertices, 5 floats each (x, y, light, u, v), or 6 with dark after light when
    * premultipliedAlpha is set.
    */
   private final FloatArrayList vertexBuffer = new FloatArrayList(128);
   private final ShortArrayList indices = new ShortArrayList(128);
   /**
    * Second buffer for clipPolygon's passes, alternated with the caller's output list.
    */
   private final FloatArrayList clipScratch = new FloatArrayList();

   // Reverses the vertex order unless the signed area is negative
   static void makeClockwise(FloatArrayList polygon) {
      float[] vertices = polygon.items;
      int verticesLength = polygon.size;
      // The sum starts with the closing edge from the last vertex back to the first, and the loop
      // adds the remaining edges, giving twice the signed area. For the square
      // (0,0),(1,0),(1,1),(0,1) the terms are 0, 0, 1 and 1, so the area is 2 and the order is
      // reversed.
      float area = vertices[verticesLength - 2] * vertices[1] - vertices[0] * vertices[verticesLength - 1];

      for(int p = 0; p < verticesLength - 3; p += 2) {
         float p1x = vertices[p];
         float p1y = vertices[p + 1];
         float p2x = vertices[p + 2];
         float p2y = vertices[p + 3];
         area += p1x * p2y - p2x * p1y;
      }

      if (!(area < 0.0F)) {
         int i = 0;

         // Swaps pairs from both ends toward the middle; with an odd vertex count the middle
         // vertex is swapped with itself.
         for(int lastX = verticesLength - 2; i < verticesLength / 2; lastX -= 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            vertices[i] = vertices[lastX];
            vertices[i + 1] = vertices[lastX + 1];
            vertices[lastX] = x;
            vertices[lastX + 1] = y;
            i += 2;
         }

      }
   }

   // Clips the triangle against the polygon's edges; returns true if anything was cut away
   boolean clipPolygon(float cx, float cy, float d0x, float d0y, float nx, float ny, FloatArrayList polygon, FloatArrayList outputPolygon) {
      FloatArrayList originalOutput = outputPolygon;
      FloatArrayList inputPolygon;
      // The polygon has (size - 2) / 2 edges, and each pass alternates between the two buffers;
      // starting on this side makes the last pass write into the caller's list. For size 10 (four
      // edges) the triangle starts in outputPolygon, so the passes write to scratch, output,
      // scratch and then output.
      if (polygon.size % 4 >= 2) {
         inputPolygon = outputPolygon;
         outputPolygon = this.clipScratch;
      } else {
         inputPolygon = this.clipScratch;
      }

      // The triangle is loaded closed, with its first point repeated, matching the closed form of
      // the polygons.
      inputPolygon.clear();
      inputPolygon.add(cx);
      inputPolygon.add(cy);
      inputPolygon.add(d0x);
      inputPolygon.add(d0y);
      inputPolygon.add(nx);
      inputPolygon.add(ny);
      inputPolygon.add(cx);
      inputPolygon.add(cy);
      outputPolygon.clear();
      float[] vertices = polygon.items;
      // The polygon's last pair repeats its first, so the final edge starts at size - 4.
      int verticesLength = polygon.size - 4;
      int i = 0;

      boolean clipped = false;
      while(true) {
         float p1x = vertices[i];
         float p1y = vertices[i + 1];
         float p2x = vertices[i + 2];
         float p2y = vertices[i + 3];
         float ex = p1x - p2x;
         float ey = p1y - p2y;
         float[] outputVertices = inputPolygon.items;
         int outputVerticesLength = inputPolygon.size - 2;
         int outputEnd = outputPolygon.size;

         // Each pass keeps the part of the current shape that lies on the positive side of this
         // edge.
         for(int ii = 0; ii < outputVerticesLength; ii += 2) {
            float op1x = outputVertices[ii];
            float op1y = outputVertices[ii + 1];
            float op2x = outputVertices[ii + 2];
            float op2y = outputVertices[ii + 3];
            // A point is inside when the cross product of (point - p2) and (p1 - p2) is positive.
            boolean side2 = (op2y - p2y) * ex - (op2x - p2x) * ey > 0.0F;
            // Going from outside to inside adds the intersection and the second point; inside to
            // inside adds only the second point and does not mark clipped; inside to outside adds
            // only the intersection; outside to outside adds nothing.
            if (!((op1y - p2y) * ex - (op1x - p2x) * ey > 0.0F)) {
               if (side2) {
                  float ix = op2x - op1x;
                  float iy = op2y - op1y;
                  float dx = p2x - p1x;
                  float dy = p2y - p1y;
                  float d = iy * dx - ix * dy;
                  // Near-parallel segments, with |d| at most 1e-6, fall back to p1 instead of
                  // dividing by a tiny value.
                  if (Math.abs(d) > 1.0E-6F) {
                     float tt = (ix * (p1y - op1y) - iy * (p1x - op1x)) / d;
                     outputPolygon.add(p1x + dx * tt);
                     outputPolygon.add(p1y + dy * tt);
                  } else {
                     outputPolygon.add(p1x);
                     outputPolygon.add(p1y);
                  }

                  outputPolygon.add(op2x);
                  outputPolygon.add(op2y);
               }
            } else if (side2) {
               outputPolygon.add(op2x);
               outputPolygon.add(op2y);
               continue;
            } else {
               float ix = op2x - op1x;
               float iy = op2y - op1y;
               float dx = p2x - p1x;
               float dy = p2y - p1y;
               float d = iy * dx - ix * dy;
               if (Math.abs(d) > 1.0E-6F) {
                  float tt = (ix * (p1y - op1y) - iy * (p1x - op1x)) / d;
                  outputPolygon.add(dx * tt + p1x);
                  outputPolygon.add(p1y + dy * tt);
               } else {
                  outputPolygon.add(p1x);
                  outputPolygon.add(p1y);
               }
            }

            clipped = true;
         }

         // A pass that added no points means the triangle lies wholly outside this polygon, so the
         // caller's list is emptied and true is returned.
         if (outputEnd == outputPolygon.size) {
            originalOutput.clear();
            return true;
         }

         // Closes the new shape so that the next pass sees its last edge.
         outputPolygon.add(outputPolygon.items[0]);
         outputPolygon.add(outputPolygon.items[1]);
         if (i == verticesLength) {
            if (originalOutput != outputPolygon) {
               originalOutput.clear();
               originalOutput.addArray(outputPolygon.items, 0, outputPolygon.size - 2);
            } else {
               // The result is already in the caller's list, so only the closing point is dropped.
               originalOutput.setSize(originalOutput.size - 2);
            }

            // This is false only when no pass cut anything, that is, when the triangle lies wholly
            // inside the polygon.
            return clipped;
         }

         inputPolygon.clear();
         i += 2;
         FloatArrayList temp = outputPolygon;
         outputPolygon = inputPolygon;
         inputPolygon = temp;
      }
   }

   public void reset() {
      // Does nothing when no attachment is stored.
      if (this.mesh != null) {
         this.mesh = null;
         this.polygons = null;
         this.vertexBuffer.clear();
         this.indices.clear();
         this.scratch.clear();
      }
   }

   public void resetIfSameSource(Slot slot) {
      // State is cleared only for the slot whose index matches the stored attachment's slot index.
      if (this.mesh != null && this.mesh.getSlotIndex() == slot.getIndex()) {
         this.reset();
      }

   }

   public int triangulateSource(Slot slot, Mesh mesh) {
      // Returns 0 without changes while an attachment is already stored, so a second source is
      // ignored until reset.
      if (this.mesh != null) {
         return 0;
      } else {
         int vertexCount = mesh.getVertexCount();
         // vertexCount counts floats, two per point, so fewer than 6 means fewer than three
         // points.
         if (vertexCount < 6) {
            return 0;
         } else {
            this.mesh = mesh;
            // setSize grows scratch to vertexCount floats, which computeVertices fills at stride
            // 2.
            mesh.computeVertices(slot, 0, vertexCount, this.scratch.setSize(vertexCount), 0, 2);
            // The outline is made clockwise before triangulating, and each merged polygon again
            // afterwards, so every polygon has a negative signed area.
            makeClockwise(this.scratch);
            ShortArrayList indices = this.partitioner.triangulate(this.scratch);
            this.polygons = this.partitioner.mergeTriangles(this.scratch, indices);
            Iterator iterator = this.polygons.iterator();

            while(iterator.hasNext()) {
               FloatArrayList p = (FloatArrayList)iterator.next();
               makeClockwise(p);
               // Repeating the first vertex closes each polygon in the form that clipPolygon
               // reads.
               p.add(p.items[0]);
               p.add(p.items[1]);
            }

            // The returned count is the number of merged polygons.
            return this.polygons.size;
         }
      }
   }

   public void buildMesh(float[] vertices, int scale, short[] triangles, int clippedTrianglesLength, float[] meshUvs, float light, float dark, boolean premultipliedAlpha) {
      FloatArrayList clippedPolygon = this.clipResult;
      FloatArrayList clippedVertices = this.vertexBuffer;
      ShortArrayList clippedTriangles = this.indices;
      // Reads the polygons set by triangulateSource, so that call must come first.
      Object[] polygons = this.polygons.items;
      int polygonsCount = this.polygons.size;
      int vertexSize = premultipliedAlpha ? 6 : 5;
      clippedVertices.clear();
      clippedTriangles.clear();
      // index counts the vertices already written and is the base for new triangle indices.
      int index = 0;

      for(int i = 0; i < clippedTrianglesLength; i += 3) {
         // Triangle entries index points, so shifting left by one gives the float offset of x in
         // both vertices and meshUvs.
         int idx = triangles[i] << 1;
         float x1 = vertices[idx];
         float y1 = vertices[idx + 1];
         float u1 = meshUvs[idx];
         float v1 = meshUvs[idx + 1];
         idx = triangles[i + 1] << 1;
         float x2 = vertices[idx];
         float y2 = vertices[idx + 1];
         float u2 = meshUvs[idx];
         float v2 = meshUvs[idx + 1];
         idx = triangles[i + 2] << 1;
         float x3 = vertices[idx];
         float y3 = vertices[idx + 1];
         float u3 = meshUvs[idx];
         float v3 = meshUvs[idx + 1];

         for(int p = 0; p < polygonsCount; ++p) {
            int clipOutputLength = clippedVertices.size;
            // clipOutputLength is the float offset where this polygon's output starts.
            if (this.clipPolygon(x1, y1, x2, y2, x3, y3, (FloatArrayList)polygons[p], clippedPolygon)) {
               int clipOutputCount = clippedPolygon.size;
               // An empty result means this polygon does not cover the triangle, and the next
               // polygon is tried.
               if (clipOutputCount != 0) {
                  float d0 = y2 - y3;
                  float d1 = x3 - x2;
                  float d2 = x1 - x3;
                  float d4 = y3 - y1;
                  // d is the inverse of the triangle's doubled signed area and scales the
                  // barycentric weights. At (x1, y1) the numerator of a equals the determinant, so
                  // a = 1, b = 0 and c = 0, giving the first vertex's uv.
                  float d = 1.0F / (d0 * d2 + d1 * (y1 - y3));
                  int clipOutputVertexCount = clipOutputCount >> 1;
                  float[] clipOutputVertices = clippedPolygon.items;
                  // setSize returns the backing array, grown for the new vertices.
                  float[] outputVertices = clippedVertices.setSize(clipOutputLength + clipOutputVertexCount * vertexSize);

                  for(int ii = 0; ii < clipOutputCount; ii += 2) {
                     float x = clipOutputVertices[ii];
                     float y = clipOutputVertices[ii + 1];
                     outputVertices[clipOutputLength] = x;
                     outputVertices[clipOutputLength + 1] = y;
                     outputVertices[clipOutputLength + 2] = light;
                     // dark is written only in the 6-float layout.
                     if (premultipliedAlpha) {
                        outputVertices[clipOutputLength + 3] = dark;
                        clipOutputLength += 4;
                     } else {
                        clipOutputLength += 3;
                     }

                     float c0 = x - x3;
                     float c1 = y - y3;
                     float a = (d0 * c0 + d1 * c1) * d;
                     float b = (d4 * c0 + d2 * c1) * d;
                     float c = 1.0F - a - b;
                     outputVertices[clipOutputLength] = u1 * a + u2 * b + u3 * c;
                     outputVertices[clipOutputLength + 1] = v1 * a + v2 * b + v3 * c;
                     clipOutputLength += 2;
                  }

                  int outputIndex = clippedTriangles.size;
                  // The clipped shape is split as a fan from its first point: k points give k - 2
                  // triangles, so 5 points give 3 triangles and 9 indices.
                  short[] outputTriangles = clippedTriangles.ensureCapacity(outputIndex + (clipOutputVertexCount - 2) * 3);

                  for(int ii = 1; ii < clipOutputVertexCount - 1; ++ii) {
                     // Indices are stored as short, so the running vertex count has to stay within
                     // short range.
                     outputTriangles[outputIndex] = (short)index;
                     outputTriangles[outputIndex + 1] = (short)(index + ii);
                     outputTriangles[outputIndex + 2] = (short)(index + ii + 1);
                     outputIndex += 3;
                  }

                  // The size is set by hand after writing through the array returned by
                  // ensureCapacity.
                  clippedTriangles.size = outputIndex;
                  index += clipOutputVertexCount;
               }
            } else {
               // Not clipped: the triangle lies inside this polygon and is copied unchanged with
               // its own uvs.
               float[] outputVertices = clippedVertices.setSize(clipOutputLength + vertexSize * 3);
               outputVertices[clipOutputLength] = x1;
               outputVertices[clipOutputLength + 1] = y1;
               outputVertices[clipOutputLength + 2] = light;
               if (premultipliedAlpha) {
                  outputVertices[clipOutputLength + 3] = dark;
                  outputVertices[clipOutputLength + 4] = u1;
                  outputVertices[clipOutputLength + 5] = v1;
                  outputVertices[clipOutputLength + 6] = x2;
                  outputVertices[clipOutputLength + 7] = y2;
                  outputVertices[clipOutputLength + 8] = light;
                  outputVertices[clipOutputLength + 9] = dark;
                  outputVertices[clipOutputLength + 10] = u2;
                  outputVertices[clipOutputLength + 11] = v2;
                  outputVertices[clipOutputLength + 12] = x3;
                  outputVertices[clipOutputLength + 13] = y3;
                  outputVertices[clipOutputLength + 14] = light;
                  outputVertices[clipOutputLength + 15] = dark;
                  outputVertices[clipOutputLength + 16] = u3;
                  outputVertices[clipOutputLength + 17] = v3;
               } else {
                  outputVertices[clipOutputLength + 3] = u1;
                  outputVertices[clipOutputLength + 4] = v1;
                  outputVertices[clipOutputLength + 5] = x2;
                  outputVertices[clipOutputLength + 6] = y2;
                  outputVertices[clipOutputLength + 7] = light;
                  outputVertices[clipOutputLength + 8] = u2;
                  outputVertices[clipOutputLength + 9] = v2;
                  outputVertices[clipOutputLength + 10] = x3;
                  outputVertices[clipOutputLength + 11] = y3;
                  outputVertices[clipOutputLength + 12] = light;
                  outputVertices[clipOutputLength + 13] = u3;
                  outputVertices[clipOutputLength + 14] = v3;
               }

               int outputIndex = clippedTriangles.size;
               short[] outputTriangles = clippedTriangles.ensureCapacity(outputIndex + 3);
               outputTriangles[outputIndex] = (short)index;
               outputTriangles[outputIndex + 1] = (short)(index + 1);
               outputTriangles[outputIndex + 2] = (short)(index + 2);
               clippedTriangles.size = outputIndex + 3;
               index += 3;
               // Once a polygon wholly contains the triangle, the remaining polygons are skipped.
               break;
            }
         }
      }

   }

   /**
    * Both getters return the internal buffers, which the next buildMesh clears and refills.
    */
   public ShortArrayList getIndices() {
      return this.indices;
   }

   public FloatArrayList getVertices() {
      return this.vertexBuffer;
   }

   /**
    * True between a triangulateSource call that stored an attachment and the next reset.
    */
   public boolean isBuilt() {
      return this.mesh != null;
   }
}
