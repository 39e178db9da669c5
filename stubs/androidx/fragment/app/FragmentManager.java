// Stand-in for androidx.fragment.app.FragmentManager: adds fragments to an activity (or a parent fragment).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private boolean posted;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    FragmentActivity host() {
        return parent != null ? parent.host : activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void executePendingTransactions() {
        while (!pending.isEmpty()) pending.remove(0).run();
        for (Fragment f : new ArrayList<>(fragments)) {
            if (f.childManager != null) f.childManager.executePendingTransactions();
        }
    }

    /** popBackStack, at once; false when the back stack is empty. */
    boolean popBackStackNow() {
        if (backStack.isEmpty()) return false;
        backStack.remove(backStack.size() - 1).undo();
        return true;
    }

    /**
     * No check for state already saved, while the library throws IllegalStateException on a commit
     * after onSaveInstanceState.
     */
    void enqueue(FragmentTransaction t) {
        pending.add(t);
        if (posted) return;
        posted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            posted = false;
            executePendingTransactions();
        });
    }

    void addToBackStack(FragmentTransaction t) {
        backStack.add(t);
    }

    /** Attaches f: onAttach, onCreate, onCreateView into the container, resume when the host is resumed. */
    void attach(Fragment f, int containerId, boolean withView) {
        FragmentActivity host = host();
        f.host = host;
        f.parent = parent;
        f.manager = this;
        f.containerId = containerId;
        // Adding the same fragment twice lists it twice here, while the library throws
        // IllegalStateException for a fragment already added.
        fragments.add(f);
        f.added = true;
        f.onAttach(host);
        f.onCreate(null);
        if (withView) {
            ViewGroup container = null;
            if (containerId != 0) {
                View root = parent != null ? parent.view : null;
                View found = root != null ? root.findViewById(containerId) : null;
                container = (ViewGroup) (found != null ? found : host.findViewById(containerId));
                if (container == null) throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId) + " for fragment " + f);
            }
            f.view = f.onCreateView(LayoutInflater.from(host), container, null);
            if (f.view != null && container != null) container.addView(f.view);
        }
        if (host.resumedState && (parent == null || parent.resumed)) f.performResume();
    }

    void remove(Fragment f) {
        if (!fragments.remove(f)) return;
        f.performPause();
        if (f.view != null && f.view.getParent() instanceof ViewGroup && f.containerId != 0) {
            ((ViewGroup) f.view.getParent()).removeView(f.view);
        }
        f.added = false;
        f.onDetach();
    }

    void dispatchResume() {
        for (Fragment f : new ArrayList<>(fragments)) f.performResume();
    }

    void dispatchPause() {
        for (Fragment f : new ArrayList<>(fragments)) f.performPause();
    }
}
