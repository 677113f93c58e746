package com.cybezo.listfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters lists.
 */
public class FilterList {

    /** The objects of the list that the filter accepts, in their order; empty for a null list. */
    public static <T> List<T> filter(List<T> list, IObjectFilter<T> filter) {
        List<T> accepted = new ArrayList<>();
        if (list != null) {
            for (T object : list) {
                if (filter.accept(object)) {
                    accepted.add(object);
                }
            }
        }
        return accepted;
    }
}
