package com.cybezo.listfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters lists and finds objects in them.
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
