/*
 * Declares an abstract, empty base type for ZXing Writer implementations.
 */
package barcode;

public abstract class BarcodeWriterBase implements com.google.zxing.Writer {
}
