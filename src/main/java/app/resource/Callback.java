package app.resource;

/**
 * Condition that a running {@link Operation} checks to know whether it may go on.
 */
public interface Callback<T> {

  /**
   * @param operation the operation that asks
   * @return {@code true} while the operation may go on
   */
  boolean isValid(Operation<? extends T> operation);

  /**
   * @return {@code true} once the condition can be checked
   */
  boolean isReady();

  /**
   * @return a condition that is always ready and never stops an operation
   */
  static <T> Callback<T> createDefault() {
    // A new, stateless instance on each call. isValid never stops an operation, and isReady is
    // always true.
    return new Callback<T>() {
      @Override
      public boolean isValid(Operation<? extends T> operation) {
        return true;
      }

      @Override
      public boolean isReady() {
        return true;
      }
    };
  }
}
