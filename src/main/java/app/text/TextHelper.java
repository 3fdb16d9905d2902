/*
 * Static text helpers that keep no state between calls. Most build text by concatenation, or
 * append to a StringBuilder the caller passes in; that builder keeps the appended text after the
 * returned string is taken from it. chineseNumerals turns a digit string into Chinese reading form
 * in groups of four digits. The lookup methods map integer codes starting at 1 to constant names.
 * The two array methods ask flags.FlagUtils for 8 and 16 values, the same counts as the
 * stream-type and control-action names.
 */
package app.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;

public final class TextHelper {

    /**
     * Stores linkedEntry under str, replacing and discarding any earlier mapping, then returns a
     * new entry pairing str2 with linkedEntry2 that is not linked to the table; Hashtable throws
     * NullPointerException on a null key or value before that entry is built.
     */
    public static Map.Entry putAndWrapEntry(Hashtable hashtable, String str, Map.Entry linkedEntry, String str2, Map.Entry linkedEntry2) {
        hashtable.put(str, linkedEntry);
        return new AbstractMap.SimpleEntry(str2, linkedEntry2);
    }

    /**
     * The view's toString goes after whatever the caller already put in sb, and the returned text
     * includes that earlier content.
     */
    public static String appendViewInfo(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.toString());
        return sb.toString();
    }

    /**
     * Class.getName gives the binary name, so a nested class reads like Outer$Inner, and str
     * follows it with no separator.
     */
    public static String appendClassName(Class cls, StringBuilder sb, String str) {
        sb.append(cls.getName());
        sb.append(str);
        return sb.toString();
    }

    // --- String concatenation ---

    public static String concatStrInt(String str, int i) {
        // Java concatenation writes a null str as the text null and the int in decimal, so ("id=",
        // 7) gives "id=7".
        return str + i;
    }

    public static String concatStrIntStrInt(String str, int i, String str2, int i2) {
        // Because the leading operand is a String, every + concatenates and the ints are never
        // summed: ("a", 1, "b", 2) gives "a1b2".
        return str + i + str2 + i2;
    }

    public static String concatStrIntStrIntStr(String str, int i, String str2, int i2, String str3) {
        return str + i + str2 + i2 + str3;
    }

    public static String concatStrLong(String str, long j) {
        return str + j;
    }

    public static String concatStrFragmentStr(String str, Fragment fragment, String str2) {
        // The fragment contributes its own toString, or the text null for a null reference.
        return str + fragment + str2;
    }

    public static String concatStrObject(String str, Object obj) {
        return str + obj;
    }

    public static String concatTwoStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatThreeStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String concatFiveStrings(String str, String str2, String str3, String str4, String str5) {
        return str + str2 + str3 + str4 + str5;
    }

    // --- StringBuilder append chains ---

    public static String appendIntStr(StringBuilder sb, int i, String str) {
        // Like the other append helpers this changes the caller's builder, so calling it twice on
        // one builder repeats the pieces.
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String appendIntStrInt(StringBuilder sb, int i, String str, int i2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendFourStrings(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }

    // --- StringBuffer creation and append ---

    public static StringBuffer newStringBuffer(String str) {
        // StringBuffer is the synchronized counterpart of StringBuilder; a null str is appended as
        // the text null.
        return new StringBuffer().append(str);
    }

    // --- StringBuilder creation with append ---

    public static StringBuilder newBuilderChar(char c) {
        // append(char) adds the character itself, whereas new StringBuilder(c) would take c as an
        // int capacity and leave the builder empty.
        return new StringBuilder().append(c);
    }

    public static StringBuilder newBuilderString(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderMixedFive(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder().append(str).append(i).append(str2).append(i2).append(str3);
    }

    public static StringBuilder newBuilderTwoStrings(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder newBuilderThreeStrings(String str, String str2, String str3) {
        return new StringBuilder().append(str).append(str2).append(str3);
    }

    public static StringBuilder newBuilderFiveStrings(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * Returns nothing, so the result is seen only through sb.
     */
    public static void appendStrCharStr(StringBuilder sb, String str, char c, String str2) {
        sb.append(str);
        sb.append(c);
        sb.append(str2);
    }

    /**
     * A run of Arabic digits in Chinese numerals as it is read, with units: "12" gives "十二",
     * "105" gives "一百零五", "0" gives "零". A run too long for a long is returned unchanged.
     */
    public static String chineseNumerals(String digits) {
        final String numerals = "零一二三四五六七八九";
        final String[] units = {"", "十", "百", "千"};
        final String[] groups = {"", "万", "亿"};
        long value;
        try {
            // parseLong rejects empty text, non-digit characters and values beyond the long range,
            // and the catch then hands back the input unchanged.
            value = Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return digits;
        }
        // Three four-digit groups read with 亿, 万 and no suffix cover at most twelve digits, hence
        // the 10^12 cap; zero is handled here because the loop below writes nothing for it.
        if (value == 0 || value >= 1000000000000L) {
            return value == 0 ? "零" : digits;
        }
        StringBuilder sb = new StringBuilder();
        // zero marks that zero digits were skipped after text was already written, so exactly one
        // 零 goes before the next nonzero digit however many zeros were skipped.
        boolean zero = false;
        for (int g = 2; g >= 0; g--) {
            // g walks the groups from the top: for 100010, g=1 and g=0 both give part 10.
            int part = (int) (value / (long) Math.pow(10000, g) % 10000);
            if (part == 0) {
                // An all-zero group writes no suffix and sets the marker only if a higher group
                // was written, so 100000005 reads 一亿零五.
                zero = sb.length() > 0;
                continue;
            }
            // A lower group under 1000 that follows written text begins with a zero, so 10005
            // reads 一万零五.
            zero |= sb.length() > 0 && part < 1000;
            for (int u = 3; u >= 0; u--) {
                int digit = part / (int) Math.pow(10, u) % 10;
                if (digit == 0) {
                    zero |= sb.length() > 0;
                    continue;
                }
                if (zero) {
                    sb.append('零');
                    zero = false;
                }
                // The 一 before 十 is dropped only when it would be the very first character, so 12
                // reads 十二 while 100010 reads 十万零一十.
                if (!(digit == 1 && u == 1 && sb.length() == 0)) {
                    sb.append(numerals.charAt(digit));
                }
                sb.append(units[u]);
            }
            // groups[0] is empty, so the last group gets no suffix.
            sb.append(groups[g]);
        }
        return sb.toString();
    }

    // --- Name/label lookups ---

    public static String streamTypeName(int i) {
        // Codes 1 to 8 map to names; any other code reaches throw null, which raises
        // NullPointerException instead of returning.
        if (i != 1) {
            if (i == 2) {
                return "ALL";
            }
            if (i == 3) {
                return "LIVE";
            }
            if (i == 4) {
                return "VOD";
            }
            if (i == 5) {
                return "PLAYBACK";
            }
            if (i == 6) {
                return "CR_LIVE";
            }
            if (i == 7) {
                return "CR_VOD";
            }
            if (i != 8) {
                throw null;
            }
            return "MARKET";
        }
        return "NONE";
    }

    /**
     * An unknown code returns the text "null", not a null reference, so the result can be printed
     * without a check.
     */
    public static String messageName(int i) {
        if (i != 1) {
            if (i == 2) {
                return "SWITCH_TO_SOURCE_SERVICE";
            }
            if (i != 3) {
                return "null";
            }
            return "DECODE_DATA";
        }
        return "INITIALIZE";
    }

    /**
     * Same mapping as streamTypeName, but an unknown code yields the text "null" instead of an
     * exception.
     */
    public static String streamTypeLabel(int i) {
        if (i != 1) {
            if (i == 2) {
                return "ALL";
            }
            if (i == 3) {
                return "LIVE";
            }
            if (i == 4) {
                return "VOD";
            }
            if (i == 5) {
                return "PLAYBACK";
            }
            if (i == 6) {
                return "CR_LIVE";
            }
            if (i == 7) {
                return "CR_VOD";
            }
            if (i != 8) {
                return "null";
            }
            return "MARKET";
        }
        return "NONE";
    }

    /**
     * Codes 1 to 4 map to category names; anything else gives the text "null".
     */
    public static String categoryName(int i) {
        if (i != 1) {
            if (i == 2) {
                return "CATEGORY_FAV";
            }
            if (i == 3) {
                return "CATEGORY_HISTORY";
            }
            if (i != 4) {
                return "null";
            }
            return "CATEGORY_OTH";
        }
        return "NONE";
    }

    /**
     * Codes 1 to 4 map to media names; anything else gives the text "null".
     */
    public static String mediaTypeName(int i) {
        if (i != 1) {
            if (i == 2) {
                return "MEDIA_MOVIE_CHAL";
            }
            if (i == 3) {
                return "MEDIA_SERIES";
            }
            if (i != 4) {
                return "null";
            }
            return "APP";
        }
        return "NONE";
    }

    /**
     * Codes 1 to 16 follow the order of this switch; anything else gives the text "null".
     */
    public static String controlActionName(int i) {
        switch (i) {
            case 1: return "NONE";
            case 2: return "FORWARD";
            case 3: return "REWIND";
            case 4: return "PAUSE";
            case 5: return "STOP";
            case 6: return "RESUME";
            case 7: return "PLAY";
            case 8: return "RE_PLAY";
            case 9: return "SCALE_BIG";
            case 10: return "SCALE_SMALL";
            case 11: return "UP";
            case 12: return "DOWN";
            case 13: return "UNKNOWN";
            case 14: return "EXIT";
            case 15: return "SETTINGS";
            case 16: return "SHUTDOWN";
            default: return "null";
        }
    }

    // --- Array creation ---

    public static int[] streamTypeCodes() {
        // The count 8 matches the stream-type names mapped by streamTypeName.
        return flags.FlagUtils.values(8);
    }

    public static int[] controlActionCodes() {
        // The count 16 matches the cases in controlActionName.
        return flags.FlagUtils.values(16);
    }
}
