/*
 * Lists the three communication intents defined in this package.
 */
package com.dalrador.androidnative.core.interfaces.communication

enum class DalradorCommunicationIntent {

    LFC_COMPETITIONS,

    LFC_TOUCH_THE_SIGN,

    LFC_CALL_UPS
}
