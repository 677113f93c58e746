package com.cybezo.framework.mvp;

/**
 * Base of the presenters that hold a page's logic apart from its views.
 */
public class Presenter {
}
