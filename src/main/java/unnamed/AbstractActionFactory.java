/*
 * Declares an empty abstract subclass of AbstractLayerPanel with no members.
 */
package unnamed;

public abstract class AbstractActionFactory extends AbstractLayerPanel
{
}
