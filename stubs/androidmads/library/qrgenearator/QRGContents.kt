// Stand-in for the androidmads QRGenerator library (not served here): the content types QRGEncoder takes;
// LabsFragment uses only TEXT (the data is encoded as given).
package androidmads.library.qrgenearator

/**
 * Only TEXT is defined; the library has further types.
 */
object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
