/*
 * Holds four integers on top of Int4Base, where the first two must not be negative. Every
 * constructor funnels into the four-argument one, which performs that check. The static of method
 * picks a constructor from the count and runtime types of its arguments. Message texts are
 * unpacked into a static array when the class loads.
 */
package app.resource;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import geometry.Int4Base;
import org.jogamp.vecmath.Tuple2i;
import org.jogamp.vecmath.Tuple4i;

public final class Int4Tuple extends Int4Base
{	
	public Int4Tuple(int z, int dd, int depth, int ext) 
	{
		super(z, dd, depth, ext);
		// Only the first two values are checked; e.g. (3, -1) throws, while a negative third or
		// fourth value is accepted.
		if (z < 0 || dd < 0)
			throw new IllegalArgumentException(m(2));
	}

	public Int4Tuple(int z, int dd) 
	{
		this(z, dd, 0, 0);
	}


	public Int4Tuple(Tuple2i o1) 
	{
		this(o1.x, o1.y);
	}
	
	
	public Int4Tuple(Tuple4i o1) 
	{
		this(o1.x, o1.y, o1.z, o1.w);
	}


	public Int4Tuple(Tuple2i o1, int extt, int depp) 
	{
		// extt and depp go to the third and fourth base arguments in that order.
		this(o1.x, o1.y, extt, depp);
	}

	
	public Int4Tuple(Tuple2i o1, Tuple2i o2) 
	{
		this(o1, o2.x, o2.y);
	}
	
	// builds a tuple from whichever of the supported argument forms is given
	
	static Int4Tuple of (Object... a)
	{
		switch(a.length){
			case 0:
				return null;
			case 1:
				if (a[0] instanceof Tuple4i)
					return new Int4Tuple((Tuple4i) a[0]);
				if (a[0] instanceof Tuple2i)
					return new Int4Tuple((Tuple2i) a[0]);
				if (a[0] instanceof Rectangle2D){
					Rectangle2D rect = (Rectangle2D) a[0];
					// Corners are cast to int, which truncates toward zero; e.g. min x 1.7 and max
					// x 5.2 give 1 and 5.
					return new Int4Tuple((int) rect.getMinX(), (int) rect.getMinY(), (int) rect.getMaxX(), (int) rect.getMaxY());
				}
				if (a[0] instanceof Rectangle){
					Rectangle rect = (Rectangle) a[0]; 
					return new Int4Tuple(rect.x, rect.y, rect.width, rect.height);
				}
				throw new ExceptionInInitializerError (m(1) + Arrays.toString((Object[]) a));
				
			case 2: 
				if (a[0] instanceof Tuple2i && a[1] instanceof Tuple2i)
					return new Int4Tuple((Tuple2i) a[0], (Tuple2i) a[1]);					
				else
					return new Int4Tuple((int) a[0], (int) a[1]);
			
			case 3:
				return new Int4Tuple((Tuple2i) a[0], (int) a[1], (int) a[2]);
			default:
				// With four or more arguments only the first four are used, each cast to int.
				return new Int4Tuple((int) a[0], (int) a[1], (int) a[2], (int) a[3]);
		}
	}

	
	public int depth(){
		return getZ();
	}


	public int extent() 
	{
		return getW();
	}


	@Override
	public String toString()
	{	
		return String.format(m(0), x, y, z, w);
	}


	private static final String[] messages;
	
	
	private static String m(int i)
	{
		return messages[i];
	}
	
	static
	{
		messages = new String[3];
		unpack("", 14, messages);
	}

	
	// Splits a packed literal into chunks (the first is 25 chars long, each later one is preceded by its length char)
	// and deciphers each chunk into the target array.
	private static void unpack(String packed, int key, String[] into)
	{
		int length = 25;
		int pos = 0;
		int next = 0;
		while (true)
		{
			into[next++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length())
				return;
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
				return 116;
			case 1:
				return 43;
			case 2:
				return 46;
			case 3:
				return 66;
			case 4:
				return 123;
			case 5:
				return 19;
			default:
				return 110;
		}
	}
}
