package adapter;

/**
 * Posted when the kinds arrive: focus goes to the selected kind.
 */
public final class KindAdapterTask implements Runnable {
    public final KindAdapter adapter;

    public KindAdapterTask(KindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.focusItem(adapter.selectedIndex);
    }
}
