package barcode;

import java.util.Map;

/**
 * UPC-A is delegated to EAN-13 with a leading '0', so the output has the EAN-13 layout.
 */
public final class UpcAWriter implements v5.h_2 {

    private final Ean13Writer ean13Writer = new Ean13Writer();

    @Override
    public y5.b_2 a(String contents,
                                  v5.a_2 format,
                                  int width,
                                  int height,
                                  Map<v5.c_2,?> hints) {

        // Any other format is rejected, even EAN_13.
        if (format != v5.a_2.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }

        return ean13Writer.a('0' + contents, v5.a_2.EAN_13, width, height, hints);
    }

}
