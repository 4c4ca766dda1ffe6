/*
 * Plain record of a donation cause: its id, title and description.
 */
package com.dalrador.androidnative.core.models;

public class DonationCause {
    public int id;
    public String title;
    public String description;

}
