package com.jalvetor.sahakari.library.storage;

import java.util.HashMap;

/**
 * Facilitates data transit means that can used to share data between activities when passing through intent is not handy.
 */
public class DataTransit {

    private static HashMap<String, Object> transitMap = new HashMap<>();

    /**
     * Adds any object to transit map with a key, under which the object should be stored
     *
     * @param key    Key for transit object
     * @param object The object to be transfered
     */
    public static void addToTransit(String key, Object object) {
        transitMap.put(key, object);
    }

    /**
     * Gets the object from transitMap with specified key
     *
     * @param key The key associated with transit object
     * @return The transit object
     */
    public static Object getTransitObject(String key) {
        Object object = null;

        if (transitMap.containsKey(key)) {
            object = transitMap.get(key);
            transitMap.remove(key);
        }

        return object;
    }
}
