/*
 * Cuts a square from a picked image, either to match the user's pan and zoom or from the center,
 * and encodes it as a JPEG no wider than 1080 pixels.
 */
package com.pelnenix.app.ui.social

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayOutputStream

private const val EXPORT_SIDE = 1080

internal fun exportSquare(
    context: Context,
    uri: Uri,
    viewportWidth: Int,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
): ByteArray? {
    if (viewportWidth <= 0 || scale <= 0f) return null
    val bitmap = decodeOriented(context, uri, EXPORT_SIDE) ?: return null
    val w = bitmap.width
    val h = bitmap.height
    // Viewport pixels per bitmap pixel.
    val shown = viewportWidth.toFloat() / minOf(w, h) * scale
    // For a viewport of 1000, a 2000×1500 bitmap and zoom 2, shown is 1000/1500×2 ≈ 1.33, so side
    // is 750 bitmap pixels.
    val side = (viewportWidth / shown).toInt().coerceIn(1, minOf(w, h))
    // Offsets are in viewport pixels and are subtracted, because moving the image right shows
    // content further left.
    val centerX = w / 2f - offsetX / shown
    val centerY = h / 2f - offsetY / shown
    val left = (centerX - side / 2f).toInt().coerceIn(0, w - side)
    val top = (centerY - side / 2f).toInt().coerceIn(0, h - side)
    return squareJpeg(Bitmap.createBitmap(bitmap, left, top, side, side))
}

internal fun centerCropSquare(context: Context, uri: Uri): ByteArray? {
    val bitmap = decodeOriented(context, uri, EXPORT_SIDE) ?: return null
    val side = minOf(bitmap.width, bitmap.height)
    return squareJpeg(Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side))
}

private fun squareJpeg(square: Bitmap): ByteArray {
    // Only scales down; smaller crops keep their size. The JPEG quality is 90.
    val out = if (square.width > EXPORT_SIDE) Bitmap.createScaledBitmap(square, EXPORT_SIDE, EXPORT_SIDE, true) else square
    return ByteArrayOutputStream().use {
        out.compress(Bitmap.CompressFormat.JPEG, 90, it)
        it.toByteArray()
    }
}
