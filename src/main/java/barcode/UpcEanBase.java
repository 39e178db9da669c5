package barcode;

/**
 * Base of the UPC/EAN helpers; UpcEExpander needs nothing from it but the type.
 */
public class UpcEanBase {
}
