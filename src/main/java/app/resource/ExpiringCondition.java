package app.resource;

/**
 * Implementation of {@link Callback} interface whose condition stays valid
 * only until a timeout expires.
 */
@SuppressWarnings("FieldAccessNotGuarded")
public class ExpiringCondition<T> implements Callback<T> {

  /**
   * Time, when condition expires.
   */
  private long expiresAt;

  /**
   * Constructor.
   * Set the timeout according to the parameter.
   *
   * @param timeoutMs new timeout.
   */
  public ExpiringCondition(long timeoutMs) {
    expiresAt = System.currentTimeMillis() + timeoutMs;
  }

  /**
   * Adjust the timeout according to the parameter.
   *
   * @param timeoutMs new timeout.
   */
  public void resetTimeout(long timeoutMs) {
    expiresAt = System.currentTimeMillis() + timeoutMs;
  }

  /**
   * see {@link Callback#isValid(Operation)} for details.<br/>
   * Condition is valid until the expiration time is passed.
   *
   * @return see above
   */
  @Override
  public boolean isValid(Operation<? extends T> operation) {
    return System.currentTimeMillis() <= expiresAt;
  }

  @Override
  public boolean isReady() {
    return true;
  }
}
