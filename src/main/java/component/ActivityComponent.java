package component;

/**
 * An activity that tells its listeners when it becomes active (resumed) or inactive (paused).
 */
public interface ActivityComponent {

    interface Listener {
        void onActiveChanged(boolean isActive);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
