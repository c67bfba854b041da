/*
 * Styleable index constants and attribute id arrays for font-family resources; each index constant
 * is a position in the matching array, so FontFamily_fontProviderCerts = 3 reads the fourth entry
 * of FontFamily.
 */
package android.support.a;

public final class a_2 {
    public static final class a_3 {
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        /**
         * Four entries, matching index constants 0 to 3; FontFamilyFont below has three, matching
         * 0 to 2.
         */
        public static final int[] FontFamily = new int[]{2130772243, 2130772244, 2130772245, 2130772246};
        public static final int[] FontFamilyFont = new int[]{2130772247, 2130772248, 2130772249};
    }
}
