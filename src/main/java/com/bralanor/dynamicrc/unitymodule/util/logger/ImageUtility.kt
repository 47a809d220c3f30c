/*
 * Shrinks encoded image bytes so the picture fits within 1080x1920, then re-encodes it as JPEG at
 * the quality given by NativeUtil.rapScreenshotQuality. getCompressedBitmap first reads only the
 * source size and works out target dimensions that keep the aspect ratio. It then asks
 * calculateInSampleSize for an integer subsampling factor and decodes at that reduced resolution.
 * The decoded image is drawn, scaled, onto a new ARGB_8888 bitmap of exactly the target size. Any
 * exception logs to Crashlytics and returns the input bytes unchanged.
 */
package com.bralanor.dynamicrc.unitymodule.util.logger

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility

import java.io.ByteArrayOutputStream

import kotlin.math.roundToInt

object ImageUtility {

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it until the
     * subsampled pixel count is no more than twice the target's. Example: a 4000x3000 source with
     * a 1080x810 target gives ratios 3.7 and 3.7, both rounding to 4. Then 12,000,000/16 =
     * 750,000, which is within the cap of 1,749,600, so the result is 4.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, actualScaledWidth: Int, actualScaleHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > actualScaleHeight || width > actualScaledWidth) {
            val heightRatio = (height.toFloat() / actualScaleHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / actualScaledWidth.toFloat()).roundToInt()
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        val totalPixels = (width * height).toFloat()
        // For a source that is not downscaled, the cap is twice its own pixel count, so the factor
        // stays 1.
        val totalReqPixelsCap = (actualScaledWidth * actualScaleHeight * 2).toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

     fun getCompressedBitmap(bitmapData: ByteArray): ByteArray {
        val maxHeight = 1920.0f
        val maxWidth = 1080.0f
        return try {
            var bitmap: Bitmap? = null
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // This call only reads the bounds into options; it returns no bitmap.
            var image = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)
            var actualScaleHeight = options.outHeight
            var actualScaledWidth = options.outWidth
            val ASPECT_RATIO = actualScaledWidth.toFloat() / actualScaleHeight.toFloat()
            // Fit into 1080x1920 while keeping the aspect ratio
            if (actualScaleHeight.toFloat() > maxHeight || actualScaledWidth.toFloat() > maxWidth) {
                // A source narrower than 9:16 is limited by height. Example: 1000x4000 becomes
                // 480x1920.
                if (ASPECT_RATIO < 9.0f / 16.0f) {
                    actualScaledWidth = (maxHeight / actualScaleHeight.toFloat() * actualScaledWidth.toFloat()).toInt()
                    actualScaleHeight = maxHeight.toInt()
                } else if (ASPECT_RATIO > 9.0f / 16.0f) {
                    actualScaleHeight = (maxWidth / actualScaledWidth.toFloat() * actualScaleHeight.toFloat()).toInt()
                    actualScaledWidth = maxWidth.toInt()
                } else {
                    actualScaleHeight = maxHeight.toInt()
                    actualScaledWidth = maxWidth.toInt()
                }
            }
            // At this point options.outWidth and outHeight still hold the full source size from
            // the bounds-only decode.
            options.inSampleSize = calculateInSampleSize(options, actualScaledWidth, actualScaleHeight)
            options.inJustDecodeBounds = false
            options.inDither = false
            options.inPurgeable = true
            options.inInputShareable = true
            // Provides a 16 KB scratch buffer for the decoder.
            options.inTempStorage = ByteArray(16 * 1024)
            // If this decode runs out of memory, image stays null and the outer catch handles it.
            try {
                image = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size, options)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            try {
                bitmap = Bitmap.createBitmap(actualScaledWidth, actualScaleHeight, Bitmap.Config.ARGB_8888)
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace()
            }
            // After the second decode, outWidth and outHeight describe the subsampled bitmap. The
            // ratios therefore map the decoded image onto the target size, for example 1000 to
            // 1080 gives 1.08.
            val ratioX = actualScaledWidth.toFloat() / options.outWidth.toFloat()
            val ratioY = actualScaleHeight.toFloat() / options.outHeight.toFloat()
            val middleX = actualScaledWidth.toFloat() / 2.0f
            val middleY = actualScaleHeight.toFloat() / 2.0f
            val scaleMatrix = Matrix()
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
            val canvas = Canvas(bitmap!!)
            canvas.setMatrix(scaleMatrix)
            // The image is placed centred and scaled about the centre, so it covers the canvas.
            // Example: a 1000x750 image is drawn at (40,30) and then stretched by 1.08 to span
            // 0..1080.
            canvas.drawBitmap(image, middleX - image.width / 2, middleY - image.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))
            val baos = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, NativeUtil.rapScreenshotQuality, baos)
            baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            bitmapData
        }
    }
}
