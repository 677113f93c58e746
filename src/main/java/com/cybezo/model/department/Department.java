package com.cybezo.model.department;

import com.cybezo.model.user.User;

/**
 * A department of the enterprise.
 */
public class Department extends User {
}
