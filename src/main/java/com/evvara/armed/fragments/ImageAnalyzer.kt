/*
 * Hands each CameraX analysis frame to the supplied callback, unchanged.
 */
package com.evvara.armed.fragments

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

class ImageAnalyzer(private val listener: (ImageProxy) -> Unit) :
    ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        listener(image)
    }
}
