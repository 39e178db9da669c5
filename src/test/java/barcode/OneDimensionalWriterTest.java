/*
 * Tests the shared rendering in UpcWriterBase through a subclass that always yields three modules,
 * so expected rows can be written by hand. It covers the margin added around the modules, widening
 * by whole multiples when a larger width is asked for, the requested height, and the refusal of
 * empty contents and negative widths.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

import org.junit.Test;

public class OneDimensionalWriterTest {

    /** Three modules: black, white, black. */
    private static final class ThreeModules extends UpcWriterBase {
        @Override public boolean[] encodeBits(String contents) {
            return new boolean[] {true, false, true};
        }
    }

    @Test
    public void rendersModulesWithMarginAndRefusesBadInput() {
        ThreeModules writer = new ThreeModules();
        // default UPC margin 9: 3 + 9 = 12 wide, bars at 4 and 6
        BitMatrix m = writer.encode("x", BarcodeFormat.UPC_A, 0, 5);
        assertEquals(12, m.getWidth());
        assertEquals(5, m.getHeight());
        assertEquals("    X X     ", row(m));
        // MARGIN 1: 3 + 1 = 4 fits twice in 8, bars of 2 from 1 and 5
        m = writer.encode("x", BarcodeFormat.UPC_A, 8, 1, Collections.singletonMap(EncodeHintType.MARGIN, 1));
        assertEquals(" XX  XX ", row(m));
        assertTrue(refused(writer, "", 10));
        assertTrue(refused(writer, "x", -1));
    }

    /**
     * Reads row 0 only, as X for a set bit and a space for a clear one.
     */
    private static String row(BitMatrix m) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < m.getWidth(); x++) {
            s.append(m.get(x, 0) ? 'X' : ' ');
        }
        return s.toString();
    }

    /**
     * True only for IllegalArgumentException; any other exception propagates and fails the test.
     */
    private static boolean refused(ThreeModules writer, String contents, int width) {
        try {
            writer.encode(contents, BarcodeFormat.UPC_A, width, 1);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
