/*
 * Offers a side panel of playback options: speed, picture ratio, decoding, plus two subtitle
 * entries. The constructor stores the current speed, ratio and decode values. onCreate finds the
 * views, attaches one shared click listener and one shared focus listener, and colours the option
 * whose String tag parses to the current value. Title clicks swap the setRoot menu for a
 * sub-panel, while an option click reports a value and a type code to the OnResultListener and
 * dismisses. show then stretches the window to full height at the bottom right and hides the
 * system bars.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.hqyc.R;

public final class PlaybackSpeedDialog extends Dialog {
    /**
     * These three values are only compared against option tags in onCreate, so they must be set
     * before the dialog is first shown; changing them later recolours nothing.
     */
    public float currentSpeed;
    public float currentRatio;
    public float currentDecode;
    public Context context;
    public TextView speedTitle;
    public TextView ratioTitle;
    public TextView decodeTitle;
    public LinearLayout speedRoot;
    public LinearLayout setRoot;
    public LinearLayout ratioRoot;
    public LinearLayout decodeRoot;
    public TextView ratio16x9View;
    public TextView ratio4x3View;
    public TextView ratio21x9View;

    public TextView softDecodeText;
    public TextView hardDecodeText;

    /**
     * Holds the speed options ordered by id from text2x down to text0_75x; index 0 is the one
     * focused when the speed panel opens.
     */
    public TextView[] speedTexts = new TextView[5];

    public TextView subTitle;
    public TextView subSetText;
    public SpeedClickListener clickListener;
    public FocusHighlightListener focusListener;
    public PlaybackSpeedDialog.OnResultListener resultListener;

    public PlaybackSpeedDialog(Context context, float speed, float scale, float decodeType) {
        // Uses the R.style.KeyBoardDialog theme; the context is kept for colour lookups.
        super(context, R.style.KeyBoardDialog);

        this.context = context;
        this.currentSpeed = speed;
        this.currentRatio = scale;
        this.currentDecode = decodeType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.vod_dspeedlayout);
        // Both listeners are created once and shared by every option view, which they tell apart
        // by view id.
        this.focusListener = new PlaybackSpeedDialog.FocusHighlightListener();
        this.clickListener = new PlaybackSpeedDialog.SpeedClickListener(this);
        this.speedTitle = this.findViewById(R.id.ds_title_text_v);
        this.ratioTitle = this.findViewById(R.id.rp_title_text_v);
        this.decodeTitle = this.findViewById(R.id.decode_title_text_v);
        this.speedRoot = this.findViewById(R.id.speed_root_v);
        this.setRoot = this.findViewById(R.id.set_root_v);
        this.ratioRoot = this.findViewById(R.id.rp_root_v);
        this.ratio16x9View = this.findViewById(R.id.rp_16_9);
        this.ratio4x3View = this.findViewById(R.id.rp_4_3);
        this.ratio21x9View = this.findViewById(R.id.rp_21_9);
        this.decodeRoot = this.findViewById(R.id.decode_root_v);
        this.softDecodeText = this.findViewById(R.id.soft_decode_text_v);
        this.hardDecodeText = this.findViewById(R.id.hard_decode_text_v);
        this.subTitle = this.findViewById(R.id.sub_title_text_v);
        this.subSetText = this.findViewById(R.id.sub_set_text_v);
        // Each speed option must exist in the layout and carry a String tag that parses as a
        // float, or the loop below throws.
        this.speedTexts[0] = this.findViewById(R.id.text2x);
        this.speedTexts[1] = this.findViewById(R.id.text1_5x);
        this.speedTexts[2] = this.findViewById(R.id.text1_25x);
        this.speedTexts[3] = this.findViewById(R.id.text1x);
        this.speedTexts[4] = this.findViewById(R.id.text0_75x);
        this.speedTitle.setOnFocusChangeListener(this.focusListener);
        this.ratioTitle.setOnFocusChangeListener(this.focusListener);
        this.decodeTitle.setOnFocusChangeListener(this.focusListener);
        this.ratio4x3View.setOnFocusChangeListener(this.focusListener);
        this.ratio16x9View.setOnFocusChangeListener(this.focusListener);
        this.ratio21x9View.setOnFocusChangeListener(this.focusListener);
        this.softDecodeText.setOnFocusChangeListener(this.focusListener);
        this.hardDecodeText.setOnFocusChangeListener(this.focusListener);
        this.subTitle.setOnFocusChangeListener(this.focusListener);
        this.subSetText.setOnFocusChangeListener(this.focusListener);
        this.speedTitle.setOnClickListener(this.clickListener);
        this.ratioTitle.setOnClickListener(this.clickListener);
        this.decodeTitle.setOnClickListener(this.clickListener);
        this.ratio16x9View.setOnClickListener(this.clickListener);
        this.ratio4x3View.setOnClickListener(this.clickListener);
        this.ratio21x9View.setOnClickListener(this.clickListener);
        this.softDecodeText.setOnClickListener(this.clickListener);
        this.hardDecodeText.setOnClickListener(this.clickListener);
        this.subTitle.setOnClickListener(this.clickListener);
        this.subSetText.setOnClickListener(this.clickListener);

        // Wires each speed option and marks the one whose tag equals currentSpeed by exact float
        // comparison. For example, with a tag of "1.25" and currentSpeed 1.25f, that option takes
        // the select colour and the other four stay white.
        for(int i = 0; i < this.speedTexts.length; ++i) {
            this.speedTexts[i].setOnClickListener(this.clickListener);
            this.speedTexts[i].setOnFocusChangeListener(this.focusListener);
            if (this.currentSpeed == Float.parseFloat((String)this.speedTexts[i].getTag())) {
                this.speedTexts[i].setTextColor(context.getColor(R.color.detail_cardView_select));
            } else {
                this.speedTexts[i].setTextColor(context.getColor(android.R.color.white));
            }
        }

        // The ratio and decode views are coloured the same way; if the current value matches no
        // tag, every option in that group stays white.
        if (this.currentRatio == Float.parseFloat((String)this.ratio16x9View.getTag())) {
            this.ratio16x9View.setTextColor(context.getColor(R.color.detail_cardView_select));
        } else {
            this.ratio16x9View.setTextColor(context.getColor(android.R.color.white));
        }

        if (this.currentRatio == Float.parseFloat((String)this.ratio4x3View.getTag())) {
            this.ratio4x3View.setTextColor(context.getColor(R.color.detail_cardView_select));
        } else {
            this.ratio4x3View.setTextColor(context.getColor(android.R.color.white));
        }

        if (this.currentRatio == Float.parseFloat((String)this.ratio21x9View.getTag())) {
            this.ratio21x9View.setTextColor(context.getColor(R.color.detail_cardView_select));
        } else {
            this.ratio21x9View.setTextColor(context.getColor(android.R.color.white));
        }

        if (this.currentDecode == Float.parseFloat((String)this.hardDecodeText.getTag())) {
            this.hardDecodeText.setTextColor(context.getColor(R.color.detail_cardView_select));
        } else {
            this.hardDecodeText.setTextColor(context.getColor(android.R.color.white));
        }

        if (this.currentDecode == Float.parseFloat((String)this.softDecodeText.getTag())) {
            this.softDecodeText.setTextColor(context.getColor(R.color.detail_cardView_select));
        } else {
            this.softDecodeText.setTextColor(context.getColor(android.R.color.white));
        }

    }

    @Override
    public void show() {
        super.show();
        // super.show runs first, which also triggers onCreate on the first show; the window is
        // then laid out full height against the bottom-right corner.
        android.view.WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Hides the navigation and status bars; the attributes changed above take effect only when
        // setAttributes runs.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.getWindow().setAttributes(attributes);
    }

    public void setOnResultListener(PlaybackSpeedDialog.OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Receives the chosen value and a type code: 0 for a speed option, 1 for a ratio option, 3 for
     * a decode option, and 4 or 5 with value -1 for the two subtitle entries.
     */
    public interface OnResultListener {
        void applyScale(float scale, int type);
    }

    /**
     * Static and bound to the dialog through its field, so click handling works only while that
     * field is non-null.
     */
    public static final class SpeedClickListener implements View.OnClickListener {
        public PlaybackSpeedDialog dialog;

        public SpeedClickListener(PlaybackSpeedDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            if (this.dialog != null) {
                switch(view.getId()) {
                    // The three title entries hide the setRoot menu, show their sub-panel and move
                    // focus to its first option, so key navigation starts inside it.
                    case R.id.ds_title_text_v:
                        this.dialog.setRoot.setVisibility(View.GONE);
                        this.dialog.speedRoot.setVisibility(View.VISIBLE);
                        this.dialog.speedTexts[0].requestFocus();
                        break;
                    case R.id.rp_title_text_v:
                        this.dialog.setRoot.setVisibility(View.GONE);
                        this.dialog.ratioRoot.setVisibility(View.VISIBLE);
                        this.dialog.ratio16x9View.requestFocus();
                        break;
                    // The subtitle entries carry no value, so -1 is sent with type 5 here and type
                    // 4 below; the dialog closes whether or not a listener is set.
                    case R.id.sub_set_text_v:
                        if (this.dialog.resultListener != null) {
                            this.dialog.resultListener.applyScale(-1, 5);
                        }
                        this.dialog.dismiss();
                        break;
                    case R.id.sub_title_text_v:
                        if (this.dialog.resultListener != null) {
                            this.dialog.resultListener.applyScale(-1, 4);
                        }
                        this.dialog.dismiss();
                        break;
                    case R.id.decode_title_text_v:
                        this.dialog.setRoot.setVisibility(View.GONE);
                        this.dialog.decodeRoot.setVisibility(View.VISIBLE);
                        this.dialog.hardDecodeText.requestFocus();
                        break;
                    case R.id.hard_decode_text_v:
                    case R.id.soft_decode_text_v:
                        // A null tag skips the report but still dismisses; a non-String tag would
                        // make the cast throw.
                        if (this.dialog.resultListener != null && view.getTag() != null) {
                            this.dialog.resultListener.applyScale(Float.parseFloat((String)view.getTag()), 3);
                        }
                        this.dialog.dismiss();
                        break;
                    case R.id.rp_21_9:
                    case R.id.rp_16_9:
                    case R.id.rp_4_3:
                        if (this.dialog.resultListener != null && view.getTag() != null) {
                            this.dialog.resultListener.applyScale(Float.parseFloat((String)view.getTag()), 1);
                        }
                        this.dialog.dismiss();
                        break;
                    // For example, a speed option tagged "1.5" calls applyScale(1.5f, 0) and then
                    // closes the dialog.
                    case R.id.text0_75x:
                    case R.id.text1_5x:
                    case R.id.text1_25x:
                    case R.id.text1x:
                    case R.id.text2x:
                        if (this.dialog.resultListener != null && view.getTag() != null) {
                            this.dialog.resultListener.applyScale(Float.parseFloat((String)view.getTag()), 0);
                        }
                        this.dialog.dismiss();
                }

            }
        }
    }

    /**
     * An inner class, so it can read the outer dialog's context for colours. It paints the listed
     * option views with main_line_color while focused and transparent otherwise, and ignores any
     * other view.
     */
    public final class FocusHighlightListener implements View.OnFocusChangeListener {
        public FocusHighlightListener() {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            switch(view.getId()) {
                case R.id.decode_title_text_v:
                case R.id.ds_title_text_v:
                case R.id.hard_decode_text_v:
                case R.id.rp_16_9:
                case R.id.rp_21_9:
                case R.id.rp_4_3:
                case R.id.rp_title_text_v:
                case R.id.soft_decode_text_v:
                case R.id.sub_set_text_v:
                case R.id.sub_title_text_v:
                case R.id.text0_75x:
                case R.id.text1_25x:
                case R.id.text1_5x:
                case R.id.text1x:
                case R.id.text2x:
                    if (hasFocus) {
                        view.setBackgroundColor(context.getColor(R.color.main_line_color));
                    } else {
                        view.setBackgroundColor(context.getColor(android.R.color.transparent));
                    }
                default:
                    break;
            }
        }
    }
}
