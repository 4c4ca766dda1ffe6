/*
 * Gives the trade confirmation screen a newIntent builder, callable from Java as a static method
 * through @JvmStatic. On create, the screen inflates activity_dft_trade_confirmation as its whole
 * content.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalrador.androidnative.base.R

/**
 * This extends AppCompatActivity rather than BaseDalradorActivity, so it only inflates its layout.
 */
class DFTTradeConfirmationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_trade_confirmation)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            // The builder puts no extras on the Intent, so the screen receives nothing from its
            // caller.
            return Intent(context, DFTTradeConfirmationActivity::class.java)
        }
    }
}
