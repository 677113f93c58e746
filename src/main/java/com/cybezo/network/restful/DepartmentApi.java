package com.cybezo.network.restful;

import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;

/**
 * Requests about the enterprise's departments.
 */
public class DepartmentApi {

    /** The departments whose name the keyword hits. */
    public static RestRequest<DataTypes.DepartmentSearchBundle> searchDepartment(String keyword) {
        return RestRequest.get("api/search/department", DataTypes.DepartmentSearchBundle.class).param("keyword", keyword);
    }

    /** Makes the department one of the user's common-use ones, or no longer one. */
    public static RestRequest<Object> setFrequentlyUsed(Department department, boolean used) {
        return RestRequest.put("api/department/frequently_used", Object.class).param("id", department.id)
                .param("is_frequently_used", used);
    }
}
