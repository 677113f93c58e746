package com.cybezo.listfilter;

/**
 * Chooses objects of a list.
 */
public interface IObjectFilter<T> {

    boolean accept(T object);
}
