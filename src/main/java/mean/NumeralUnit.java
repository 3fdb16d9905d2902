package mean;

import java.util.HashMap;
import java.util.Map;

/**
 * A digit numeral with the characters around it (null at either end), and the values of the
 * Chinese numerals and units.
 */
public final class NumeralUnit {
    public static final Map<String, Integer> valueMap = new HashMap<>();

    static {
        String digits = "零一二三四五六七八九";
        for (int i = 0; i < digits.length(); i++) {
            valueMap.put(digits.substring(i, i + 1), i);
        }
        valueMap.put("十", 10);
        valueMap.put("百", 100);
        valueMap.put("千", 1000);
        valueMap.put("万", 10000);
    }

    public final String digit;
    public final String prev;
    public final String next;

    public NumeralUnit(String digit, String prev, String next) {
        this.digit = digit;
        this.prev = prev;
        this.next = next;
    }
}
