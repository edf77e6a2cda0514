/*
 * Glide request options that fit images centered, then round their corners, using radius 16 for
 * shop detail images and 2 for shop items.
 */
package com.renratia.lifeshop.utils

import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

fun shopDetailImageRequestOptions(): RequestOptions = RequestOptions().apply { fitCenter() }.transforms(FitCenter(), RoundedCorners(16))
fun shopItemImageRequestOptions(): RequestOptions = RequestOptions().apply { fitCenter() }.transforms(FitCenter(), RoundedCorners(2))
