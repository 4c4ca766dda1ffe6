/*
 * Flags saying whether birthday and country are required; both are false by default.
 */
package com.dalrador.androidnative.core.models

data class AccountInformationRequiredFields(
    @JvmField var birthday : Boolean = false,
    @JvmField var country : Boolean = false
)
