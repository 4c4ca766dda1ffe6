/*
 * Shows the details screen. The layout's toolbar becomes the action bar, and a DFTDetailsFragment,
 * restored or new, is put in the container. Once the fragment's view exists, it is given a DFT.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.fragments.DFTDetailsFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity
import com.dalrador.androidnative.core.models.DFT

class DFTDetailsActivity : BaseDalradorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_details)

        setSupportActionBar(findViewById(R.id.toolbar_dft_details_activity))

        val existing = supportFragmentManager
            .findFragmentById(R.id.dft_details_fragment_container) as? DFTDetailsFragment
        val fragment = existing ?: DFTDetailsFragment.newInstance()
        // Inside this callback, initialize runs before setDFT. Each time, setDFT gets a freshly
        // built DFT(), so the fragment receives a new default-constructed object rather than one
        // carried over from saved state.
        fragment.setViewCreatedListener {
            fragment.initialize()

            fragment.setDFT(DFT())
        }

        if (existing == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.dft_details_fragment_container, fragment)
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTDetailsActivity::class.java)
        }
    }
}
