package unnamed;

/**
 * Thrown to indicate that a method has been called that is not
 * supported by a class implementation.
 *
 * @see UnsupportedOperationException
 */
public class UnsupportedFeatureException
extends UnsupportedOperationException
{
    public UnsupportedFeatureException()
    {
        super();
    }

    /**
     * Constructs an <code>UnsupportedFeatureException</code> with the
     * specified detail message.
     *
     * @param s the detail message.
     */
    public UnsupportedFeatureException(String s)
    {
        super(s);
    }
}
