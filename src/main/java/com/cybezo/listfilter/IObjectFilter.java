package com.cybezo.listfilter;

/**
 * Which objects a {@link FilterList} keeps.
 */
public interface IObjectFilter<T> {

    boolean accept(T object);
}
