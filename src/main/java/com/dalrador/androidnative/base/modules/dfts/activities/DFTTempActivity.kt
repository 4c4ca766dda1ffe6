/*
 * Acts as a launcher screen whose layout holds eight buttons. Each button starts one of the other
 * eight activities in this package through that activity's newIntent builder, so every one of them
 * can be reached from here.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.fragments.DFTListFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity

class DFTTempActivity : BaseDalradorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_temp)

        setSupportActionBar(findViewById(R.id.toolbar_dft_temp_list_activity))

        val fragment = DFTListFragment.newInstance()
        fragment.setViewCreatedListener {
            fragment.initialize()
        }

        // All eight of these IDs must exist in activity_dft_temp, since each result is
        // dereferenced right away by setOnClickListener.
        val button1 = findViewById<Button>(R.id.dft_temp_button1)
        val button2 = findViewById<Button>(R.id.dft_temp_button2)
        val button3 = findViewById<Button>(R.id.dft_temp_button3)
        val button4 = findViewById<Button>(R.id.dft_temp_button4)
        val button5 = findViewById<Button>(R.id.dft_temp_button5)
        val buttonTrade = findViewById<Button>(R.id.dft_trade_button)
        val buttonEditTrade = findViewById<Button>(R.id.dft_edit_trade_button)
        val buttonTradeConfirmation = findViewById<Button>(R.id.dft_trade_confirmation_button)

        // Inside each listener, this refers to the enclosing activity, not the clicked view, so
        // every Intent is built from the activity's context.
        button1.setOnClickListener {
            startActivity(DFTListActivity.newIntent(this))
        }

        button2.setOnClickListener {
            startActivity(DFTDetailsActivity.newIntent(this))
        }

        button3.setOnClickListener {
            startActivity(DFTCreateListingActivity.newIntent(this))
        }

        button4.setOnClickListener {
            startActivity(DFTHistoryListActivity.newIntent(this))
        }

        button5.setOnClickListener {
            startActivity(DFTTradeCenterActivity.newIntent(this))
        }

        // This button and the next two, like button5, open activities that extend
        // AppCompatActivity directly, so those screens run without whatever BaseDalradorActivity
        // adds.
        buttonTrade.setOnClickListener {
            startActivity(DFTTradeProposalDetailsActivity.newIntent(this))
        }

        buttonEditTrade.setOnClickListener {
            startActivity(DFTEditTradeProposalActivity.newIntent(this))
        }

        buttonTradeConfirmation.setOnClickListener {
            startActivity(DFTTradeConfirmationActivity.newIntent(this))
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTTempActivity::class.java)
        }
    }
}
