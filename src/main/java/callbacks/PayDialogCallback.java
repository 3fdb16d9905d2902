package callbacks;

/**
 * What a pay or login dialog reports: a tip to show, and a submission with its two values.
 */
public interface PayDialogCallback {

    void onTip(Class cls, String tip);

    void onSubmit(Class cls, String value1, String value2);
}
