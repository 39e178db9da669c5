/*
 * Checks that UpcAWriter draws a 12-digit UPC-A code exactly as EAN13Writer draws the same digits
 * behind a leading 0, 95 modules plus a margin of 9, and rejects any other format.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;

public class UpcAWriterTest {

    @Test
    public void encodesUpcAAsEan13WithLeadingZeroAndRefusesOtherFormats() throws Exception {
        BitMatrix matrix = new UpcAWriter().encode("036000291452", BarcodeFormat.UPC_A, 0, 10);
        assertEquals(95 + 9, matrix.getWidth());
        assertEquals(new EAN13Writer().encode("0036000291452", BarcodeFormat.EAN_13, 0, 10), matrix);
        try {
            new UpcAWriter().encode("036000291452", BarcodeFormat.EAN_13, 0, 10);
            throw new AssertionError("EAN_13 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
