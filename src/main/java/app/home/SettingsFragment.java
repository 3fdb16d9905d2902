/*
 * Shows a settings page of option cards. Titles and stored values come from two string arrays
 * matched by index, and each card carries its value as its tag. Clicking a card saves that tag as
 * a string through AppAdapter under the voice_extra_language key. Focus changes scale a card up or
 * down, and DPAD_LEFT on the first card opens the nav menu through focusLeaveCallback.
 * onCreateView builds the listeners before initOptionViews attaches them, and onResume focuses the
 * first card once the cards exist.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import callbacks.FocusLeaveCallback;
import base.BaseFragment;

import com.dream.hqyc.R;
import com.rendara.utils.AppAdapter;

public class SettingsFragment extends BaseFragment {

    /**
     * Index of the card that onResume focuses and the only card given the key listener.
     */
    public static final int DEFAULT_INDEX = 0;

    public View rootView;
    /**
     * Holds one card per entry of voice_set_title_arr. It stays null until initOptionViews runs,
     * and onResume checks for that.
     */
    public CardView[] optionCards;
    public SettingsKeyListener keyListener;
    public FocusScaleListener focusListener;

    /**
     * DPAD_LEFT on the first card opens the nav menu only while this is non-null.
     */
    public FocusLeaveCallback focusLeaveCallback;
    public LanguageClickListener clickListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.nav_settings_fragment, container, false);
        }
        // init
        if (clickListener == null) {
            clickListener = new LanguageClickListener(this);
        }

        if (focusListener == null) {
            focusListener = new FocusScaleListener();
        }

        if (keyListener == null) {
            keyListener = new SettingsKeyListener(this);
        }

        if (optionCards == null) {
            initOptionViews();
        }

        return rootView;
    }

    private void initOptionViews() {
        // The arrays are matched by index: card i shows title_arr[i] and carries value_arr[i] as
        // its tag, so card 2 is set_root_v2 with the third title and value.
        Resources res = getResources();
        String[] title_arr = res.getStringArray(R.array.voice_set_title_arr);
        String[] value_arr = res.getStringArray(R.array.voice_set_val_arr);
        int[] cardRes = new int[]{R.id.set_root_v, R.id.set_root_v1, R.id.set_root_v2, R.id.set_root_v3};

        // Sized by the title count, but only four card ids exist, so title_arr may hold at most
        // four entries and value_arr at least as many as title_arr.
        optionCards = new CardView[title_arr.length];
        for (int index = 0; index < title_arr.length; index++) {
            CardView view = rootView.findViewById(cardRes[index]);
            view.setOnFocusChangeListener(focusListener);
            view.setOnClickListener(clickListener);
            // title
            int childSize = view.getChildCount();
            // Only direct TextView children of the card get the title; deeper descendants are not
            // searched.
            for (int vidx = 0; vidx < childSize; vidx++) {
                View child = view.getChildAt(vidx);
                if (child instanceof TextView) {
                    ((TextView) child).setText(title_arr[index]);
                }
            }
            // value
            view.setTag(value_arr[index]);
            // The tag set just above is the value LanguageClickListener saves when the card is
            // clicked.
            optionCards[index] = view;
        }
        // key handling on the first card
        optionCards[DEFAULT_INDEX].setOnKeyListener(keyListener);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (optionCards == null) return;
        // Focus goes to the first card; if focus actually changes, focusListener then runs the
        // scale-up animation.
        optionCards[DEFAULT_INDEX].requestFocus();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public static final class SettingsKeyListener implements View.OnKeyListener {
        public SettingsFragment settingsFragment;

        public SettingsKeyListener(SettingsFragment settingsFragment) {
            this.settingsFragment = settingsFragment;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (settingsFragment == null) return false;

            // Only key presses other than ACTION_UP are acted on, and every path returns false, so
            // the card's normal key handling still runs.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (settingsFragment.focusLeaveCallback == null)
                        break;
                    settingsFragment.focusLeaveCallback.openNavMenu();
                    break;
            }

            return false;
        }
    }

    public static final class LanguageClickListener implements View.OnClickListener {
        public SettingsFragment settingsFragment;

        public LanguageClickListener(SettingsFragment settingsFragment) {
            this.settingsFragment = settingsFragment;
        }

        @Override
        public final void onClick(View v) {
            if (settingsFragment == null) return;
            // Views without a tag are ignored. Otherwise the tag from initOptionViews is cast to
            // String and stored under the voice_extra_language string resource key.
            Object tag = v.getTag();
            if (tag == null) return;

            // lang
            String value = (String) tag;
            AppAdapter.Ins().saveStr(v.getContext().getString(R.string.voice_extra_language), value);
        }
    }

    // handle selected option view
    public final class FocusScaleListener implements View.OnFocusChangeListener {

        /**
         * Only the setting cards (set_root_v to set_root_v3) are scaled; views with any other id
         * are left untouched.
         */
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            int vid = v.getId();
            if (vid != R.id.set_root_v && vid != R.id.set_root_v1 && vid != R.id.set_root_v2 && vid != R.id.set_root_v3) {
                return;
            }

            if (hasFocus) {
                // playground focus anim
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.1f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.1f);

                AnimatorSet set = new AnimatorSet();
                set.play(animatorX).with(animatorY);
                set.start();
            } else {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1.1f, 1f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1.1f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.play(animatorX).with(animatorY);
                set.start();
            }
        }
    }
}
