package com.cybezo.framework.select;

/**
 * A page that holds a selection; its fragments select through it.
 */
public interface SelectManageInterface {

    SelectManager getSelectManager();
}
