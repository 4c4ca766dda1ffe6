/*
 * Role with an id, name, description and the Community it belongs to.
 */
package com.dalrador.androidnative.core.models;

public class Role {
    public int id;
    public String name;
    public String description;


    public Community community;
}
