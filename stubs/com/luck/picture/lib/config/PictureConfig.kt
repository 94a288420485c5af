// Stand-in for PictureSelector 2.x com.luck.picture.lib.config.PictureConfig / PictureMimeType.
package com.luck.picture.lib.config

object PictureConfig {
    const val SINGLE = 1
    const val MULTIPLE = 2
    const val CHOOSE_REQUEST = 188
}

object PictureMimeType {
    @JvmStatic
    fun ofImage(): Int = 1
}
