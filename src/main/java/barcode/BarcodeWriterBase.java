package barcode;

/**
 * Declares no members; subclasses supply everything the implemented interface requires.
 */
public abstract class BarcodeWriterBase implements v5.f_2 {
}
