/*
 * Requires implementing types to declare their own toString override.
 */
package unnamed;

interface Describable {
    @Override
    String toString();
}
