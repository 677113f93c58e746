package com.cybezo.model.item;

/**
 * An encrypted preview of a file version: the password that opens it.
 */
public class EncryptRepretation {

    public String password;

    public String decryptPassword() {
        return password;
    }
}
