/*
 * Checks UPC-E expansion to UPC-A by the pattern its last digit selects, with an eighth check
 * digit carried to the end.
 */
package barcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UpcEExpanderTest {

    @Test
    public void expandsUpcEToUpcAWithCheckDigitWhenGiven() {
        assertEquals("01200000345", UpcEExpander.expandUpcE("0123450"));
        assertEquals("01230000045", UpcEExpander.expandUpcE("0123453"));
        assertEquals("012345000055", UpcEExpander.expandUpcE("01234555"));
    }
}
