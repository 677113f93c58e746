package com.moka.mvvm;

/**
 * Stand-in for the com.moka.mvvm library's ViewProtocol (not served): the contract a page's view
 * model offers its view.
 */
public interface ViewProtocol {
}
