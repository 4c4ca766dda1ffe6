/*
 * Plain holder for a mention of a member by id and display name, covering offsets start through
 * end in some text.
 */
package com.dalrador.androidnative.core.models;

public class Mention {
    public int id;
    public String displayName;
    public int start;
    public int end;

    public Mention(int id, String displayName, int start, int end){
        this.id = id;
        this.displayName = displayName;
        this.start = start;
        this.end = end;
    }
}
