/*
 * Holds two matrices as public fields, both null until assigned.
 */
package unnamed;

import geometry.Matrix4d;

public class TransformPair {
  public Matrix4d first  = null;
  public Matrix4d second = null;

}
