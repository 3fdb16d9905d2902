/*
 * Input filter that accepts only ASCII letters and digits while reporting a text-password input
 * type rather than a numeric one.
 */
package app.pay.transfer;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

public final class SolveVioOpKeyListener extends DigitsKeyListener {

    @Override
    public final char[] getAcceptedChars() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
    }

    @Override
    public final int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

}
