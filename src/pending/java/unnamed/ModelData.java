package unnamed;

public class ModelData {
  public d.w center;
  public d.w target;
  public d.E scale;
  public d.E rotation;
  public double radius;
  public d.w minBound;
  public d.w maxBound;
  public d.w origin;
  public d.w normal;
  public d.w tangent;
  public d.w offset;
  public d.v bounds;
  public d.E pivot;
  public d.E anchor;
  public int segments;
  public int layers;
}
