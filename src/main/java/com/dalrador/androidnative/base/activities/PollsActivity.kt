/*
 * Hosts a polls screen for one membership. newIntent packs a membership id and a community flag
 * into the Intent. onCreate reads them back, with -1 and false when absent. It then passes them to
 * the PollsFragment already declared in the layout and only afterwards calls initWhenReady, so the
 * fragment holds both values first.
 */
package com.dalrador.androidnative.base.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.fragments.PollsFragment
import com.dalrador.androidnative.core.activities.BaseDalradorActivity
import com.dalrador.androidnative.core.util.initWhenReady

class PollsActivity : BaseDalradorActivity() {

    companion object {
        private const val KEY_MEMBER_ID = "membership_id"
        private const val KEY_IS_COMMUNITY = "is_community"

        @JvmStatic
        fun newIntent(context: Context, membershipId: Int, isCommunity: Boolean): Intent {
            return Intent(context, PollsActivity::class.java).apply {
                putExtra(KEY_MEMBER_ID, membershipId)
                putExtra(KEY_IS_COMMUNITY, isCommunity)
            }
        }
    }

    private lateinit var mPollsFragment: PollsFragment
    private var mMembershipId: Int = -1
    private var mIsCommunity: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_polls)

        val toolbar: Toolbar = findViewById(R.id.toolbar_polls_activity)
        setSupportActionBar(toolbar)

        // The -1 fallback matches the field's default, so a missing extra and an unset field look
        // the same.
        mMembershipId = intent.getIntExtra(KEY_MEMBER_ID, -1)
        mIsCommunity = intent.getBooleanExtra(KEY_IS_COMMUNITY, false)

        // The cast throws if the layout has no PollsFragment with this id.
        mPollsFragment = supportFragmentManager.findFragmentById(R.id.polls_fragment) as PollsFragment
        mPollsFragment.setMembershipId(mMembershipId)
        mPollsFragment.setIsCommunity(mIsCommunity)

        mPollsFragment.initWhenReady()
    }
}
