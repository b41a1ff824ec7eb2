// Stand-in for the androidmads QRGenerator library (not served here): QRGEncoder(data, bundle, type,
// dimension).getBitmap(), as LabsFragment calls it. The QR matrix comes from ZXing's QRCodeWriter
// (com.google.zxing:core, served); the bitmap is dimension × dimension, modules opaque black (0xFF000000)
// on opaque white, which LabsFragment.replaceColor then recolours.
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

class QRGEncoder(data: String?, bundle: Bundle?, type: String, private val dimension: Int) {

    /**
     * Type and bundle are ignored here; the library prefixes email, phone and SMS data and reads
     * the bundle.
     */
    private val contents: String? = when (type) {
        QRGContents.Type.TEXT -> data
        else -> data
    }

    /** Null when there is nothing to encode, or it doesn't fit in a QR code. */
    fun getBitmap(): Bitmap? {
        val text = contents
        if (text.isNullOrEmpty() || dimension <= 0) return null
        return try {
            val hints = HashMap<EncodeHintType, Any>()
            if (text.any { it.code > 0x7F }) hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, dimension, dimension, hints)
            val width = matrix.width
            val height = matrix.height
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                val row = y * width
                for (x in 0 until width) pixels[row + x] = if (matrix.get(x, y)) BLACK else WHITE
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        const val BLACK = -0x1000000
        const val WHITE = -0x1
    }
}
