package com.cybezo.framework.mvp;

/**
 * Base of the presenters that hold no page.
 */
public class Presenter {
}
