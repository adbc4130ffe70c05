/*
 * Plain container of public, mutable geometry values: points, vectors, a radius, bounds and two
 * counts. It has no behaviour and no initial values beyond Java's nulls and zeros.
 */
package unnamed;

public class ModelData {
  public geometry.Point32 center;
  public geometry.Point32 target;
  public geometry.Vector3 scale;
  public geometry.Vector3 rotation;
  public double radius;
  public geometry.Point32 minBound;
  public geometry.Point32 maxBound;
  public geometry.Point32 origin;
  public geometry.Point32 normal;
  public geometry.Point32 tangent;
  public geometry.Point32 offset;
  public Box3 bounds;
  public geometry.Vector3 pivot;
  public geometry.Vector3 anchor;
  public int segments;
  public int layers;
}
