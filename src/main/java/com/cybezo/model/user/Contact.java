package com.cybezo.model.user;

/**
 * A colleague: a user of the same enterprise.
 */
public class Contact extends User {
}
