package com.cybezo.model.user;

/**
 * A group of colleagues.
 */
public class Group extends User {
}
