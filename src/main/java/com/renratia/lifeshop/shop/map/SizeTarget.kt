/*
 * A Glide target for bitmaps that asks for images at their original size and keeps the request
 * Glide assigns, so Glide can read it back and clear it. Subclasses must supply failure handling,
 * while the start, stop and clear callbacks do nothing.
 */
package com.renratia.lifeshop.shop.map

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

abstract class SizeTarget: Target<Bitmap> {

    private var request: Request? = null

    private var bitmap: Bitmap? = null

    override fun getRequest(): Request? = request

    override fun setRequest(request: Request?) {
        this.request = request
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    abstract override fun onLoadFailed(errorDrawable: Drawable?)

    override fun onLoadStarted(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        resource.width
    }

    /**
     * Both dimensions are SIZE_ORIGINAL, so Glide loads at the image's own size without waiting
     * for a view measurement.
     */
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun removeCallback(cb: SizeReadyCallback) {
    }

    override fun onDestroy() {
        request = null
        bitmap = null
    }
}
