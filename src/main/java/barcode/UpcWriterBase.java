package barcode;

public abstract class UpcWriterBase extends OneDimensionalWriter {

    @Override
    public int getDefaultMargin() {
        // UPC subclasses use 9 instead of the base default of 10.
        return 9; // Default side margin for UPC barcodes
    }

}
