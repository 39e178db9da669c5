// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that hosts Fragments.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragments only hear resume and pause; on stop or destroy this stub detaches nothing, while the
 * library takes them through onStop, onDestroy and onDetach.
 */
public class FragmentActivity extends Activity {
    final Map<Integer, Fragment> resultTargets = new HashMap<>();
    final Map<Integer, Fragment> permissionTargets = new HashMap<>();
    boolean resumedState;
    private FragmentManager supportManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportManager == null) supportManager = new FragmentManager(this, null);
        return supportManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumedState = true;
        getSupportFragmentManager().dispatchResume();
    }

    @Override
    protected void onPause() {
        getSupportFragmentManager().dispatchPause();
        resumedState = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = resultTargets.remove(requestCode);
        if (f != null) f.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = permissionTargets.remove(requestCode);
        if (f != null) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackNow()) super.onBackPressed();
    }
}
