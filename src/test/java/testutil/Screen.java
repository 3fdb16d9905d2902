package testutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the user sees: the texts of the shown views of an activity and of the dialogs showing. */
public final class Screen {

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The dialogs showing, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The texts of the dialog showing last, or none. */
    public static List<String> dialogTexts() {
        List<Dialog> shown = dialogs();
        return shown.isEmpty() ? new ArrayList<>() : texts(shown.get(shown.size() - 1).getWindow().getDecorView());
    }

    /** The text of the toast shown last, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.join(" ", texts(toast.getView()));
    }

    /** Waits until the app has said text aloud (to the engine of the current process). */
    public static void awaitSpoken(String text) {
        Stub.await(() -> {
            android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            return tts != null && org.robolectric.Shadows.shadowOf(tts).getSpokenTextList().contains(text);
        });
    }

    /** The top dialog, once one of the given class shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        Stub.await(() -> !dialogs().isEmpty() && type.isInstance(dialogs().get(dialogs().size() - 1)));
        return (T) dialogs().get(dialogs().size() - 1);
    }

    /** Clicks a view of the dialog and lets what it starts run. */
    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Stub.settle();
    }
}
