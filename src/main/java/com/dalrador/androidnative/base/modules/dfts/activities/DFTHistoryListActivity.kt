/*
 * Displays the history list screen. It inflates its layout, sets the layout's toolbar as the
 * action bar and hosts one DFTHistoryListFragment in its container, reusing a restored instance
 * when there is one.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.fragments.DFTHistoryListFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity

class DFTHistoryListActivity : BaseDalradorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_history_list)

        setSupportActionBar(findViewById(R.id.toolbar_dft_history_list_activity))

        val restoredFragment = supportFragmentManager
            .findFragmentById(R.id.dft_history_list_fragment_container) as? DFTHistoryListFragment
        val fragment = restoredFragment ?: DFTHistoryListFragment.newInstance()
        // The listener is set on both restored and new fragments, so initialize is wired up the
        // same way on either path.
        fragment.setViewCreatedListener {
            fragment.initialize()
        }

        // The fragment is added only when none was restored from saved state.
        if (restoredFragment == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.dft_history_list_fragment_container, fragment)
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, DFTHistoryListActivity::class.java)
        }
    }
}
