/*
 * A search dialog with an on-screen key grid for D-pad input, offering pinyin, zhuyin and cangjie
 * key sets plus a mode that hides the grid and takes typing in the text field. onCreate binds the
 * views, loads the key arrays, picks the saved or locale-based input type and calls
 * switchInputType, which resets the input and refills the KeyAdapter. Grid clicks flow through
 * KeyItemListener into handleKey, which keeps two parallel strings: the visible labels in
 * inputField and a mapped form in inputBuffer. On "ok" the mapped form becomes the kind's name and
 * the visible text goes to SearchActivity. The static nested listeners reach the dialog through
 * their host field.
 */
package app.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.KeyAdapter;
import adapters.ResetKeyRunnable;

import callbacks.KeyboardResultCallback;

import com.coorchice.library.SuperTextView;
import com.datas.VODKind;
import com.dream.hqyc.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.zalvetor.SearchActivity;

import listeners.ItemEventListener;

import java.util.Locale;

import utils.EXUtils;

public final class SearchKeyboardDialog extends Dialog {
    public Context context;
    public VODKind kind;

    public KeyboardItemDecoration decoration;
    public GridLayoutManager layoutManager;
    public KeyAdapter adapter;

    public TypeClickListener clickListener;
    public InputKeyListener keyListener;
    public OnResultListener resultListener;

    public FrameLayout keyboardRoot;
    public RecyclerView keyRecycler;
    public LinearLayout inputRoot;
    public EditText inputField;
    public SuperTextView pinyinButton, zhuyinButton, cangjieButton;

    public KeyItemListener itemListener;

    public AppAdapter appSettings;

    /**
     * Mapped search text built alongside inputField: each key press appends the entry at the same
     * position in the current type's array, so for zhuyin and cangjie it differs from the visible
     * labels.
     */
    public StringBuilder inputBuffer;

    /**
     * pinyinKeys, zhuyinKeys and cangjieKeys are the labels shown on the grid; zhuyinToPinyinKeys
     * and cangjie2Keys are read by handleKey at the clicked key's index, so each must be at least
     * as long as its label array.
     */
    public String[] pinyinKeys, zhuyinKeys;
    public String[] zhuyinToPinyinKeys;
    public String[] cangjieKeys, cangjie2Keys;
    /**
     * Current input method: 0 pinyin, 1 zhuyin, 4 cangjie, 2 no grid; any other value shows an
     * empty grid in switchInputType.
     */
    public int inputType;

    /**
     * Horizontal padding applied to the key grid only in the full six-column layout.
     */
    public int paddingLeft, paddingRight;

    /**
     * Keeps only the Context and kind; views and arrays are set up in onCreate, so switchInputType
     * and handleKey must not run before it.
     */
    public SearchKeyboardDialog(Context ctx, VODKind k) {
        super(ctx, R.style.KeyBoardDialog);

        context = ctx;
        kind = k;
    }

    /*
     * 输入法切换
     * */
    public final void switchInputType(boolean isInitInput) {
        // keyboardType doubles as the grid's column count: it stays 6 for the three key-grid
        // methods and becomes 0 only for type 2, which takes the no-grid path below.
        SuperTextView byType = null;
        String[] keys = null;
        int keyboardType = 6;

        switch (inputType) {
            case 0: // 拼音
                byType = pinyinButton;
                pinyinButton.setShowState(true);
                zhuyinButton.setShowState(false);
                cangjieButton.setShowState(false);

                keys = pinyinKeys;
                break;
            case 1: // 注音
                byType = zhuyinButton;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(true);
                cangjieButton.setShowState(false);

                keys = zhuyinKeys;
                break;
            case 4: // 仓颉
                byType = cangjieButton;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(false);
                cangjieButton.setShowState(true);

                keys = cangjieKeys;
                break;
            case 2: // 不显示按键，直接在输入框输入
                keyboardType = 0;
                pinyinButton.setShowState(false);
                zhuyinButton.setShowState(false);
                cangjieButton.setShowState(false);
                break;
        }

        // Every switch clears both the visible text and the mapped buffer, so text built under one
        // method's mapping never mixes with another's.
        inputField.setText("");
        inputBuffer.setLength(0);
        // Type 2 hides the grid with INVISIBLE, so it keeps its layout space, and hands focus to
        // the text field.
        if (keyboardType == 0) {
            keyboardRoot.setVisibility(View.INVISIBLE);
            EXUtils.focusV(inputField, true, true);
        } else {
            if (inputField.isFocusable()) {
                EXUtils.focusV(inputField, false, false);
            }
            boolean isFull = keyboardType == 6;
            decoration.isFullKeyboard = isFull;
            if (isFull) {
                keyRecycler.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            // Only grid methods are saved; type 2 never is, so the next onCreate restores the last
            // grid method.
            appSettings.saveInt(context.getString(R.string.type_input_key), inputType);
            keyboardRoot.setVisibility(View.VISIBLE);
            // Span count, keys, isFull and count are all set before notifyDataSetChanged so the
            // adapter rebinds against one consistent state; count falls back to 0 when keys is
            // null.
            layoutManager.setSpanCount(keyboardType);
            adapter.keys = keys;
            adapter.isFull = isFull;
            adapter.count = keys != null ? keys.length : 0;
            adapter.notifyDataSetChanged();
            // Only the call from onCreate moves focus to the active method's button; the type
            // buttons pass false.
            if (isInitInput) {
                EXUtils.focusV(byType, true, true);
            }
        }
    }

    /*
     * 字符串处理
     * */
    public final void handleKey(String key, int position) {
        // "ok", "empty" and "del" are commands; any other string is a label whose position indexes
        // the current type's mapping array.
        switch (key) {
            case "ok":
                // An empty visible field makes ok a no-op. Otherwise the mapped buffer becomes the
                // kind's name while the visible text and inputType go to SearchActivity; the
                // listener is cast to KeyboardResultCallback, so any other OnResultListener
                // implementation throws ClassCastException. The dialog is dismissed whether or not
                // a listener was set.
                if (TextUtils.isEmpty(inputField.getText().toString())) {
                    return;
                }
                kind.setName(inputBuffer.toString());
                if (resultListener != null) {
                    SearchActivity.showSearchResults(
                            ((KeyboardResultCallback) resultListener).activity,
                            kind, inputType, inputField.getText().toString()
                    );
                }
                dismiss();
                return;
            case "empty":
                // Clear returns early on an empty buffer, leaving the field untouched.
                if (inputBuffer.length() == 0) {
                    return;
                }
                inputBuffer.setLength(0);
                inputField.setText("");
                return;
            case "del":
                // The empty check also keeps the offsets below from going negative.
                if (inputBuffer.length() == 0) {
                    return;
                }
                // The buffer length is used as the end offset in the visible Editable too: with a
                // buffer of length 5, text range 4 to 5 is deleted and the buffer shrinks to 4.
                int length = inputBuffer.length();
                inputField.getText().delete(length - 1, length);
                inputBuffer.setLength(length - 1);
                return;
            default:
                // Pinyin appends the same label it shows, zhuyin and cangjie append the mapped
                // entry; type 2 appends nothing, but its grid is hidden anyway.
                switch (inputType) {
                    case 0:
                        inputBuffer.append(pinyinKeys[position]);
                        break;
                    case 1:
                        inputBuffer.append(zhuyinToPinyinKeys[position]);
                        break;
                    case 4:
                        inputBuffer.append(cangjie2Keys[position]);
                        break;
                }

                // The visible field always receives the clicked label itself, whatever went into
                // the buffer.
                inputField.getText().append(key);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vod_search_layout);

        keyboardRoot = findViewById(R.id.search_key_rv_root_v);
        keyRecycler = findViewById(R.id.search_key_rv);
        inputRoot = findViewById(R.id.search_input_root_v);
        inputField = findViewById(R.id.search_input_v);
        pinyinButton = findViewById(R.id.search_pinyin_v);
        zhuyinButton = findViewById(R.id.search_zhuyin_v);
        cangjieButton = findViewById(R.id.search_cangjie_v);

        keyListener = new InputKeyListener(this);
        clickListener = new TypeClickListener(this);

        Resources res = context.getResources();

        appSettings = AppAdapter.Ins();

        // All five arrays are loaded before switchInputType(true) at the end of onCreate hands one
        // of them to the adapter.
        pinyinKeys = res.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = res.getStringArray(R.array.zhuyin_key_full);
        zhuyinToPinyinKeys = res.getStringArray(R.array.zhuyin2pinyin_arr);
        cangjieKeys = res.getStringArray(R.array.cangjie_key_arr);
        cangjie2Keys = res.getStringArray(R.array.cangjie2_key_arr);

        // The grid starts with six columns; switchInputType resets the span count on every call.
        layoutManager = new GridLayoutManager(context, 6);
        decoration = new KeyboardItemDecoration(getContext());
        itemListener = new KeyItemListener(this);

        inputBuffer = new StringBuilder();

        inputType = appSettings.getInt(context.getString(R.string.type_input_key));
        paddingLeft = (int) res.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        paddingRight = (int) res.getDimension(R.dimen.search_key_rv_paddingRight_full);
        // 未保存过输入法时按地区选择默认输入法
        if (inputType == -1) {
            // A null locale yields "unknown", which falls through to pinyin; TW selects zhuyin and
            // HK cangjie, compared ignoring case.
            Locale appLocale = EXUtils.getAppLocale(getContext());
            String country = appLocale == null ? "unknown" : appLocale.getCountry();
            if (country.equalsIgnoreCase("tw")) {
                inputType = 1;
            } else if (country.equalsIgnoreCase("hk")) {
                inputType = 4;
            } else {
                inputType = 0;
            }
        }

        keyRecycler.setLayoutManager(layoutManager);
        keyRecycler.addItemDecoration(decoration);
        // The adapter is created and stored in the field in one expression, before the item
        // listener is attached and before switchInputType fills it.
        keyRecycler.setAdapter(adapter = new KeyAdapter(keyRecycler));
        adapter.addRvItemListener(itemListener);

        pinyinButton.setOnClickListener(clickListener);
        zhuyinButton.setOnClickListener(clickListener);
        cangjieButton.setOnClickListener(clickListener);

        pinyinButton.setOnKeyListener(keyListener);
        zhuyinButton.setOnKeyListener(keyListener);
        cangjieButton.setOnKeyListener(keyListener);

        switchInputType(true);
    }

    @Override
    public final void show() {
        // The window attributes are changed after super.show(). The dialog fills the height and is
        // anchored bottom-left with its decor padding removed.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    /**
     * Moves focus from a method button down into the key grid on D-pad down.
     */
    public static final class InputKeyListener implements View.OnKeyListener {
        public SearchKeyboardDialog host;

        public InputKeyListener(SearchKeyboardDialog dialog) {
            host = dialog;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == host) {
                return false;
            }

            // Only non-up events act, so one press moves focus once; the listener always returns
            // false, so the key also gets normal handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (v.getId()) {
                        case R.id.search_pinyin_v:
                        case R.id.search_zhuyin_v:
                        case R.id.search_cangjie_v:
                            // The input row blocks its descendants before focus goes to the grid,
                            // so its children stop being focus targets while the grid is active.
                            EXUtils.focusV(host.inputRoot, false, false);
                            host.inputRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            EXUtils.focusV(host.keyboardRoot, true, false);
                            EXUtils.focusV(host.keyRecycler, true, true);
                            // Unblocking the grid's descendants and focusing the first key are
                            // posted so they run after the focus changes above.
                            host.keyRecycler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    host.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                    // 焦点移到第一个按键
                                    KeyAdapter adapter = host.adapter;
                                    if (adapter.count > 0) {
                                        // The first key's holder is null when it is not laid out;
                                        // then the grid scrolls to 0 and posts a ResetKeyRunnable,
                                        // otherwise focusPosition becomes 0 and its view is
                                        // focused. focusedHolder is assigned in both cases, so it
                                        // may be null.
                                        KeyAdapter.KeyHolder holder = (KeyAdapter.KeyHolder) adapter.recyclerView.findViewHolderForAdapterPosition(0);
                                        adapter.focusedHolder = holder;
                                        if (holder == null) {
                                            adapter.recyclerView.scrollToPosition(0);
                                            adapter.recyclerView.post(new ResetKeyRunnable(adapter));
                                        } else {
                                            adapter.focusPosition = 0;
                                            EXUtils.focusV(holder.itemView, true, true);
                                        }
                                    }
                                }
                            });
                            break;
                    }
                    break;
            }

            return false;
        }
    }

    /**
     * Switches only when a different button is clicked, because switchInputType clears the typed
     * text; re-clicking the active button keeps it.
     */
    public static final class TypeClickListener implements View.OnClickListener {
        public SearchKeyboardDialog host;

        public TypeClickListener(SearchKeyboardDialog dialog) {
            host = dialog;
        }

        @Override
        public final void onClick(View v) {
            if (null == host) {
                return;
            }

            switch (v.getId()) {
                case R.id.search_pinyin_v:
                    if (host.inputType != 0) {
                        host.inputType = 0;
                        host.switchInputType(false);
                    }
                    break;
                case R.id.search_zhuyin_v:
                    if (host.inputType != 1) {
                        host.inputType = 1;
                        host.switchInputType(false);
                    }
                    break;
                case R.id.search_cangjie_v:
                    if (host.inputType != 4) {
                        host.inputType = 4;
                        host.switchInputType(false);
                    }
                    break;
            }
        }
    }

    /**
     * Bridges grid events to the dialog: selection and clicks update focusPosition, D-pad up in
     * the first row returns to the input row, and clicks go to handleKey.
     */
    public static final class KeyItemListener implements ItemEventListener {
        public SearchKeyboardDialog host;

        public KeyItemListener(SearchKeyboardDialog dialog) {
            host = dialog;
        }

        @Override
        public final void onItemSelected(int position) {
            if (null == host) {
                return;
            }

            host.adapter.focusPosition = position;
        }

        @Override
        public final void onItemKey(int position, int key) {
            if (null == host) {
                return;
            }

            // 在第一行按上键时焦点回到输入区
            if (key == KeyEvent.KEYCODE_DPAD_UP && position < host.layoutManager.getSpanCount()) {
                EXUtils.focusV(host.keyboardRoot, false, false);
                EXUtils.focusV(host.keyRecycler, false, false);
                host.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                host.inputRoot.post(new FocusRunnable(this));
            }
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (null == host) {
                return;
            }

            host.adapter.focusPosition = position;

            String key = "";
            // An out-of-range position or a null key array is caught and leaves key as an empty
            // string, which handleKey treats as a label.
            try {
                key = host.adapter.keys[position];
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("", "");
            }

            host.handleKey(key, position);
        }
    }

    /**
     * handleKey only checks that a listener is set, then casts it to KeyboardResultCallback.
     */
    public void setOnResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Declares no methods; it serves as a marker that handleKey casts to KeyboardResultCallback to
     * reach the activity.
     */
    public interface OnResultListener {
    }
}
