// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): picks through the system's
// picker (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE) and reads the result back into LocalMedia.
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PictureSelector private constructor(private val activity: Activity) {

    /**
     * mimeType is ignored, and images are always picked here, while PictureSelector also offers
     * video and audio.
     */
    fun openGallery(mimeType: Int) = PictureSelectionModel(activity, false)

    fun openCamera(mimeType: Int) = PictureSelectionModel(activity, true)

    companion object {
        /** 已选图片：系统选择器只返回新选的，结果里要带上它们 */
        internal var selected: List<LocalMedia> = emptyList()

        @JvmStatic
        fun create(activity: Activity) = PictureSelector(activity)

        @JvmStatic
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
            val list = ArrayList(selected)
            selected = emptyList()
            data ?: return list
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            uris.forEach { list.add(media(if (it.scheme == "file") it.path!! else it.toString())) }
            // the camera without EXTRA_OUTPUT hands back a thumbnail
            (data.extras?.get("data") as? Bitmap)?.let { bmp ->
                val file = File.createTempFile("camera", ".jpg")
                file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                list.add(media(file.absolutePath))
            }
            return list
        }

        private fun media(path: String) = LocalMedia(path, path)
    }
}

class PictureSelectionModel(private val activity: Activity, private val camera: Boolean) {
    private var mode = PictureConfig.MULTIPLE
    private var selected: List<LocalMedia> = emptyList()

    fun selectionMode(mode: Int) = apply { this.mode = mode }
    /**
     * Crop, aspect ratio, compression and minimum count are ignored here, and the result is never
     * cropped or compressed, unlike PictureSelector, which applies these settings.
     */
    fun enableCrop(enable: Boolean) = this
    fun withAspectRatio(x: Int, y: Int) = this
    fun compress(compress: Boolean) = this
    fun minSelectNum(num: Int) = this
    fun selectionMedia(list: List<LocalMedia>) = apply { selected = ArrayList(list) }

    fun forResult(requestCode: Int) {
        PictureSelector.selected = selected
        val intent = if (camera) Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        else Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mode != PictureConfig.SINGLE)
        activity.startActivityForResult(intent, requestCode)
    }
}
