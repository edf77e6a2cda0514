/*
 * A Glide transcoder that turns decoded BitmapFactory.Options into a Size2 of their outWidth and
 * outHeight. A Glide load registered with it therefore yields only an image's dimensions.
 */
package com.renratia.lifeshop.utils

import android.graphics.BitmapFactory
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class OptionsSizeResourceTranscoder : ResourceTranscoder<BitmapFactory.Options, Size2> {

    override fun transcode(
        resource: Resource<BitmapFactory.Options>,
        options: Options
    ): Resource<Size2>? {
        val bitmapFactoryOptions = resource.get()
        logDebug("GlideModule", "Transcoding ${bitmapFactoryOptions.outWidth}, ${bitmapFactoryOptions.outHeight}")
        // Values pass through unchanged, and BitmapFactory leaves -1 in both when decoding failed.
        return SimpleResource(Size2(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight))
    }

}
