/*
 * Builds a profile screen with three tappable rows, each of which opens another screen. On each
 * tap, the code asks the shared communication layer for an activity intent for that row's
 * destination and starts it only if one comes back. onCreateView wires up the rows. initialize
 * only sets the inherited flag, because the screen has nothing to fetch. getTitle supplies a
 * string resource ID.
 */
package com.dalrador.androidnative.base.modules.lfc.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment
import com.dalrador.androidnative.core.interfaces.communication.DalradorCommunicationIntent
import com.dalrador.androidnative.core.views.ListItemView

class PersonalProfileSCRewardsFragment : BaseDalradorFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): PersonalProfileSCRewardsFragment {
            return PersonalProfileSCRewardsFragment()
        }
    }
    /**
     * Inflates the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's returned view is attached by the fragment
        // manager; passing true would add it to the container twice.
        val root = inflater.inflate(R.layout.fragment_personal_profile_sc_rewards, container, false)
        root.findViewById<ListItemView>(R.id.personal_profile_sc_rewards_competitions_row).setOnClickListener {
            // The comms layer is looked up on every tap rather than once at inflation, so a layer
            // set up after the view was created is still found.
            val commsLayer = Dalrador.getCommsLayer()
            if (commsLayer != null) {
                // context is read at tap time, from whatever host the fragment has then.
                val launchIntent = commsLayer.getActivityIntent(context, DalradorCommunicationIntent.LFC_COMPETITIONS)

                // With no comms layer or no intent for this destination, the tap does nothing and
                // shows no error.
                if (launchIntent != null) {
                    startActivity(launchIntent)
                }
            }
        }

        // Same lookup-and-launch pattern as the competitions row, targeting LFC_TOUCH_THE_SIGN.
        root.findViewById<ListItemView>(R.id.personal_profile_sc_rewards_touch_sign_row).setOnClickListener {
            val commsLayer = Dalrador.getCommsLayer()
            if (commsLayer != null) {
                val launchIntent = commsLayer.getActivityIntent(context, DalradorCommunicationIntent.LFC_TOUCH_THE_SIGN)

                if (launchIntent != null) {
                    startActivity(launchIntent)
                }
            }
        }

        // Same pattern again, targeting LFC_CALL_UPS.
        root.findViewById<ListItemView>(R.id.personal_profile_sc_rewards_callups_row).setOnClickListener {
            val commsLayer = Dalrador.getCommsLayer()
            if (commsLayer != null) {
                val launchIntent = commsLayer.getActivityIntent(context, DalradorCommunicationIntent.LFC_CALL_UPS)

                if (launchIntent != null) {
                    startActivity(launchIntent)
                }
            }
        }

        return root
    }


    /**
     * Marks the fragment as initialized; there is no data to load.
     */
    override fun initialize() {
        // The flag is set at once, with no loading step before it.
        mIsInitialized = true
    }

    @StringRes
    override fun getTitle(): Int {
        return R.string.lfc_public_profile__SC_rewards_title
    }
}
