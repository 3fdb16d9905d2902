package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melmeria.datas.MeanParser;

/**
 * Base of the app's pages. A page builds its view in onCreateView(inflater, container); its
 * execExStop and execExDestroy run when it stops and is destroyed, and voice commands for the
 * page shown reach handleVoiceDatas.
 */
public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    @Override
    public void onStop() {
        super.onStop();
        execExStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        execExDestroy();
    }

    /** A voice command for this page (play controls, a number); the page ignores what it cannot do. */
    public void handleVoiceDatas(MeanParser data) {
    }
}
