/*
 * Declares an isValid check and a static combine over point pairs; as shown, combine returns null
 * for any input.
 */
package app.inpaint;

import geometry.Matrix4d;

import java.util.List;

interface Checkable {

    boolean isValid();

    public static Matrix4d combine(List<Pair2> pairs, Checkable check) {
        return null;
    }
}
