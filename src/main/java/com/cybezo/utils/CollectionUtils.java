/*
 * Treats a null collection the same as an empty one.
 */
package com.cybezo.utils;

import java.util.Collection;

/**
 * Helpers for collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
