package flags;

/**
 * Codes of the app's small enums, kept as ints: code = position + 1, 0 = none.
 */
public final class FlagUtils {

    /** The codes 1..n in order. */
    public static int[] values(int n) {
        int[] codes = new int[n];
        for (int i = 0; i < n; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int[] flagTable(int n) {
        return values(n);
    }

    /** The position a code is written under. */
    public static int encodeFlag(int code) {
        return code - 1;
    }

    public static boolean hasFlag(int code, int flag) {
        return code == flag;
    }
}
