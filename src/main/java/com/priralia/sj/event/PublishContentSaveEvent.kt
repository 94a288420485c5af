/*
 * Pairs a text string with a list of LocalMedia items.
 */
package com.priralia.sj.event

import com.luck.picture.lib.entity.LocalMedia

class PublishContentSaveEvent(val contentText: String, val contentImageList: List<LocalMedia>)
