/*
 * Shows team info for a Group through a data-bound layout and a PGTeamInfoViewModel. onCreateView
 * inflates the binding, attaches the host activity as lifecycle owner and creates the view model.
 * The group may be assigned before or after that. The setter pushes the group's
 * perfectGameTeamProfile to the view model when one exists, and initialize pushes it once more on
 * first call. Both paths do nothing when the group or its profile is null.
 */
package com.dalrador.androidnative.base.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.databinding.PgFragmentTeamInfoBinding
import com.dalrador.androidnative.base.viewmodels.PGTeamInfoViewModel
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment
import com.dalrador.androidnative.core.models.Group
import com.dalrador.androidnative.core.util.ContextUtils

class PGTeamInfoFragment : BaseDalradorFragment() {
    companion object {

        fun newInstance(): PGTeamInfoFragment {
            return PGTeamInfoFragment()
        }
    }

    private var viewModel: PGTeamInfoViewModel? = null

    /**
     * If set before onCreateView, viewModel is still null and the call is skipped; initialize
     * later supplies the data.
     */
    var group: Group? = null
        set(value) {
            field = value
            value?.let {
                val team = it.perfectGameTeamProfile
                team?.let {
                    viewModel?.setData(it)
                }
            }
        }

    private lateinit var binding: PgFragmentTeamInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.pg_fragment_team_info, container, false)

        val activity = ContextUtils.findAppCompatActivity(context)
        activity?.let {
            // When no AppCompatActivity is found from the context, the binding gets no lifecycle
            // owner.
            binding.lifecycleOwner = it
        }

        // A fresh view model is made on every view creation, so data set earlier reaches it only
        // through initialize or a later group assignment.
        viewModel = PGTeamInfoViewModel()
        binding.viewModel = viewModel

        finishViewInit()

        return binding.root
    }

    override fun initialize() {
        // mIsInitialized makes repeated calls no-ops; later group changes arrive only through the
        // setter.
        if (!mIsInitialized) {
            mIsInitialized = true

            val group = this.group
            group?.let {
                val team = it.perfectGameTeamProfile
                team?.let {
                    viewModel?.setData(it)
                }
            }
        }
    }

    @StringRes
    override fun getTitle(): Int {
        return R.string.pg__team_info__title
    }
}
