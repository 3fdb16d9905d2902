/*
 * Shows the subtitle style panel as an untitled dialog and forwards taps on its tagged options to
 * a StyleListener. onCreateView inflates the layout, and bindOptions wires every tagged leaf view
 * to apply. apply splits the tag into a letter that chooses the listener method and the value
 * after it.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dream.hqyc.R;

/**
 * The subtitle style panel: position (top, centre, bottom), colour and size. Each option's tag
 * holds its choice: "g" and a position 1 to 3, "c" and a colour, or "s" and a size in sp.
 */
public final class SettingsDialog extends DialogFragment {

    public interface StyleListener {
        void applyGravity(int gravity);

        void applyTextColor(String color);

        void applyTextSize(int size);
    }

    private StyleListener listener;

    public SettingsDialog() {
    }

    public void setOnSettingListener(StyleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.KeyBoardDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.subtitle_settings_layout, container, false);
        bindOptions(root);
        return root;
    }

    /**
     * Depth-first walk: a ViewGroup is only descended into and is never wired itself, even when
     * tagged; any other view is wired only when its tag is a String.
     */
    private void bindOptions(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindOptions(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getTag() instanceof String) {
            view.setOnClickListener(this::apply);
        }
    }

    private void apply(View option) {
        String tag = (String) option.getTag();
        // The listener is read at tap time, so it may be set before or after the view is built;
        // until one is set, taps do nothing.
        if (listener == null) {
            return;
        }
        // For example "g2" calls applyGravity(2) and "s18" calls applyTextSize(18); any first
        // letter other than g or c falls to the size case, where a non-number after it makes
        // parseInt throw.
        switch (tag.charAt(0)) {
            case 'g':
                listener.applyGravity(Integer.parseInt(tag.substring(1)));
                break;
            case 'c':
                listener.applyTextColor(tag.substring(1));
                break;
            default:
                listener.applyTextSize(Integer.parseInt(tag.substring(1)));
                break;
        }
    }
}
