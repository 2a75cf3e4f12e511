/*
 * A Glide bitmap target that wraps the loaded bitmap in a circular RoundedBitmapDrawable. It
 * always sets the result on the profile activity's ivUserImage, whatever ImageView was passed to
 * the constructor.
 */
package com.belrolin.mvp.ui.profile

import android.graphics.Bitmap
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.request.target.BitmapImageViewTarget

import kotlinx.android.synthetic.main.activity_profile.*

class AvatarTarget(private var activity: ProfileActivity,target: ImageView) :
    BitmapImageViewTarget(target) {

    override fun setResource(resource: Bitmap?) {
        val circularBitmapDrawable =
            RoundedBitmapDrawableFactory.create(activity.resources, resource)
        circularBitmapDrawable.isCircular = true
        activity.ivUserImage.setImageDrawable(circularBitmapDrawable)
    }
}
