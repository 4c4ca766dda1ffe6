/*
 * Holds one mention in a message: the index where its name begins, the display name and the member
 * id. MentionsHelper sets the start to the index just after the '@' and moves it with shiftToken
 * as the text changes. getTokenizedText builds the "[id:name]" marker, e.g. id 42 and name "Dev
 * Team" give "[42:Dev Team]".
 */
package com.dalrador.androidnative.core.classes;

import com.dalrador.androidnative.core.util.DLog;

import java.util.Objects;

public class MentionToken {

    private int mStart;
    private String mName;
    private int mId;

    public MentionToken() {
    }

    public MentionToken(int start, String name, int id) {
        this.mStart = start;
        this.mName = name;
        this.mId = id;
    }

    public int getStart() {
        return mStart;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * spaces may be negative to move the token left.
     */
    public void shiftToken(int spaces) {
        this.mStart += spaces;
    }

    public String getTokenizedText() {
        String result = String.format("[%1$s:%2$s]", Integer.toString(mId), mName);
        DLog.i("Returning tokenized string: " + result);
        return String.format("[%1$s:%2$s]", Integer.toString(mId), mName);
    }

    /**
     * Equality covers start, id and name, so the same member mentioned at two places gives two
     * distinct tokens. Shifting a token changes its hash, so don't shift one while it sits in a
     * hashed collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MentionToken that = (MentionToken) o;
        return mStart == that.mStart && mId == that.mId && Objects.equals(mName, that.mName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStart, mId, mName);
    }
}
