// Stand-in for the Android support library's FragmentManager: a thin wrapper over the framework's FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this, manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return owner(manager.findFragmentByTag(tag));
    }

    /** The support fragment behind a framework fragment, or null for any other fragment. */
    static Fragment owner(android.app.Fragment fragment) {
        return fragment instanceof Fragment.Peer ? ((Fragment.Peer) fragment).owner : null;
    }
}
