/*
 * Empty class whose private constructor blocks instantiation from outside it.
 */
package unnamed;

public class StaticHolder
{
    private StaticHolder() {
    }
}
