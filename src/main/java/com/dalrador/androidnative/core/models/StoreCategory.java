/*
 * Names a store category; its id is typed Object, so it can hold a value of any type.
 */
package com.dalrador.androidnative.core.models;

public class StoreCategory {
    public String name;
    public Object id;
}
