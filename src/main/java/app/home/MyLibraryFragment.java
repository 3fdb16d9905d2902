/*
 * Shows three cards (favorites, history and account) that scale up when focused and respond to
 * clicks and the LEFT key. onCreateView inflates the layout once and binds one shared click, focus
 * and key listener to the cards, and later calls reuse the same views. Favorites and history
 * clicks start MoviesActivity with a VODKind whose name tells which list to load. The account
 * click instead shows a pay-expiry dialog in MainActivity. LEFT on a card is passed to the
 * FocusLeaveCallback in callback.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import base.BaseFragment;
import callbacks.FocusLeaveCallback;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.dream.hqyc.R;
import com.rendara.data.UsrInfo;
import com.zalvetor.MainActivity;
import com.zalvetor.MoviesActivity;
import meltanex.VodTaskManager;

/**
 * 我的资料-收藏
 */
public class MyLibraryFragment extends BaseFragment {

    public View rootView;
    public CardView favCard, accountCard, hisCard;
    public FocusScaleListener focusListener;
    public LeftKeyListener keyListener;
    public static final int DEFAULT_INDEX = 0;
    /**
     * LeftKeyListener reads this on each key press; while it is null, LEFT on a card does nothing.
     */
    public FocusLeaveCallback callback;
    public CardClickListener clickListener;
    /**
     * One instance is shared by all three cards, which it tells apart by view id.
     */
    public static final class CardClickListener implements View.OnClickListener {

        public MyLibraryFragment fragment;

        public CardClickListener(MyLibraryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            if(fragment == null) {
                return;
            }
            // Only the name is set, taken from a localized string resource that differs for
            // favorites and history.
            VODKind kind = new VODKind();
            int id = view.getId();
            if (id == R.id.fav_root_v) {
                kind.setName(fragment.getString(R.string.fav_jl));

            } else if (id == R.id.his_root_v) {
                kind.setName(fragment.getString(R.string.history_jl));

            } else if (id == R.id.account_root_v) {
                ((MainActivity)fragment.getActivity()).showPayExpireTipsDialog(UsrInfo.Ins().isExpireErr());
                return;
            }

            Bundle extras = new Bundle();
            // The extra's key is itself a string resource, so whoever reads the VODKind back must
            // look up the same resource.
            extras.putParcelable(fragment.getString(R.string.load_datas), kind);
            Intent intent = new Intent(fragment.getActivity(), MoviesActivity.class);
            intent.putExtras(extras);
            fragment.startActivity(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Each null check makes a repeat call reuse what the first call built, so the same root
        // view is returned and each listener is attached only once.
        if(rootView == null){
            rootView = layoutInflater.inflate(R.layout.fav_fragment, viewGroup, false);
        }

        if(clickListener == null){
            clickListener = new CardClickListener(this);
        }

        if(focusListener == null){
            focusListener = new FocusScaleListener();
        }

        if(keyListener == null){
            keyListener = new LeftKeyListener(this);
        }

        if(favCard == null){
            favCard = rootView.findViewById(R.id.fav_root_v);
            favCard.setOnFocusChangeListener(focusListener);
            favCard.setOnKeyListener(keyListener);
            favCard.setOnClickListener(clickListener);
        }

        // The history card gets no key listener, so LEFT there is not passed to callback.
        if(hisCard == null){
            hisCard = rootView.findViewById(R.id.his_root_v);
            hisCard.setOnFocusChangeListener(focusListener);
            hisCard.setOnClickListener(clickListener);
        }

        if(accountCard == null){
            accountCard = rootView.findViewById(R.id.account_root_v);
            accountCard.setOnFocusChangeListener(focusListener);
            accountCard.setOnKeyListener(keyListener);
            accountCard.setOnClickListener(clickListener);
        }



        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(null != favCard){
            // Puts D-pad focus on the favorites card each time the fragment resumes, which also
            // triggers its scale-up animation.
            favCard.requestFocus();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned instances are discarded; these calls only obtain both singletons when the
        // fragment is created.
        VodTaskManager.getInstance();
        DBMgr.Ins();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    //卡片焦点动画缩放
    public final class FocusScaleListener implements View.OnFocusChangeListener {
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            int id = view.getId();
            if (id != R.id.fav_root_v && id != R.id.his_root_v && id != R.id.account_root_v) {
                return;
            }
            // Gaining focus scales both axes together from 1.0 to 1.1, and losing focus scales
            // them from 1.1 back to 1.0.
            if (hasFocus) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.start();
            } else {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleX).with(scaleY);
                animatorSet.start();
            }
        }
    }

    public static final class LeftKeyListener implements View.OnKeyListener {

        public MyLibraryFragment fragment;

        public LeftKeyListener(MyLibraryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if(fragment == null) return false;
            // The menu opens on key down only.
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                return false;
            }
            FocusLeaveCallback leaveCallback = fragment.callback;
            if ( leaveCallback != null) {
                leaveCallback.openNavMenu();
            }
            // Always returns false, so the LEFT press still reaches normal focus handling after
            // the menu is asked to open.
            return false;
        }
    }
}
