/*
 * Declares no members; an instance is told apart only by its type.
 */
package com.dalrador.androidnative.core.models;

public class RankingsTableViewHeaderModel {
}
