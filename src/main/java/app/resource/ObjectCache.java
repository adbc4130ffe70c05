/*
 * Keeps a thread-safe map from keys to cache entries and runs housekeeping over it.
 * updateAndRemoveExpired has every entry update its own expiry state for a given time and window,
 * then drops those that report expired. reportStats walks the entries, splits them by
 * isPersistent, sums each group's byte size through measureEntry, logs a summary labelled with the
 * value type, and adds the two counts to totals supplied by the caller. getEntries and entrySet
 * hand out the map itself, so callers can change it directly.
 */
package app.resource;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import annotations.NonNull;
import unnamed.Log;
import unnamed.TextUtil;

class ObjectCache<D extends CacheKey, R extends CacheEntry<?>>
{
    @NonNull
    private Class<D> keyType;
    /**
     * Only its simple name is used, as the label in the statistics log line.
     */
    @NonNull
    private Class<R> valueType;
    @NonNull
    private final ConcurrentHashMap<D, R> entries;
    
    @NonNull
    public
    Map<D, R> getEntries()
    {
        // Returns the live map, not a copy, so puts and removals by the caller act on the cache
        // itself.
        return entries;
    }
    
    public
    ObjectCache(@NonNull Class<D> keyType, @NonNull Class<R> valueType)
    {
        this.keyType = Objects.requireNonNull(keyType);
        this.valueType = Objects.requireNonNull(valueType);
        entries = new ConcurrentHashMap<>();
    }
    
    public
    void clear()
    {
        entries.clear();
    }
    
    public
    int size()
    {
        return entries.size();
    }
    
    public
    Set<Map.Entry<D, R>> entrySet()
    {
        return entries.entrySet();
    }
    
    public
    void updateAndRemoveExpired(long now, long expiryMillis)
    {
        // removeIf on the values view removes the whole mapping; update runs first so that
        // isExpired judges the entry against this call's time and expiry window.
        entries.values().removeIf(entry ->
                                  {
                                      entry.update(now, expiryMillis);
                                      return entry.isExpired();
                                  });
    }
    
    public
    void reportStats(boolean detailed, AtomicLong persistentEntriesOut, AtomicLong transientEntriesOut)
    {
        int persistentCount = 0;
        int transientCount = 0;
        long persistentSizeOut = 0;
        long transientSizeOut = 0;
        
        // The counts reflect this one pass; entries added or removed concurrently may or may not
        // be seen.
        for(R value : entries.values())
        {
            if(value.isPersistent())
            {
                // measureEntry gives 0 for entries without data, so such entries raise the count
                // but not the size.
                persistentSizeOut += measureEntry(value);
                
                persistentCount++;
            }
            else
            {
                transientSizeOut += measureEntry(value);
                
                transientCount++;
            }
        }
        
        Log.logger.debug(TextUtil.format(messages[5],
                                         new Object[]{valueType.getSimpleName(), persistentCount,
                                                      TextUtil.formatSize(persistentSizeOut), transientCount,
                                                      TextUtil.formatSize(transientSizeOut)}));
        
        Log.logger.debug(messages[2]);
        
        // The counters are added to, not set, so one pair of AtomicLongs can total several caches.
        persistentEntriesOut.addAndGet(persistentCount);
        transientEntriesOut.addAndGet(transientCount);
    }
    
    /**
     * Returns byteSize(true) for an entry that holds data and 0 otherwise, logging one debug line
     * in each case: with identity hash, hash, entry and formatted size when the size is positive,
     * without a size when it is zero or less, and for entries without data a line chosen by
     * whether the entry is released.
     */
    static
    long measureEntry(@NonNull CacheEntry<?> entry)
    {
        long measuredSize = 0;
        if(entry.hasData())
        {
            measuredSize = entry.byteSize(true);
            if(measuredSize > 0)
            {
                Log.logger.debug(TextUtil.format(messages[3],
                                                 new Object[]{System.identityHashCode(entry), entry.hashCode(), entry,
                                                              TextUtil.formatSize(measuredSize)}));
            }
            else
            {
                Log.logger.debug(TextUtil.format(messages[4], new Object[]{System.identityHashCode(entry), entry}));
            }
        }
        else
        {
            if(entry.isReleased())
            {
                Log.logger.debug(TextUtil.format(messages[0], new Object[]{entry}));
            }
            else
            {
                Log.logger.debug(TextUtil.format(messages[1], new Object[]{entry}));
            }
        }
        return measuredSize;
    }
    
    private static final String[] messages;
    
    // decodes the message table, stored as two blocks with their own keys
    static
    {
        String[] arr = new String[6];
        int len = 0;
        String str = "";
        int strLen = str.length();
        int chunkLen = 31;
        int key = 75;
        boolean secondBlock = false;
        int startIdx = -1;
        while(true)
        {
            startIdx++;
            String token = str.substring(startIdx, startIdx + chunkLen);
            char[] chars = token.toCharArray();
            for(int i = 0, n = chars.length; i < n; i++)
            {
                chars[i] ^= key ^ (i % 7 == 0 ? 23 : i % 7 == 1 ? 47 : i % 7 == 2 ? 59 : i % 7 == 3 ? 22 : i % 7 == 4 ? 11
                                                                          : i % 7 == 5 ? 83 : 113);
            }
            arr[len++] = new String(chars).intern();
            startIdx += chunkLen;
            if(startIdx >= strLen)
            {
                if(secondBlock)
                {
                    break;
                }
                secondBlock = true;
                str = "";
                strLen = str.length();
                chunkLen = 25;
                key = 67;
                startIdx = -1;
                continue;
            }
            chunkLen = str.charAt(startIdx);
        }
        messages = arr;
    }
}
