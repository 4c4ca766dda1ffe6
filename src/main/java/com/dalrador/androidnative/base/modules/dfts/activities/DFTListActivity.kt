/*
 * Opens the list screen. It inflates the layout, uses the layout's toolbar as the action bar and
 * puts a DFTListFragment in the container.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.fragments.DFTListFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity

class DFTListActivity : BaseDalradorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_list)

        setSupportActionBar(findViewById(R.id.toolbar_dft_list_activity))

        // A new fragment is built on every onCreate, including recreation, without first looking
        // one up. The replace below then swaps out any restored fragment, and the new one is
        // initialized from its view-created callback.
        val fragment = DFTListFragment.newInstance()
        fragment.setViewCreatedListener {
            fragment.initialize()
        }

        // The fragment goes into dft_list_list_fragment_container, replacing one restored from a
        // saved state, so the container holds a single fragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.dft_list_list_fragment_container, fragment)
            .commit()
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTListActivity::class.java)
        }
    }
}
