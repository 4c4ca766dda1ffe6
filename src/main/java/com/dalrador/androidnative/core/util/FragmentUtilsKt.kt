package com.dalrador.androidnative.core.util

import androidx.appcompat.app.AppCompatActivity
import com.dalrador.androidnative.core.fragments.BaseDalradorFragment

class FragmentUtilsKt private constructor() {

    init {
        throw InstantiationError("Instances of this class are not allowed")
    }
}

/**
 * Initializes fragment
 */
fun BaseDalradorFragment.initFragment(activity: AppCompatActivity, container: Int) {
    // The listener is set before the commit so initialize() runs once the fragment's view exists.
    setViewCreatedListener { initialize() }
    activity.supportFragmentManager
        .beginTransaction()
        .add(container, this, this.javaClass.simpleName)
        .commit()
}

/**
 * Sets up listener to call [BaseDalradorFragment.initialize] when view is created
 * (a fragment declared in a layout already has its view: it is initialized at once)
 */
fun BaseDalradorFragment.initWhenReady() {
    if (isViewCreated) initialize() else setViewCreatedListener { initialize() }
}
