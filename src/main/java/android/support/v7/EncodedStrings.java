package android.support.v7;

/**
 * Encoded string constants
 */
public class EncodedStrings {

    /**
     * Both constants are computed once, at class initialisation, from their long arrays.
     */
    public static final String firstConstant = new ObfuscatedString(
            new long[]{6987629336969810188L, -7319392630721191731L, -3821693032721000175L})
            .toString();

    public static final String secondConstant = new ObfuscatedString(
            new long[]{-8470651534360695987L, -2243136666230356331L, 2481277950320954763L,
                    -2079469202730427965L, 6521531863017378973L}).toString();

}
