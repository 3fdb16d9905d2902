/*
 * Turns a bit sequence into text with a small mode machine over a shared read position. decodeAll
 * calls decodeSegment again and again from a start bit. It passes any pending digit from one
 * segment to the next and appends each segment's mapped text to the caller's buffer. It stops when
 * a segment ends where it began. decodeSegment dispatches on state.mode to one mode decoder at a
 * time. Each decoder reads characters from state.index into the shared output. It then either ends
 * the segment on a terminator or changes state.mode and returns, so the next mode can continue.
 */
package text.decoder;

import bits.BitSequence;
import errors.ElementNotFoundException;
import errors.InvalidFormatException;

/**
 * BitStreamDecoder - decodes a bit sequence into text.
 *
 * Encodation modes held in the decode state:
 * - 1: Numeric (7-bit digit pairs)
 * - 2: Alphanumeric (5- and 6-bit values)
 * - 3: ISO/IEC 646 (5-, 7- and 8-bit values)
 */
public final class BitStreamDecoder {
    /**
     * input.size is the bound that the mode decoders test before each read.
     */
    public final BitSequence input;
    /**
     * Holds the read position and the current mode. decodeSegment resets the position on each call
     * but never the mode, so a mode reached in one segment carries into the next.
     */
    public final DecodeState state = new DecodeState();
    /**
     * Shared text buffer for the current segment. decodeSegment clears it first, and whichever
     * mode decoder runs then fills it.
     */
    public final StringBuilder output = new StringBuilder();

    public BitStreamDecoder(BitSequence bitStream) {
        this.input = bitStream;
    }

    /**
     * Decodes the entire bit stream into text.
     */
    public final String decodeAll(StringBuilder existingBuffer, int startIndex)
        throws InvalidFormatException, ElementNotFoundException {
        // Holds one digit left over from the previous segment. It is null on the first pass and
        // whenever the previous segment left none.
        String carry = null;
        int index = startIndex;

        // The loop ends only when a segment returns the index it started from. A decoder exception
        // propagates out and leaves existingBuffer holding the segments appended so far.
        while (true) {
            DecodeResult result = decodeSegment(index, carry);

            // Apply character mapping if available
            String mapped = TextMapper.toText(result.text);
            if (mapped != null) {
                existingBuffer.append(mapped);
            }

            // Carry the remaining digit into the next segment
            carry = result.hasChar ? String.valueOf(result.ch) : null;

            // Check if we made progress
            if (index == result.index) {
                break;
            }
            index = result.index;
        }

        return existingBuffer.toString();
    }

    /**
     * Decodes a single segment of the bit stream.
     */
    public final DecodeResult decodeSegment(int startIndex, String carry)
        throws InvalidFormatException {
        // Clearing first keeps the previous segment's text out of this one; the carried digit then
        // becomes its first character.
        output.setLength(0);
        if (carry != null) {
            output.append(carry);
        }
        state.index = startIndex;

        DecodeStep step;
        boolean completed;
        boolean progressed;
        // Each pass runs one mode decoder, which either finishes the segment or switches mode. The
        // loop stops when a pass finishes or leaves state.index unmoved, so a decoder that neither
        // reads nor switches cannot loop forever.
        do {
            int previousIndex = state.index;
            int mode = state.mode;

            if (mode == 2) {
                step = decodeAlphanumeric();
            } else if (mode == 3) {
                step = decodeIsoIec646();
            } else {
                step = decodeNumeric();
            }

            completed = step.done;
            progressed = state.index != previousIndex;
        } while (progressed && !completed);

        // Return result
        if (step.result != null && step.result.hasChar) {
            return new DecodeResult(state.index, output.toString(), step.result.ch);
        }
        return new DecodeResult(state.index, output.toString());
    }

    // ==================== Mode Decoders ====================

    private DecodeStep decodeNumeric() {
        while (true) {
            int currentIndex = state.index;
            boolean isNumeric;

            if (currentIndex + 7 <= input.size) {
                // Numeric unless the next four bits are all zero
                isNumeric = false;
                for (int i = currentIndex; i < currentIndex + 3; i++) {
                    if (input.get(i)) {
                        isNumeric = true;
                        break;
                    }
                }

                // For bits 0001xxx the three-bit loop finds no set bit, and the fourth bit
                // decides: here it is set, so the pair is numeric.
                if (!isNumeric) {
                    isNumeric = input.get(currentIndex + 3);
                }
            } else {
                // With fewer than 7 bits left, 4 to 6 remaining bits are still taken as numeric
                // and handled as a short tail below.
                isNumeric = currentIndex + 4 <= input.size;
            }

            if (isNumeric) {
                int start = state.index;
                int end = start + 7;

                // Decode pair of digits; 10 stands for no digit
                ModeSwitch switchInfo;
                // A short tail reads 4 bits and moves the position to input.size. A value of 0
                // yields no digits, and a value n above 0 yields n-1 as the first value; e.g. 0101
                // gives 4.
                if (end > input.size) {
                    int lastValue = readBitsAt(start, 4);
                    if (lastValue == 0) {
                        switchInfo = new ModeSwitch(input.size, 10, 10);
                    } else {
                        switchInfo = new ModeSwitch(input.size, --lastValue, 10);
                    }
                } else {
                    // At least one of the first four bits is set, so the 7-bit value is at least 8
                    // and value is 0..119. For example, bits 0010101 = 21 give value 13, then
                    // 13/11 = 1 and 13%11 = 2.
                    int value = readBitsAt(start, 7) - 8;
                    switchInfo = new ModeSwitch(end, value / 11, value % 11);
                }

                state.index = switchInfo.index;

                // A first value of 10 ends the segment at once. A real second digit is handed back
                // as the carry rather than appended.
                if (switchInfo.first == 10) {
                    DecodeResult chunk = switchInfo.second == 10
                        ? new DecodeResult(switchInfo.index, output.toString())
                        : new DecodeResult(switchInfo.index, output.toString(), switchInfo.second);
                    return new DecodeStep(chunk, true);
                }

                // StringBuilder.append(int) writes the decimal form, so a first value of 1
                // followed by a second of 2 adds the text 12.
                output.append(switchInfo.first);
                // A second value of 10 ends the segment after the lone first digit; otherwise pair
                // decoding goes on.
                if (switchInfo.second != 10) {
                    output.append(switchInfo.second);
                    continue;
                }

                return new DecodeStep(new DecodeResult(state.index, output.toString()), true);
            }

            // Latch to alphanumeric when the next four bits (or the rest) are zero
            int index = state.index;
            boolean latch = false;
            // At least one bit must remain; an empty tail leaves latch false and the mode
            // unchanged. The loop stops at the end of input, so two trailing zero bits still
            // latch.
            if (index + 1 <= input.size) {
                latch = true;
                for (int i = 0; i < 4 && i + index < input.size; i++) {
                    if (input.get(i + index)) {
                        latch = false;
                        break;
                    }
                }
            }

            if (latch) {
                state.mode = 2;
                // The mode change and the 4-bit advance move state.index, so decodeSegment's loop
                // runs again in mode 2. Without a latch the index stays put and the segment ends.
                state.advance(4);
            }
            return new DecodeStep(null, false);
        }
    }

    /**
     * Reads ISO/IEC 646 characters until a terminator or a mode switch. Each character is 5, 7 or
     * 8 bits wide, chosen by testing the 5-bit value first, then the 7-bit value, then the 8-bit
     * value.
     */
    private DecodeStep decodeIsoIec646() throws InvalidFormatException {
        while (true) {
            int currentIndex = state.index;
            boolean hasData = false;

            if (currentIndex + 5 <= input.size) {
                int value = readBitsAt(currentIndex, 5);
                if (value >= 5 && value < 16) {
                    hasData = true;
                } else if (currentIndex + 7 <= input.size) {
                    int value2 = readBitsAt(currentIndex, 7);
                    if (value2 >= 64 && value2 < 116) {
                        hasData = true;
                    } else if (currentIndex + 8 <= input.size) {
                        int value3 = readBitsAt(currentIndex, 8);
                        hasData = value3 >= 232 && value3 < 253;
                    }
                }
            }

            if (!hasData) {
                // Check if we should switch modes
                if (isAlphanumericMode(state.index)) {
                    state.advance(3);
                    state.mode = 1;
                } else if (isDigitMode(state.index)) {
                    if (state.index + 5 < input.size) {
                        state.advance(5);
                    } else {
                        state.index = input.size;
                    }
                    state.mode = 2;
                }
                // If neither switch matched, state.index is unchanged and decodeSegment stops
                // after this step.
                return new DecodeStep(null, false);
            }

            int start = state.index;
            int value = readBitsAt(start, 5);
            DecodedChar parsed;

            // A 5-bit value of 15 is the terminator, and 5..14 are digits; e.g. 7 gives '2'.
            if (value == 15) {
                parsed = new DecodedChar(start + 5, '$');
            } else if (value >= 5 && value < 15) {
                parsed = new DecodedChar(start + 5, (char) ('0' + value - 5));
            } else {
                int value2 = readBitsAt(start, 7);
                // 7-bit values 64..89 map to 'A'..'Z' by adding 1 (64 gives 'A'), and 90..115 map
                // to 'a'..'z' by adding 7 (90 gives 'a').
                if (value2 >= 64 && value2 < 90) {
                    parsed = new DecodedChar(start + 7, (char) (value2 + 1));
                } else if (value2 >= 90 && value2 < 116) {
                    parsed = new DecodedChar(start + 7, (char) (value2 + 7));
                } else {
                    // The remaining values are read as 8 bits and looked up in
                    // decodeExtendedAscii, where 0 means the value has no entry.
                    char ch = decodeExtendedAscii(readBitsAt(start, 8));
                    if (ch == 0) {
                        throw InvalidFormatException.getInstance();
                    }
                    parsed = new DecodedChar(start + 8, ch);
                }
            }

            state.index = parsed.index;
            // The terminator is consumed but not written to output; the segment result carries the
            // text read so far.
            if (parsed.value == '$') {
                return new DecodeStep(new DecodeResult(parsed.index, output.toString()), true);
            }
            output.append(parsed.value);
        }
    }

    /**
     * Reads alphanumeric characters of 5 or 6 bits until a terminator or a mode switch. Digits and
     * the terminator use the same 5-bit values as in the ISO/IEC 646 decoder.
     */
    private DecodeStep decodeAlphanumeric() {
        while (true) {
            int currentIndex = state.index;
            boolean hasData = false;

            if (currentIndex + 5 <= input.size) {
                int value = readBitsAt(currentIndex, 5);
                if (value >= 5 && value < 16) {
                    hasData = true;
                } else if (currentIndex + 6 <= input.size) {
                    int value2 = readBitsAt(currentIndex, 6);
                    hasData = value2 >= 16 && value2 < 63;
                }
            }

            if (hasData) {
                int start = state.index;
                int value = readBitsAt(start, 5);
                DecodedChar parsed;

                if (value == 15) {
                    parsed = new DecodedChar(start + 5, '$');
                } else if (value >= 5 && value < 15) {
                    parsed = new DecodedChar(start + 5, (char) ('0' + value - 5));
                } else {
                    // Here the 5-bit value is below 5 or at least 16, and data needed a 6-bit
                    // value of at least 16, so value2 is 32..62. For example, 32 gives 'A', 57
                    // gives 'Z', and 58..62 give punctuation.
                    int value2 = readBitsAt(start, 6);
                    if (value2 >= 32 && value2 < 58) {
                        parsed = new DecodedChar(start + 6, (char) (value2 + 33));
                    } else {
                        char ch;
                        switch (value2) {
                            case 58:
                                ch = '*';
                                break;
                            case 59:
                                ch = ',';
                                break;
                            case 60:
                                ch = '-';
                                break;
                            case 61:
                                ch = '.';
                                break;
                            case 62:
                                ch = '/';
                                break;
                            default:
                                throw new IllegalStateException("Decoding invalid alphanumeric value: "
                                    .concat(String.valueOf(value2)));
                        }
                        parsed = new DecodedChar(start + 6, ch);
                    }
                }

                state.index = parsed.index;
                if (parsed.value != '$') {
                    output.append(parsed.value);
                    continue;
                }
                return new DecodeStep(new DecodeResult(parsed.index, output.toString()), true);
            }

            // Check for mode switches
            if (isAlphanumericMode(state.index)) {
                state.advance(3);
                state.mode = 1;
            } else if (isDigitMode(state.index)) {
                if (state.index + 5 < input.size) {
                    state.advance(5);
                } else {
                    state.index = input.size;
                }
                state.mode = 3;
            }
            return new DecodeStep(null, false);
        }
    }

    // ==================== Helper Methods ====================

    public final boolean isAlphanumericMode(int index) {
        // True only when at least three bits remain and all three are zero.
        if (index + 3 > input.size) return false;
        for (int i = index; i < index + 3; i++) {
            if (input.get(i)) return false;
        }
        return true;
    }

    /**
     * Tests up to five bits for the pattern 0 0 1 0 0 and ignores positions past the end. At least
     * one bit must remain, so a tail of just 00 passes because bit 2 is never checked.
     */
    public final boolean isDigitMode(int index) {
        if (index + 1 > input.size) return false;
        for (int i = 0; i < 5; i++) {
            if (i + index >= input.size) break;
            if (i == 2) {
                if (!input.get(index + 2)) return false;
            } else if (input.get(i + index)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the 8-bit values 0xE8..0xFC (232..252, the range the ISO/IEC 646 decoder accepts as
     * 8-bit data) to punctuation and space; any other value gives 0.
     */
    private static char decodeExtendedAscii(int value) {
        switch (value) {
            case 0xE8: return '!';
            case 0xE9: return '"';
            case 0xEA: return '%';
            case 0xEB: return '&';
            case 0xEC: return '\'';
            case 0xED: return '(';
            case 0xEE: return ')';
            case 0xEF: return '*';
            case 0xF0: return '+';
            case 0xF1: return ',';
            case 0xF2: return '-';
            case 0xF3: return '.';
            case 0xF4: return '/';
            case 0xF5: return ':';
            case 0xF6: return ';';
            case 0xF7: return '<';
            case 0xF8: return '=';
            case 0xF9: return '>';
            case 0xFA: return '?';
            case 0xFB: return '_';
            case 0xFC: return ' ';
            default: return 0;
        }
    }

    /**
     * Reads count bits, most significant first, into an int; e.g. bits 1,0,1,1 with count 4 give
     * 8+2+1 = 11. Callers here read at most 8 bits.
     */
    public static int readBits(BitSequence bits, int start, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            if (bits.get(start + i)) {
                value |= 1 << (count - i - 1);
            }
        }
        return value;
    }

    /**
     * Reads from this decoder's own input; the mode decoders check the remaining length before
     * each call.
     */
    public final int readBitsAt(int start, int count) {
        return readBits(input, start, count);
    }
}
