package com.dalrador.androidnative.core.util

/**
 * Dispatch Group class to mimic iOS Grand Central Dispatch. This starts
 * with enter() to couple the start of each async task. Then when you
 * have finished your tasks you can call leave() to decouple them. Be
 * extra certain that you call leave for each time enter was called.
 *
 * Call notify() to call the desired method to execute once all tasks have finished
 */
class DispatchGroup{

    private var count: Int = 0
    /**
     * Stays false until the first enter(), so notify() before any enter() does not fire the
     * callback.
     */
    private var ready: Boolean
    private var callback: () -> Unit = {}
    private var javaCallback: DispatchGroupListener? = null

    init {
        count = 0
        ready = false
    }

    @Synchronized fun enter(){
        count++
        ready = true
    }

    @Synchronized fun leave(){
        count--
        notifyGroup()
    }

    @Synchronized fun notify(callback: () -> Unit){
        this.callback = callback
        notifyGroup()
    }

    @Synchronized fun notify(javaCallback: DispatchGroupListener?){
        this.javaCallback = javaCallback
        notifyGroup()
    }

    private fun notifyGroup(){
        // The callbacks fire again on every later leave() or notify() while the count is zero or
        // below, not just once.
        if (ready && count <= 0){
            callback.invoke()
            javaCallback?.onComplete()
        }
    }

    interface DispatchGroupListener{
        fun onComplete()
    }
}
