/*
 * Maps integer ids to mock membership entries; fromInt returns RANDOM for any id not listed.
 */
package com.dalrador.androidnative.core.testing

enum class MockMembership (val id: Int) {
    RANDOM(0),
    AARON_WOMER(1),
    BRAD_DEGELAU(2),
    MIKE_WALKER(3),
    JUDAH_MAENDEL(4);

    companion object {
        @JvmStatic
        fun fromInt(id: Int): MockMembership =
            values().firstOrNull { item -> item.id == id } ?: RANDOM
    }
}
