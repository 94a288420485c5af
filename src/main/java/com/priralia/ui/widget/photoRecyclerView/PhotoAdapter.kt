/*
 * Backs a grid of picked images, capped at nine, followed by an add tile, and works on a shared
 * LocalMedia list. Photo tiles load through GlideUtil, open a full-screen browser over every path
 * when tapped, and remove themselves when their delete icon is tapped. The add tile opens
 * PictureSelector with the current list preselected. The result goes to the hosting Activity, not
 * to this adapter, so the caller must pass it back in.
 */
package com.priralia.ui.widget.photoRecyclerView

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.maning.imagebrowserlibrary.ImageEngine
import com.maning.imagebrowserlibrary.MNImageBrowser
import com.priralia.base.utils.GlideUtil
import com.priralia.ui.R
import org.jetbrains.anko.onClick

class PhotoAdapter : RecyclerView.Adapter<PhotoViewHolder>() {

    /**
     * Only read while binding, so a change shows only after the items are rebound.
     */
    var deleteVisible: Boolean = false //是否显示删除按钮
    /**
     * Delete taps and PhotoRecyclerView change this list in place; its size decides where the add
     * tile sits.
     */
    var list: ArrayList<LocalMedia> = ArrayList<LocalMedia>()

    override fun getItemCount(): Int {
        // With 3 photos this gives 4 items, the last being the add tile. At 9 or more it stays at
        // 9, so no add tile shows and photos past the ninth are not shown.
        return if (list.size < 9) list.size + 1 else 9
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position))
            1 // 添加按钮
        else
            2 // 图片
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        // Reaches into PhotoItemView by child index (the inner layout, then the image at 0 and the
        // delete icon at 1), so that view's add order must not change.
        val itemGroup = (holder.itemView as ViewGroup).getChildAt(0) as ViewGroup
        val ivPhoto = itemGroup.getChildAt(0) as ImageView
        val ivDelete = itemGroup.getChildAt(1) as ImageView

        if (getItemViewType(position) == 1) {
            ivPhoto.setImageResource(R.mipmap.ic_photo_add)
            ivPhoto.onClick {
                showImagePicker(ivPhoto)
            }
            ivDelete.visibility = View.GONE
        } else {
            ivDelete.visibility = if (deleteVisible) View.VISIBLE else View.GONE
            ivDelete.onClick {
                // Later items captured their old position in their listeners, so they are rebound
                // to match the shifted list. This is skipped when the last photo was removed. A
                // full grid of nine gets its add tile back after the last photo.
                list.removeAt(position)
                this@PhotoAdapter.notifyItemRemoved(position)
                // A size of 8 here means the grid held nine photos and no add tile, so the add
                // tile is inserted at index 8.
                if (list.size == 8) this@PhotoAdapter.notifyItemInserted(list.size)
                if (position != list.size) {
                    this@PhotoAdapter.notifyItemRangeChanged(position, list.size - position)
                }
            }



            val path: String = list.get(position).path
            GlideUtil.setImage(ivPhoto, path)

            holder.itemView.setOnClickListener( View.OnClickListener {

                val mediaList: ArrayList<String> = ArrayList<String>()
                for(localMedia in list){
                    mediaList.add(localMedia.path)
                }
                MNImageBrowser.with(holder.itemView.context)
                        .setCurrentPosition(position)
                        .setImageEngine(object : ImageEngine {
                            override fun loadImage(context: Context?, url: String?, iv: ImageView?, loadingView: View?) {
                                GlideUtil.setImage(iv!!, url!!)
                            }

                        })
                        .setImageList(mediaList)
                        .show(holder.itemView)

            })


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // viewType is not used; both tile kinds share one view and are told apart while binding.
        val photoView = PhotoItemView(parent.context)
        return PhotoViewHolder(photoView)
    }

    private fun isShowAddItem(position: Int): Boolean {
        return position == list.size
    }

    /**
     * 打开图片选择器
     */
    private fun showImagePicker(ivPhoto: ImageView) {
        // The cast requires the view to sit in an Activity context.
        val context: Activity = ivPhoto.context as Activity
        // Current picks are passed in as preselected, and the result returns to the hosting
        // Activity under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .minSelectNum(1)// 最小选择数量
                .selectionMedia(list)// 是否传入已选图片
                .compress(true)// 是否压缩
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }


}
