/*
 * Holds an optional bitmap plus two flags; isEmpty turns false once a bitmap is given through the
 * constructor or setPhoto.
 */
package com.evvara.armed.helpers

import android.graphics.Bitmap

class PhotoItem {

    private var storedPhoto: Bitmap? = null
    @get:JvmName("getIsEmpty")
    @set:JvmName("setIsEmpty")
    var isEmpty = true
    var uneditble = false

    constructor(currFile: Bitmap, uneditble: Boolean) {
        this.storedPhoto = currFile
        isEmpty = false
        this.uneditble = uneditble
    }


    constructor(){

    }

    /**
     * Throws when no bitmap was set, as after the no-argument constructor, so check isEmpty first.
     */
    fun getPhoto(): Bitmap {
        return storedPhoto!!
    }

    fun setPhoto(currFile: Bitmap) {
        this.storedPhoto = currFile
        isEmpty = false
    }
}
