package com.cybezo.listfilter;

import java.util.List;

/**
 * Finds objects in lists.
 */
public class FilterList {

    /** The first object of the list that the filter accepts, or null. */
    public static <T> T findFirst(List<T> list, IObjectFilter<? super T> filter) {
        for (T object : list) {
            if (filter.accept(object)) {
                return object;
            }
        }
        return null;
    }
}
