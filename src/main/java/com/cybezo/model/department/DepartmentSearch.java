package com.cybezo.model.department;

/**
 * A department that a search found: its name with the hits marked as &lt;em&gt;hit&lt;/em&gt;.
 */
public class DepartmentSearch extends Department {

    public String hightlight_name;
}
