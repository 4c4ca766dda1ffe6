package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalrador.androidnative.base.R

/**
 * This extends AppCompatActivity directly, not BaseDalradorActivity, so shared base-activity behavior
 * does not apply here. There is no toolbar or fragment setup.
 */
class DFTEditTradeProposalActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_edit_trade_proposal)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTEditTradeProposalActivity::class.java)
        }
    }
}
