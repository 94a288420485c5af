// Stands in for UMeng Share's com.umeng.socialize.media.UMImage (not served): an image from a resource id.
package com.umeng.socialize.media

import android.content.Context

class UMImage(context: Context, val resId: Int)
