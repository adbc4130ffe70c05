package unnamed;

/**
 * An object that can be registered with the {@link ControllerRegistry}.
 */
public interface Registrable
{
}
