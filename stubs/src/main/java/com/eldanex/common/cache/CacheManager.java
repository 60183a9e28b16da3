// Stand-in for the host's CacheManager: objects kept in memory by group and key.
package com.eldanex.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager
{
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static CacheManager getInstance()
    {
        return INSTANCE;
    }

    public Object getCachedObject(String group, String key)
    {
        return objects.get(group + "/" + key);
    }

    public void setCachedObject(String group, String key, Object value)
    {
        objects.put(group + "/" + key, value);
    }
}
