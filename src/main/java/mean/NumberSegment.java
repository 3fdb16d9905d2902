package mean;

/**
 * A run of Chinese numerals that fills the four-digit slot index of a number; first marks the
 * run that starts the number.
 */
public final class NumberSegment {
    public final int index;
    public final String text;
    public boolean first;

    public NumberSegment(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
