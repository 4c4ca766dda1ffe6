/*
 * Displays one album as a tappable vertical row built from a data-bound layout. Every constructor
 * runs initView, which inflates the binding, wires both click handlers and creates the view model.
 * Callers then pass an album to setData, which stores it, hands it to the view model and the
 * content options icon, and flushes the binding. A tap on the row opens the album detail screen. A
 * tap on the options icon serializes the album to JSON and shows it in a content options dialog.
 */
package com.dalrador.androidnative.base.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil

import com.dalrador.androidnative.base.R
import com.dalrador.androidnative.base.activities.AlbumDetailActivity
import com.dalrador.androidnative.base.databinding.AlbumViewBinding
import com.dalrador.androidnative.base.viewmodels.AlbumViewModel
import com.dalrador.androidnative.base.views.contentoptions.AlbumContentOptionsView
import com.dalrador.androidnative.core.Dalrador
import com.dalrador.androidnative.core.fragments.ContentOptionsDialogFragment
import com.dalrador.androidnative.core.models.Album
import com.dalrador.androidnative.core.util.ContextUtils
import com.dalrador.androidnative.core.util.RavenUtils
import com.dalrador.androidnative.core.views.contentoptions.ContentOptionsCompoundIcon

/**
 * AlbumView is a standalone view for displaying album
 * information, including text, icons, etc.
 */
class AlbumView : LinearLayout {

    //////////////////////////////////////////////////////////////////
    // Instance Fields
    //////////////////////////////////////////////////////////////////

    private lateinit var binding: AlbumViewBinding
    /**
     * The album from the last setData call. While it is null, the row click still builds the
     * detail intent with null, and the options click does nothing.
     */
    private var mAlbum: Album? = null
    private var mContentOptions: ContentOptionsCompoundIcon? = null

    /**
     * Created once in initView and bound to the layout. setData forwards each album to it.
     */
    private var mViewModel: AlbumViewModel? = null

    //////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }

    /**
     * Initialize the view.
     */
    private fun initView() {
        // With attachToRoot set to true, the inflated layout becomes a child of this LinearLayout.
        // The binding has to exist before the lines below read its fields.
        binding = DataBindingUtil.inflate<AlbumViewBinding>(
            LayoutInflater.from(context),
            R.layout.album_view, this, true
        )

        // A lifecycle owner is set only when the context resolves to an AppCompatActivity.
        // Otherwise the binding keeps no owner.
        val activity = ContextUtils.findAppCompatActivity(context)
        if (activity != null) {
            binding.lifecycleOwner = activity
        }

        orientation = VERTICAL
        background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.list_view_white_row_background_selector, null
        )

        // The listener reads mAlbum when the tap happens, so it always uses the album from the
        // latest setData.
        setOnClickListener {
            getContext().startActivity(
                AlbumDetailActivity.newIntent(
                    getContext(),
                    mAlbum
                )
            )
        }

        mContentOptions = binding.albumViewContentOptions
        if (mContentOptions != null) {
            mContentOptions!!.setOnClickListener { view ->
                if (mAlbum != null) {
                    // The dialog receives the album as a JSON string under the key "content",
                    // serialized with the shared Gson instance, rather than the object itself.
                    val options = hashMapOf<String, Any>("content" to Dalrador.mGson.toJson(mAlbum))

                    val activity = ContextUtils.findAppCompatActivity(view.context)

                    if (activity != null) {
                        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                        val fragment = ContentOptionsDialogFragment.newInstance()

                        // Adding the options view waits until the fragment reports that its
                        // initialization is complete.
                        fragment.setOnFragmentInitializationCompleteListener {
                            fragment.addView(AlbumContentOptionsView(fragment, options))
                        }
                        fragment.show(fragmentTransaction, "dialog")
                    } else {
                        // If no activity is found, no dialog is shown and the failure is reported
                        // instead.
                        RavenUtils.reportError(
                            Exception("An error occurred trying to open AlbumView content options dialog"),
                            null
                        )
                    }
                }
            }
        }

        mViewModel = AlbumViewModel()
        binding.viewModel = mViewModel
    }

    fun setData(album: Album?) {
        mAlbum = album
        mViewModel?.setData(album)
        mContentOptions?.setData(album)

        // This applies the new values to the bound views right away instead of waiting for the
        // next scheduled binding pass.
        binding.executePendingBindings()
    }
}
