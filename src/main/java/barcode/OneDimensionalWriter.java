package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Shared flow for one-dimensional writers: check the input, encode the modules, then scale them
 * into a matrix.
 */
public abstract class OneDimensionalWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }
    
    @Override
    public BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width, int height,
                                  Map<EncodeHintType,?> hints) {

        // Empty contents are rejected before encoding; a null string throws NullPointerException
        // here instead.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        // Zero is allowed for either size; renderModules widens to the code plus margin, and
        // height to at least 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: "
                    + width + 'x' + height);
        }

        int defaultMargin = getDefaultMargin();

        int sidesMargin = defaultMargin;
        // A MARGIN hint replaces the default; its value is parsed from toString, so a non-numeric
        // hint throws NumberFormatException.
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }

        boolean[] code = encodeBits(contents);
        return renderModules(code, width, height, sidesMargin);
    }

    /**
     * Encode the bits of the barcode to output them in the form of an image.
     *
     * @param contents The input string.
     * @return a boolean array where {@literal true} represents black.
     */
    public abstract boolean[] encodeBits(String contents);

    /**
     * @return a default value to the side margin.
     */
    public int getDefaultMargin() {
        // Default side margin, 10
        return 10;
    }

    /**
     * Appends the given pattern to the target array starting at pos.
     *
     * @param target encode black/white pattern into this array
     * @param pos position to start encoding at in target
     * @param pattern lengths of black/white runs to encode
     * @param startColor starting color - false for white, true for black
     * @return the number of elements added to target.
     */
    protected static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        // Writes each run length in alternating colors; target must have room for the sum of the
        // pattern, and the returned count equals that sum.
        boolean color = startColor;
        int numAdded = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos] = color;
                pos += 1;
            }
            numAdded += len;
            color = !color; // flip color after each segment
        }
        return numAdded;
    }

    /**
     * Renders the boolean array to the output matrix.
     *
     * @param code boolean array that contains the output to be rendered.
     * @param width The requested width of the barcode.
     * @param height The requested height of the barcode.
     * @param sidesMargin The size of the left and right margins.
     * @return A matrix with all pixels rendered from the code.
     */
    private static BitMatrix renderModules(boolean[] code, int width, int height, int sidesMargin) {
        int inputWidth = code.length;
        // The margin is added once in total, not once per side; leftPadding later centers the
        // bars.
        int fullWidth = inputWidth + sidesMargin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);

        // Integer scale per module. Example: 95 modules + margin 9 = 104; width 300 gives multiple
        // 2 and leftPadding (300 - 190) / 2 = 55.
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth,outputHeight);
        // Only true entries reach the output call; false modules are skipped.
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

}
