/*
 * Creates the threads of a fixed-size shared pool and records each one in a set, so isTracked can
 * tell whether a given thread belongs to the pool. The factory runs under the set's lock: it first
 * drops threads that are no longer alive, then adds the new one. Each thread is named from a
 * prefix plus a counter.
 */
package app.resource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import annotations.NonNull;

/**
 * Tracked background worker threads.
 */
final class WorkerThread extends Thread 
{
	@NonNull static final Set<Thread> threads;
    final static ThreadFactory factory; 
    @NonNull final static Executor executor; 
    
	final static AtomicInteger counter;

    static 
    {	
        threads = new HashSet<>(50);
        
        factory = r ->
        	{
        		synchronized (threads) 
        		{
            		Thread w = new WorkerThread(r);
        			Iterator<Thread> it = threads.iterator();
        			// drop threads that have already terminated
        	      	for (boolean purge = true; purge; ){
		    			if (it.hasNext()){
		    				if (it.next().isAlive() == false){
		    					it.remove();   					
		    					purge = true;
		    					continue;
		    				}
		    			}else{
		    				purge = false;
		    	  		}
	        		}

        			threads.add(w);						
		            return w;
            	}
        	};
        	    
        executor = Executors.newFixedThreadPool(Context.threadCount(), factory);        
        // Assigned after the pool is built; this works because a fixed pool makes threads only
        // when tasks arrive, and the constructor is what reads the counter.
        counter = new AtomicInteger(0);
    }
    
        

	private WorkerThread(Runnable run)
    {
        // Names are the prefix followed by 1, 2, 3 and so on.
        super(run, namePrefix + counter.incrementAndGet());
    }
    

	static boolean isTracked(Thread current)
	{
		return threads.contains(current);
	}
	
	
	private final static String namePrefix;
	
	
	static 
	{
		namePrefix = decode("", 39);
	}

	
	private static String decode(String packed, int key)
	{
		char[] chars = packed.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
		return new String(chars).intern();
	}

	
	private static int mask(int i)
	{
		switch (i % 7)
		{
			case 0:
				return 32;
			case 1:
				return 21;
			case 2:
				return 51;
			case 3:
				return 94;
			case 4:
				return 61;
			case 5:
				return 91;
			default:
				return 120;
		}
	}
}
