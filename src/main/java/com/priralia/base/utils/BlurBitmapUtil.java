package com.priralia.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a downscaled copy, so the result is smaller than the source; at scale 0.4 a 1000x500 image
 * gives a 400x200 bitmap.
 */
public class BlurBitmapUtil {
    private static final float BITMAP_SCALE = 0.4f;//缩放效果:0.4f,值越小效果显示越明显

    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        //计算图片缩小位图的宽高
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        //将缩小后的图片做为预渲染的图片
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        //创建一张渲染后的输出图片
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        // A new RenderScript context and allocations are created on every call and destroyed
        // once the result is copied out.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);
        //设定模糊度(注：Radius最大只能设置25.f)
        blurScript.setRadius(blurRadius);
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Input and output are separate allocations because the blur reads neighbouring pixels
        // while writing.
        blurScript.forEach(allOut);
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;
    }

}
