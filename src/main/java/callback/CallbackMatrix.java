package callback;

/**
 * The callback that is registered with a scene loader.
 */
public interface CallbackMatrix {
}
