/*
 * Carries a failure raised while working on a cache entry, keeping the entry, the thrown exception
 * and a separate cause. wrap turns any Throwable into this type: an Error becomes a
 * RuntimeErrorException, and any other non-Exception becomes an UnsupportedOperationException.
 * logTo and printTo report a cancellation as one short line, and any other failure as a header,
 * the entry, the exception and the cause's formatted trace.
 */
package app.resource;

import java.io.PrintWriter;
import java.util.concurrent.CancellationException;

import javax.management.RuntimeErrorException;

import org.apache.logging.log4j.Logger;

import annotations.NonNull;
import unnamed.CollectionUtil;
import unnamed.Log;

/**
 * Wraps a failure that occurred for a cache entry, keeping both the thrown exception and the preserved cause.
 */
public class ResultException extends RuntimeException
{
	@NonNull public final Throwable cause;
	@NonNull public final Exception exception;
	@NonNull private final CacheEntry<?> context;
	

	ResultException(@NonNull CacheEntry<?> n,
					@NonNull Throwable cause_,
					@NonNull Exception e)
	{
		context = n;
		exception = e;
		cause = cause_;
	}

	
	ResultException(@NonNull CacheEntry<?> n,
					@NonNull Throwable cause_,
					@NonNull Error err)
	{
		// The Error becomes the wrapped cause of a RuntimeErrorException, and its message is
		// reused.
		this(n, cause_, new RuntimeErrorException(err, err.getMessage())); 
	}

	
	public static RuntimeException wrap(CacheEntry<?> n,
										Throwable ex,
										Throwable cause_)
	{
			if (ex instanceof Error)
				return new ResultException(n, cause_, (Error) ex);
			// A null ex fails both instanceof tests and ends up in the last branch.
			if (ex instanceof Exception)
				return new ResultException(n, cause_, (Exception) ex);
			else
				return new ResultException(n, cause_, new UnsupportedOperationException(m(8), ex));
	}
	

	public void logTo (Logger log)
	{
		// Cancellations are logged at info level only, without the trace.
		if (isCancellation())
			log.info(m(5) + context.toString());
		else
		{
			log.error(m(7));
			log.error(m(6) + context.toString());
			log.error(CollectionUtil.format(m(0), new Object[] { exception }));
			log.error(Log.formatThrowable(cause, m(10)));
		}
	}


	public void printTo (PrintWriter log)
	{
		if (isCancellation())
			log.append(m(4) + context.toString());
		else
		{
			log.append(m(3));
			log.append(m(1) + context.toString());
			log.append(CollectionUtil.format(m(9), new Object[] { exception }));
			log.append(Log.formatThrowable(cause, m(2)));
		}
	}
	

	private boolean isCancellation()
	{
		// Only the exception and its direct cause are inspected; a cancellation nested deeper is
		// reported as an error.
		if (exception instanceof CancellationException)
			return true;
		
		if (exception.getCause() instanceof CancellationException)
			return true;
		
		return false;
	}

	
	private static final String[] messages;
	
	
	private static String m(int i)
	{
		return messages[i];
	}
	
	static
	{
		messages = new String[11];
		// The first unpack fills slots from index 0 and returns the next free index, where the
		// second call continues with its own key.
		int next = unpack("", 43, messages, 0);
		unpack("", 84, messages, next);
	}

	
	// Splits a packed literal into chunks (the first is 17 chars long, each later one is preceded by its length char)
	// and deciphers each chunk into the target array; returns the next free index.
	private static int unpack(String packed, int key, String[] into, int next)
	{
		int length = 17;
		int pos = 0;
		while (true)
		{
			into[next++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return next;
			length = packed.charAt(pos);
			pos++;
		}
	}

	
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
		return new String(chars).intern();
	}

	
	private static int mask(int i)
	{
		switch (i % 7)
		{
			case 0:
				return 81;
			case 1:
				return 127;
			case 2:
				return 36;
			case 3:
				return 86;
			case 4:
				return 120;
			case 5:
				return 119;
			default:
				return 110;
		}
	}
}
