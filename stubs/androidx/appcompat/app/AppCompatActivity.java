// Stand-in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose toolbar is the framework action bar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    /** Needs a theme without a window action bar (the framework's setActionBar throws otherwise). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * A new wrapper each call, unlike AppCompat, which keeps one.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
