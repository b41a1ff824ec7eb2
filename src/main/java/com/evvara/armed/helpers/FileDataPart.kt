/*
 * Holds one file's name, which may be null, its bytes and type.
 */
package com.evvara.armed.helpers

class FileDataPart(
    var fileName: String?,
    var data: ByteArray,
    var type: String
)
