package media.player.ui;

import android.view.View;
import android.widget.MediaController;

/**
 * Controls for a MediaPlayer, shown over an anchor view.
 */
public interface PlayerControls {
    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
	void setAnchorView(View view);

	void setMediaPlayer(MediaController.MediaPlayerControl player);
    void setEnabled(boolean enabled);

	/**
	 * Shows the controls without an explicit timeout; see show(int) for the timed form.
	 */
	void show();
    /**
     * 参数是本次显示将要持续的毫秒数,
     * 如当为 0 就是永久显示
     */
	void show(int timeout);
	void hide();

	boolean isShowing();

}//end PlayerControls
