/*
 * Declares no methods, so implementers gain only the shared type.
 */
package com.dalrador.androidnative.profile.interfaces;

public interface PGTableRowViewInterface {
}
