/*
 * Builds a flat ellipse in the z=0 plane as a fan of triangles around its centre. ellipsePoints
 * spaces points evenly by angle. buildEllipse copies 24 of them into the vertex array and appends
 * the centre last. It then joins each neighbouring pair to the centre with one polygon, and every
 * polygon uses the single +z normal.
 */
package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;

public class ShapeBuilder {
    /**
     * Point i sits at angle 2πi/sections, so the last point stops short of a full turn and none
     * repeats; zero or negative sections give an empty list.
     */
    public static List<Point3> ellipsePoints(double width, double height, int sections) {
        var abborracciata = Environment2.getGuards();
        List<Point3> result = new ArrayList<>();
        var h = 2.0 * Math.PI;
        
        for (var i = 0; i < sections; i++) {
            var position = h * i / sections;
            var vertex = new Point3((float) (width * Math.cos(position)), (float) (height * Math.sin(position)));

            result.add(vertex);
        }

        return result;
    }

    public static GroupBuilder buildEllipse(double width, double height) {
        var abborracciata = Environment2.getGuards();
        GroupBuilder shape = new GroupBuilder(null);
        var points = ellipsePoints(width, height, 24);

        shape.vertices = new Point32[points.size() + 1];
        int index = 0;

        for (var p1 : points) {
            shape.vertices[index++] = new Point32(p1.x, p1.y, 0.0);
        }
        
        shape.vertices[index++] = new Point32(0.0, 0.0, 0.0);
        shape.normals = new Vector32[1];
        shape.normals[0] = new Vector32(0.0F, 0.0F, 1.0F);
        shape.groups = new ArrayList<>();

        var group1 = new Label("");
        shape.groups.add(group1);
        var op = 0;

        for (var vertexIndex = 0; vertexIndex < points.size(); vertexIndex++) {
            var poly = new Polygon2();
            group1.addPolygon(poly);

            poly.addVertex(vertexIndex);
            // The modulo closes the fan: with 24 points, vertex 23 links back to vertex 0, and
            // index 24 is the centre.
            poly.addVertex((vertexIndex + 1) % (points.size()));
            poly.addVertex(shape.vertices.length - 1);

            poly.addNormal(op);
            poly.addNormal(op);
            poly.addNormal(op);
        }

        shape.finish();
        return shape;
    }
}
