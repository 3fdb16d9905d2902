package speech;

/**
 * The kinds of text the speech index holds, each in an index of its own: the stream type, then
 * what the text is. Title types end with the title suffix (R.string.title_suffix).
 */
public enum SpeechType {
    VOD_TITLE,
    VOD_ACTOR,
    VOD_DIRECTOR
}
