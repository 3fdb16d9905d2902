package strings;

/**
 * Joins the string forms of its parts, "null" for a null part.
 */
public final class Joiner {

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
