package com.minevia.app.testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import org.robolectric.Shadows.shadowOf

/**
 * What the window shows, copied with PixelCopy under @GraphicsMode(NATIVE); captureToImage() times
 * out under Robolectric, whose redraw waits on the paused main looper, so this idles it by hand.
 */
fun Activity.windowBitmap(): Bitmap {
    val (w, h) = window.decorView.run { width to height }
    // The bitmap is sized to the whole decor view.
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    var copied = false
    PixelCopy.request(window, Rect(0, 0, w, h), bitmap, { copied = true }, Handler(Looper.getMainLooper()))
    // The copy's callback is posted to the paused main looper and only runs when the looper is
    // idled by hand; without this the loop never ends.
    while (!copied) shadowOf(Looper.getMainLooper()).idle()
    return bitmap
}
