// Stand-in for androidx.fragment.app.Fragment: a piece of UI hosted by a FragmentActivity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity host;
    Fragment parent;
    FragmentManager manager;
    FragmentManager childManager;
    View view;
    int containerId;
    boolean added;
    boolean resumed;
    private Bundle arguments;

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Still returns the activity after the fragment is removed, since remove never clears host,
     * while the library gives null once the fragment is detached.
     */
    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    /**
     * With no host yet this throws NullPointerException, while the library throws
     * IllegalStateException for a fragment that is not attached.
     */
    public final Resources getResources() {
        return host.getResources();
    }

    public final LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    // the result comes back to onActivityResult(int, int, Intent)
    public void startActivityForResult(Intent intent, int requestCode) {
        // Keyed by requestCode alone, so a later fragment or request using the same code takes the
        // result; the library keeps each fragment's requests apart.
        host.resultTargets.put(requestCode, this);
        host.startActivityForResult(intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.permissionTargets.put(requestCode, this);
        host.requestPermissions(permissions, requestCode);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final Fragment getParentFragment() {
        return parent;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) childManager = new FragmentManager(host, this);
        return childManager;
    }

    void performResume() {
        if (resumed || !added) return;
        resumed = true;
        onResume();
        if (childManager != null) childManager.dispatchResume();
    }

    void performPause() {
        if (!resumed) return;
        if (childManager != null) childManager.dispatchPause();
        resumed = false;
        onPause();
    }
}
