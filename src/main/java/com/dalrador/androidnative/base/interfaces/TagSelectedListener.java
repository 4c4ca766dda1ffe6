/*
 * Single-method callback delivering the selected Tag to its implementer.
 */
package com.dalrador.androidnative.base.interfaces;

import com.dalrador.androidnative.core.models.Tag;

public interface TagSelectedListener {
    void onTagSelected(Tag tag);
}
