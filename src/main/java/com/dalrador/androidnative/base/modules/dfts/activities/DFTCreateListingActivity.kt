/*
 * Hosts the listing-creation screen. It inflates its layout, makes the layout's toolbar the action
 * bar, and places a DFTCreateListingFragment in the fragment container. If the fragment manager
 * restored a fragment, that one is reused instead of building a second.
 */
package com.dalrador.androidnative.base.modules.dfts.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.modules.dfts.fragments.DFTCreateListingFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity

class DFTCreateListingActivity : BaseDalradorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dft_create_listing)

        // The toolbar is looked up only after setContentView, because it lives in the inflated
        // layout.
        setSupportActionBar(findViewById(R.id.toolbar_dft_create_listing_activity))

        val restored = supportFragmentManager
            .findFragmentById(R.id.dft_create_listing_fragment_container) as? DFTCreateListingFragment
        val fragment = restored ?: DFTCreateListingFragment.newInstance()
        // The listener goes on the restored or the new fragment alike, so initialize runs through
        // the same callback on both paths.
        fragment.setViewCreatedListener {
            fragment.initialize()
        }

        // The fragment is added only when none was restored, so the container holds a single
        // fragment after recreation with a saved state.
        if (restored == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.dft_create_listing_fragment_container, fragment)
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context?): Intent {
            return Intent(context, DFTCreateListingActivity::class.java)
        }
    }
}
