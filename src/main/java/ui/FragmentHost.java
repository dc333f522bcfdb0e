package ui;

/**
 * A screen that hosts one content fragment at a time.
 */
public interface FragmentHost {

    /** A content fragment: its title for the host's bar, and whether Back may leave it. */
    interface ContainerFragment {
        String getTitle();

        boolean allowsBackNavigation();
    }
}
