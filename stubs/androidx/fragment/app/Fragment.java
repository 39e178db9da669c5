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

    // onCreate(Bundle)
    public void c(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    // onResume()
    public void U() {
    }

    // onPause()
    public void T() {
    }

    public void onDetach() {
    }

    // onActivityResult(int, int, Intent)
    public void a(int requestCode, int resultCode, Intent data) {
    }

    // onRequestPermissionsResult(int, String[], int[])
    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    // getActivity()
    public final FragmentActivity b() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    // getResources()
    public final Resources z() {
        return host.getResources();
    }

    // getLayoutInflater()
    public final LayoutInflater t() {
        return host.getLayoutInflater();
    }

    // getString(int)
    public final String a(int resId) {
        return host.getString(resId);
    }

    // startActivity(Intent)
    public void a(Intent intent) {
        host.startActivity(intent);
    }

    // startActivityForResult(Intent, int): the result comes back to a(int, int, Intent)
    public void a(Intent intent, int requestCode) {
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
        U();
        if (childManager != null) childManager.dispatchResume();
    }

    void performPause() {
        if (!resumed) return;
        if (childManager != null) childManager.dispatchPause();
        resumed = false;
        T();
    }
}
