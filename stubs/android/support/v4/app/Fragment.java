// Stand-in for the Android support library's Fragment: run by the framework's FragmentManager through a peer android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework's Fragment declares getActivity, getFragmentManager and getParentFragment final
 * with framework return types, so this class cannot extend it; each instance owns a framework
 * fragment (its peer) that the framework adds, shows and drives, and that passes every lifecycle
 * call on to it.
 */
public class Fragment {

    final Peer peer = new Peer(this);
    /** Set by the transaction that adds this fragment. */
    FragmentManager manager;
    private FragmentManager childManager;
    private Fragment target;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        Activity activity = peer.getActivity();
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public void setArguments(Bundle args) {
        peer.setArguments(args);
    }

    public final Bundle getArguments() {
        return peer.getArguments();
    }

    public final FragmentManager getFragmentManager() {
        return peer.getFragmentManager() != null ? manager : null;
    }

    public final FragmentManager getChildFragmentManager() {
        android.app.FragmentManager current = peer.getChildFragmentManager();
        if (childManager == null || childManager.manager != current) {
            childManager = new FragmentManager(current);
        }
        return childManager;
    }

    public final Fragment getParentFragment() {
        return FragmentManager.owner(peer.getParentFragment());
    }

    /**
     * The request code is dropped in this stub, unlike the support library, which stores it and
     * returns it from getTargetRequestCode.
     */
    public void setTargetFragment(Fragment fragment, int requestCode) {
        target = fragment;
    }

    public final Fragment getTargetFragment() {
        return target;
    }

    public final String getString(int resId) {
        return peer.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return peer.getString(resId, formatArgs);
    }

    public View getView() {
        return peer.getView();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        peer.setUserVisibleHint(isVisibleToUser);
    }

    public boolean getUserVisibleHint() {
        return peer.getUserVisibleHint();
    }

    public void startActivity(Intent intent) {
        peer.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        peer.startActivityForResult(intent, requestCode);
    }

    /**
     * These callbacks do nothing in this stub, and nothing checks that an override calls super;
     * the support library throws SuperNotCalledException when an override of a lifecycle callback
     * such as onStart skips the super call.
     */
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The framework fragment behind a Fragment. Public and static because the framework's
     * FragmentManager refuses any other fragment class.
     */
    public static final class Peer extends android.app.Fragment {

        final Fragment owner;

        Peer(Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            owner.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            owner.onLowMemory();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
    }
}
