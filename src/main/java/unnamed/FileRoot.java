package unnamed;

/**
 * Owner of the files whose reading fails with a {@link FileFailure}.
 */
public interface FileRoot {
}
