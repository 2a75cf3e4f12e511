/*
 * Switches a view between visible and GONE; GONE also frees its layout space.
 */
package com.belrolin.mvp.util.view

import android.view.View

/**
 * View level usage
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide(){
    visibility = View.GONE
}
