// Stand-in for the Android support library's FragmentTransaction: a thin wrapper over the framework's FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(FragmentManager manager, android.app.FragmentTransaction transaction) {
        this.manager = manager;
        this.transaction = transaction;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        fragment.manager = manager;
        transaction.add(fragment.peer, tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        fragment.manager = manager;
        transaction.add(containerViewId, fragment.peer, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        fragment.manager = manager;
        transaction.replace(containerViewId, fragment.peer);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment.peer);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment.peer);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment.peer);
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        transaction.attach(fragment.peer);
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        transaction.detach(fragment.peer);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        transaction.commitNowAllowingStateLoss();
    }
}
