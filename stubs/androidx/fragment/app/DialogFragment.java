// Stand-in for androidx.fragment.app.DialogFragment: a Fragment whose view shows in a Dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;

    /** Attaches this fragment to manager and shows its view in a Dialog (at once, not posted). */
    public void show(FragmentManager manager, String tag) {
        manager.attach(this, 0, false);
        // Always null here, while the library passes the saved state when it recreates the
        // fragment.
        dialog = onCreateDialog(null);
        view = onCreateView(LayoutInflater.from(dialog.getContext()), null, null);
        if (view != null) dialog.setContentView(view);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        else if (manager != null) manager.remove(this);
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (manager != null) manager.remove(this);
    }
}
