package com.moka.mvvm;

import android.arch.lifecycle.MutableLiveData;

/**
 * Stand-in for the com.moka.mvvm library's Observable (not served): a value that a view model
 * sets and its view observes. The lifecycle library's LiveData does the work: postValue from any
 * thread, observe(owner, observer) on the main thread while the owner is started.
 */
public class Observable<T> extends MutableLiveData<T> {
}
