package unnamed;

/**
 * The settings that the option panels read and write.
 */
public interface Settings2 {
}
