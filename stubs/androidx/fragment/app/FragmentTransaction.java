// Stand-in for androidx.fragment.app.FragmentTransaction: a batch of fragment adds run on commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Object[]> adds = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        adds.add(new Object[]{containerViewId, fragment});
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    // runs on the main looper, or at the latest when the host activity starts
    public int commit() {
        manager.enqueue(this);
        // Always 0, while the library returns the back stack entry's id, or a negative number
        // without addToBackStack.
        return 0;
    }

    void run() {
        for (Object[] add : adds) manager.attach((Fragment) add[1], (Integer) add[0], true);
        if (addToBackStack) manager.addToBackStack(this);
    }

    void undo() {
        for (Object[] add : adds) manager.remove((Fragment) add[1]);
    }
}
