/*
 * Registers the app's Glide module, from which Glide generates GlideApp for loadImage.
 */
package com.teltatia.ridemecustomer.util

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()
