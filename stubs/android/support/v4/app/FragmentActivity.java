// Stand-in for the Android support library's FragmentActivity: an Activity handing out the support FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {

    private FragmentManager supportManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored from saved state: the framework would need to rebuild their
        // peers without the support fragments that own them. Screens add their fragments anew.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    public FragmentManager getSupportFragmentManager() {
        if (supportManager == null) {
            supportManager = new FragmentManager(getFragmentManager());
        }
        return supportManager;
    }

    public void supportStartPostponedEnterTransition() {
        startPostponedEnterTransition();
    }
}
