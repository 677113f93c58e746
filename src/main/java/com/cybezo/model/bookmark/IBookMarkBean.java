package com.cybezo.model.bookmark;

/**
 * What the user can keep among the common-use things of the workbench: a file, a folder or a
 * department.
 */
public interface IBookMarkBean {
}
