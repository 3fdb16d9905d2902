/*
 * Shows a side navigation menu of five items and keeps track of which one is selected.
 * focusCurrentNav opens it, focuses and highlights the item for currentTag and reports the open
 * state to the activity. refreshNavIcons closes it, hides the item texts and swaps icons so that
 * only the current item shows its selected icon. Clicks and Enter or centre keys share one path:
 * store the tag unless it is search, ask the activity to switch fragments, then close. The
 * listeners are built in onCreate and bound to the item roots in onCreateView, and activityHolder
 * and navCallbacks are set from outside the fragment.
 */
package app.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.listeners.MainNavClickListener;

import com.dream.hqyc.R;

import utils.Constants;

/**
 * Side navigation with five items: home, search, filter, account and settings. Each item root's
 * view tag must be a String. The listeners compare it with the Constants values and pass it to
 * switchFragment, so a missing or non-String tag fails at runtime.
 */
public class NavFragment extends Fragment {

    public View rootView;

    public LinearLayout navRootView, homeRoot, searchRoot, filterRoot, accountRoot, settingsRoot;
    public TextView homeText, searchText, filterText, accountText, settingsText;
    public ImageView homeImg, searchImg, filterImg, accountImg, settingsImg;

    /**
     * Delay in milliseconds used when posting the slide-in runnable as the nav opens; closing the
     * nav resets it to 0.
     */
    public long delayMillis = 0;

    public NavFocusListener focusListener;
    public NavKeyListener keyListener;
    public NavClickListener clickListener;
    /**
     * Both give access to the activity that receives switchFragment and onStateChanged calls.
     * Neither is assigned in this class, so both must be set before any item is clicked or keyed,
     * or focusCurrentNav is called.
     */
    public MainNavClickListener activityHolder, navCallbacks;

    /**
     * Tag of the selected item, used to pick the selected icon and the item to focus. It starts at
     * home and never takes the search value, because clicks and keys on search leave it unchanged.
     */
    public String currentTag = Constants.HOME;


    /**
     * Static, so it reaches the fragment only through owner; with a null owner, clicks do nothing.
     */
    public static final class NavClickListener implements View.OnClickListener {
        public NavFragment owner;

        public NavClickListener(NavFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View view) {

            final NavFragment fragment = owner;
            if (fragment == null) return;
            switch (view.getId()) {

                case R.id.home_root_v:
                case R.id.search_root_v:
                case R.id.filter_root_v:
                case R.id.account_root_v:
                case R.id.settings_root_v:

                    // avoid re-selecting the search menu item
                    if (!view.getTag().equals(Constants.SEARCH)) {
                        // Example: with currentTag at home, a click on search switches to the
                        // search fragment but keeps home, so refreshNavIcons then shows the home
                        // icon as selected.
                        fragment.currentTag = (String) view.getTag();
                    }

                    // for showing fragments.
                    fragment.activityHolder.activity.switchFragment((String) view.getTag());

                    // collapse the nav again.
                    fragment.refreshNavIcons();
                    break;
            }
        }
    }


    public final class NavKeyListener implements View.OnKeyListener {

        public NavFragment owner;
        public NavKeyListener(NavFragment owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View view, int code, KeyEvent event) {

            // Every action except key-up goes on, so a press is handled on its down event and
            // key-up is left to the view.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;

            final NavFragment fragment = owner;
            if (fragment == null) return false;

            switch (code) {

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // DOWN on settings, the last item, is consumed so focus cannot leave the menu
                    // downward. DOWN on any other item falls through to return false, which leaves
                    // focus movement to the framework.
                    if (view.getTag().equals(Constants.SETTINGS)) return true;
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // close and inform the activity of nav change!
                    fragment.refreshNavIcons();
                    // Reports the nav as closed with the stored tag, not the tag of the item that
                    // had focus.
                    fragment.navCallbacks.activity.onStateChanged(Boolean.FALSE, fragment.currentTag);

                    // consume the event.
                    return true;

                // These are the same steps as a click. The event is consumed, so the view's own
                // click on key-up does not switch a second time.
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (!view.getTag().equals(Constants.SEARCH)) {
                        fragment.currentTag = (String) view.getTag();
                    }
                    fragment.activityHolder.activity.switchFragment((String) view.getTag());
                    fragment.refreshNavIcons();
                    return true;
            }

            return false;
        }
    }


    /**
     * While the nav is open, the focused item grows from 1.0 to 1.1 and gets the highlight colour.
     * Losing focus always clears the background, and scales an enlarged item back down, also when
     * the nav has closed meanwhile.
     */
    public final class NavFocusListener implements View.OnFocusChangeListener {

        public NavFragment owner;

        public NavFocusListener(NavFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {

            // Only the five item roots react; any other view passed in is ignored.
            switch (v.getId()) {
                case R.id.home_root_v:
                case R.id.search_root_v:
                case R.id.filter_root_v:
                case R.id.account_root_v:
                case R.id.settings_root_v:
                    // The nav counts as open while the home text is visible. Closing through
                    // setNavVisibility hides all five texts at once, so focus changes after that
                    // skip the grow step.
                    boolean isNavOpen = (homeText.getVisibility() == View.VISIBLE);
                    if (hasFocus) {
                        if (isNavOpen) {
                            final float defaultValue = 1.0f, targetValue = 1.1f;
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", defaultValue, targetValue);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", defaultValue, targetValue);
                            AnimatorSet set = new AnimatorSet();
                            set.play(scaleX).with(scaleY);
                            set.start();
                            // highlight the focused item while the nav is open.
                            v.setBackgroundColor(owner.getActivity().getColor(R.color.main_line_color));
                        }
                    } else {
                        // A scale above 1.0 means the grow animation has run; items that gained
                        // focus while the nav was closed stay at 1.0 and skip the shrink.
                        if (v.getScaleX() > 1.0f) {
                            final float defaultValue = 1.1f, targetValue = 1.0f;
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", defaultValue, targetValue);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", defaultValue, targetValue);
                            AnimatorSet set = new AnimatorSet();
                            set.play(scaleX).with(scaleY);
                            set.start();
                        }
                        v.setBackgroundColor(owner.getActivity().getColor(android.R.color.transparent));
                    }
                    break;
            }
        }
    }

    /**
     * Closes the nav and redraws the icons for currentTag. The selected icon is set first, then
     * every other item gets its plain icon and a transparent background. Example: with currentTag
     * at filter, filterImg gets its selected icon and the other four get plain icons and cleared
     * backgrounds, while the filter root keeps its background until the focus listener clears it
     * on focus loss. A tag that matches none of the five leaves no icon selected and resets all
     * five.
     */
    public final void refreshNavIcons() {

        // close the menu again!
        setNavVisibility(View.GONE);

        // update nav layout params: the nav wraps its width and fills its height.
        // focusCurrentNav sets the same params.
        FrameLayout.LayoutParams collapsedParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navRootView.setLayoutParams(collapsedParams);


        // update selected item.
        if (currentTag.equals(Constants.HOME)) {
            homeImg.setImageResource(R.drawable.nav_home_select_icon);
        } else if (currentTag.equals(Constants.SEARCH)) {
            searchImg.setImageResource(R.drawable.nav_search_select_icon);
        } else if (currentTag.equals(Constants.FILTER)) {
            filterImg.setImageResource(R.drawable.nav_filter_select_icon);
        } else if (currentTag.equals(Constants.ACCOUNT)) {
            accountImg.setImageResource(R.drawable.nav_account_select_icon);
        } else if (currentTag.equals(Constants.SETTINGS)) {
            settingsImg.setImageResource(R.drawable.nav_settings_sel_icon);
        }


        if (!currentTag.equals(Constants.HOME)) {
            homeImg.setImageResource(R.drawable.nav_home_icon);
            highlightView(homeRoot, false);
        }

        if (!currentTag.equals(Constants.SEARCH)) {
            searchImg.setImageResource(R.drawable.nav_search_icon);
            highlightView(searchRoot, false);
        }

        if (!currentTag.equals(Constants.FILTER)) {
            filterImg.setImageResource(R.drawable.nav_filter_icon);
            highlightView(filterRoot, false);
        }

        if (!currentTag.equals(Constants.ACCOUNT)) {
            accountImg.setImageResource(R.drawable.nav_account_icon);
            highlightView(accountRoot, false);
        }

        if (!currentTag.equals(Constants.SETTINGS)) {
            settingsImg.setImageResource(R.drawable.nav_settings_icon);
            highlightView(settingsRoot, false);
        }
    }


    /**
     * GONE hides the five texts at once and resets delayMillis to 0. Any other value changes no
     * text here; it is handed to a SlideInRunnable posted on the home text with index 1 after
     * delayMillis.
     */
    public final void setNavVisibility(int visibility) {

        if (visibility == View.GONE) {

            delayMillis = 0;

            homeText.setVisibility(visibility);
            searchText.setVisibility(visibility);
            filterText.setVisibility(visibility);
            accountText.setVisibility(visibility);
            settingsText.setVisibility(visibility);

        } else {

           setVisibilityDelayed(this.homeText, visibility, 1);
        }

    }

    /**
     * Posts through the view itself, so the runnable runs on the UI thread after delayMillis.
     */
    public final void setVisibilityDelayed(View v, int visibility, int index) {
        v.postDelayed(new SlideInRunnable(this, v, visibility, index), delayMillis);
    }


    public NavFragment() {
        // Required empty public constructor
    }

    /**
     * Each lookup is guarded by a null check, so repeated calls return the first inflated tree and
     * reuse its views instead of inflating again.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_nav, container, false);
        }

        if (navRootView == null) {
            navRootView =  rootView.findViewById(R.id.open_nav_root_v);
        }

        if (homeText == null) {
            homeText =  rootView.findViewById(com.rendara.R.id.home);
        }

        if (searchText == null) {
            searchText =  rootView.findViewById(R.id.search);
        }

        if (filterText == null) {
            filterText =  rootView.findViewById(R.id.filter);
        }

        if (accountText == null) {
            accountText =  rootView.findViewById(R.id.my_account);
        }

        if (homeImg == null) {
            homeImg =  rootView.findViewById(R.id.home_img);
        }

        if (searchImg == null) {
            searchImg =  rootView.findViewById(R.id.search_img);
        }

        if (filterImg == null) {
            filterImg =  rootView.findViewById(R.id.filter_img);
        }

        if (accountImg == null) {
            accountImg =  rootView.findViewById(R.id.my_account_img);
        }

        if (homeRoot == null) {
            homeRoot =  rootView.findViewById(R.id.home_root_v);
        }

        if (searchRoot == null) {
            searchRoot =  rootView.findViewById(R.id.search_root_v);
        }

        if (filterRoot == null) {
            filterRoot =  rootView.findViewById(R.id.filter_root_v);
        }

        if (accountRoot == null) {
            accountRoot =  rootView.findViewById(R.id.account_root_v);
        }

        if (settingsRoot == null) {
            settingsRoot =  rootView.findViewById(R.id.settings_root_v);
        }

        if (settingsImg == null) {
            settingsImg = rootView.findViewById(R.id.settings_img);
        }

        if (settingsText == null) {
            settingsText =  rootView.findViewById(R.id.settings_text);
        }

        // The listener fields come from onCreate, which the fragment lifecycle runs before
        // onCreateView, so they are set by the time they are bound here. All five roots share one
        // instance of each listener.
        homeRoot.setOnFocusChangeListener(focusListener);
        searchRoot.setOnFocusChangeListener(focusListener);
        filterRoot.setOnFocusChangeListener(focusListener);
        accountRoot.setOnFocusChangeListener(focusListener);
        settingsRoot.setOnFocusChangeListener(focusListener);

        homeRoot.setOnKeyListener(keyListener);
        searchRoot.setOnKeyListener(keyListener);
        filterRoot.setOnKeyListener(keyListener);
        accountRoot.setOnKeyListener(keyListener);
        settingsRoot.setOnKeyListener(keyListener);

        homeRoot.setOnClickListener(clickListener);
        searchRoot.setOnClickListener(clickListener);
        filterRoot.setOnClickListener(clickListener);
        accountRoot.setOnClickListener(clickListener);
        settingsRoot.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists; every onCreateView call binds these same instances.
        focusListener = new NavFragment.NavFocusListener(this);
        keyListener = new NavFragment.NavKeyListener(this);
        clickListener = new NavFragment.NavClickListener(this);
    }

    /**
     * Reads colours through getActivity(), so it must only be called while the fragment is
     * attached.
     */
    public final void highlightView(View current, boolean highlight) {
        if (highlight) {
            current.setBackgroundColor(getActivity().getColor(R.color.main_line_color));
            return;
        }
        current.setBackgroundColor(getActivity().getColor(android.R.color.transparent));
    }

    /**
     * Opens the nav and moves focus to the item for currentTag, telling the activity before focus
     * moves.
     */
    public final void focusCurrentNav() {

        // open nav menu.
        setNavVisibility(View.VISIBLE);

        // update nav layout params
        FrameLayout.LayoutParams collapsedParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navRootView.setLayoutParams(collapsedParams);

        // inform the activity that the user focused on the nav bar!
        navCallbacks.activity.onStateChanged(Boolean.TRUE, currentTag);

        // The highlight is set directly here and not left to the focus listener, which highlights
        // only when the home text is already visible. If currentTag matches none of the five, no
        // item is focused or highlighted.
        if (currentTag.equals(Constants.HOME)) {
            homeRoot.requestFocus();
            highlightView(homeRoot, true);
        } else if (currentTag.equals(Constants.SEARCH)) {
            searchRoot.requestFocus();
            highlightView(searchRoot, true);
        } else if (currentTag.equals(Constants.FILTER)) {
            filterRoot.requestFocus();
            highlightView(filterRoot, true);
        } else if (currentTag.equals(Constants.ACCOUNT)) {
            accountRoot.requestFocus();
            highlightView(accountRoot, true);
        } else if (currentTag.equals(Constants.SETTINGS)) {
            settingsRoot.requestFocus();
            highlightView(settingsRoot, true);
        }
    }
}
