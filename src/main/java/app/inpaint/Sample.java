/*
 * Holds a Point3 bias and a float weight, with no methods.
 */
package app.inpaint;

import geometry.Point3;

public class Sample {

    Point3 bias;
    float weight;
}
