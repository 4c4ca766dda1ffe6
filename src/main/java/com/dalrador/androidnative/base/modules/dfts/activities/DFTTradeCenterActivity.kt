package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalrador.androidnative.base.R

/**
 * This extends AppCompatActivity, not BaseDalradorActivity, and only inflates its layout. It has no
 * toolbar or fragment.
 */
class DFTTradeCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_trade_center)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTTradeCenterActivity::class.java)
        }
    }
}
