/*
 * A runtime exception that pairs a message with a wrapped exception and a separately reported
 * throwable, and logs them through log4j. wrap puts any Throwable into the exception slot: an
 * Error is wrapped in RuntimeErrorException, an Exception is kept, and anything else is wrapped in
 * UnsupportedOperationException. supplierOf turns a throwing Loader2 call into a Supplier that
 * restores the interrupt flag when interrupted and rethrows load failures through wrap. logTo logs
 * cancellations at info level and everything else at error level.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

/**
 * A wrapper that contains more information.
 */
public class WrappedFailure extends RuntimeException
{
    /**
     * Wrapped Exception
     */
    public @NonNull final Exception exception;

    /**
     * Throwable reported along with the exception
     */
    public @NonNull final Throwable cause;

    /**
     * Message
     */
    private @NonNull final String message;

    /**
     * My Serialization ID
     */
    private static final long serialVersionUID = 5323222760649590505L;

    WrappedFailure(@NonNull final String message, @NonNull Throwable cause, @NonNull Exception exception)
    {
        // The requireNonNull checks throw NullPointerException before any field is set; the
        // superclass is built without a message or cause, so the data lives only in these fields.
        this.exception = Objects.requireNonNull(exception);
        this.cause     = Objects.requireNonNull(cause);
        this.message   = Objects.requireNonNull(message);
    }

    WrappedFailure(@NonNull final String message, @NonNull Throwable cause, @NonNull Error error)
    {
        // Wrapping the Error in RuntimeErrorException lets it fill the Exception slot; the error's
        // message is copied over.
        this(message, cause, new RuntimeErrorException(error, error.getMessage()));
    }

    /**
     * Note the role swap: the cause argument becomes the wrapped exception, while the error
     * argument becomes the reported throwable.
     */
    public static RuntimeException wrap(@NonNull String  message, Throwable cause, @NonNull Throwable error)
    {
        if (cause instanceof Error err)
        {
            return new WrappedFailure(message, error, err);
        }

        if (cause instanceof Exception err)
        {
            return new WrappedFailure(message, error, err);
        }

        // A null cause also reaches this line, since instanceof is false for null, and it is kept
        // as the cause of the UnsupportedOperationException.
        return new WrappedFailure(message, error, new UnsupportedOperationException(strings[5], cause));
    }

    public static <TKey, TData> Supplier<TData> supplierOf(@NonNull Loader2<TKey, TData> loader, TKey pathToLoad, Throwable cause)
    {
        // The lambda captures loader, key and cause, and load runs on each get() call, not when
        // the supplier is created.
        return (() -> {
            try {
                return loader.load(pathToLoad);

            } catch (InterruptedException ex1) {
                // Restoring the interrupt flag lets callers see the interruption; the supplier
                // then yields null.
                Thread.currentThread().interrupt();
                return null;

            } catch (ExecutionException | IOException ex2) {
                var resolved = loader.toString();
                var key      = pathToLoad.toString();
                // The message joins the loader's text and the key's text with a separator from the
                // table.
                var message  = resolved + strings[1] + key;

                // The same cause is passed as both the wrapped and the reported throwable; if it
                // is null, the constructor's null check throws NullPointerException.
                throw wrap(message, cause, cause);
            }
        });
    }

    /**
     * Loads the data of a key.
     */
    public interface Loader2<TKey, TData>
    {
        TData load(TKey key) throws InterruptedException, ExecutionException, IOException;
    }

    private boolean isCancelled()
    {
        // Detects a cancellation at the top level or one level down, for example an
        // ExecutionException caused by a CancellationException.
        return exception instanceof CancellationException
            || exception.getCause() instanceof CancellationException;
    }

    public void logTo(@NonNull final Logger logger)
    {
        // A cancellation gets a single info line with the message, while other failures write four
        // error entries.
        if (isCancelled())
	    {
	    	logger.info(strings[6], message);
	    }
	    else
	    {
            logger.error(strings[4]);
            logger.error(strings[0], message);
            logger.error(strings[7], exception);
            // The reported throwable is formatted through Log.formatThrowable before it is logged.
            logger.error(strings[2], Log.formatThrowable(cause, strings[3]));
	    }
    }

    private static final String[] strings;

    static
    {
        // Eight entries, filled in order across both tables.
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first segment's length is given here; each later length is the char right after the
        // previous segment.
        char segmentLength = 5;
        int position = -1;
        int key = 46;
        boolean secondPart = false;

        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;

            // every segment has its first character decoded, whatever its length
            do
            {
                char c = chars[index];

                // Each char is XORed with the key and a constant picked by index mod 7.
                switch (index % 7)
                {
                case 0  -> c ^= key ^ 56;

                case 1  -> c ^= key ^ 29;

                case 2  -> c ^= key ^ 125;

                case 3  -> c ^= key ^ 39;

                case 4  -> c ^= key ^ 94;

                case 5  -> c ^= key ^ 65;

                default -> c ^= key ^ 77;

                }

                chars[index] = c;
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            // the remaining strings come from a second table with another key
            data = "";
            dataLength = data.length();
            // This is the char '2', whose numeric value is 50, so the second table's first segment
            // is 50 chars long.
            segmentLength = '2';
            position = -1;
            key = 70;
            secondPart = true;
        }

        strings = decoded;
    }
}
