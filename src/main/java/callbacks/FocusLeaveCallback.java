package callbacks;

/**
 * Told when focus leaves a page's left edge: the side menu opens.
 */
public interface FocusLeaveCallback {

    void openNavMenu();
}
