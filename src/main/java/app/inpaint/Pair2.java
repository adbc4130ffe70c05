/*
 * Pairs a Point4 as first with a Point32 as second; both fields start null.
 */
package app.inpaint;

import geometry.Point32;
import geometry.Point4;

public class Pair2 {

    Point32 second;
    Point4 first;
}
