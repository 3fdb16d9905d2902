/*
 * Shows one nav view with a slide-in animation and then hands the next view to
 * NavFragment.setVisibilityDelayed with the step increased by one, forming a chain. Step 1 passes
 * on searchText, step 2 filterText, step 3 accountText and step 4 settingsText; any other step
 * ends the chain. Each run sets the fragment's delayMillis to 100 before the hand-off.
 */
package app.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dream.hqyc.R;

public final class SlideInRunnable implements Runnable {

    public final NavFragment fragment;
    public final View view;
    public final int visibility;
    public final int step;

    public SlideInRunnable(NavFragment fragment, View view, int visibility, int step) {
        this.fragment = fragment;
        this.view = view;
        this.visibility = visibility;
        this.step = step;
    }

    @Override
    public final void run() {
        view.setVisibility(visibility);
        Animation slideInAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.slide_in_left_menu_name);
        view.startAnimation(slideInAnim);

        fragment.delayMillis = 100L;
        switch (step) {
            case 1:
                fragment.setVisibilityDelayed(fragment.searchText, visibility, step + 1);
                break;

            case 2:
                fragment.setVisibilityDelayed(fragment.filterText, visibility, step + 1);
                break;
            case 3:
                fragment.setVisibilityDelayed(fragment.accountText, visibility, step + 1);
                break;

            case 4:
                fragment.setVisibilityDelayed(fragment.settingsText, visibility, step + 1);
                break;
        }
    }
}
