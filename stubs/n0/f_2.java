// Stand-in for com.afollestad.materialdialogs.MaterialDialog (n0.f_2) and its Builder and callbacks,
// built on the framework's AlertDialog: title, items from an array, single or multi choice,
// positive and negative buttons.
package n0;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    /** ListCallbackSingleChoice: an item was picked. */
    public interface j_2 {
        /** onSelection. */
        boolean a(f_2 dialog, View itemView, int which, CharSequence text);
    }

    /** ListCallbackMultiChoice: the checked items. */
    public interface i_2 {
        /** onSelection. */
        boolean a(f_2 dialog, Integer[] which, CharSequence[] text);
    }

    /** SingleButtonCallback: a button was pressed. */
    public interface m_2 {
        /** onClick. */
        void a(f_2 dialog, b_2 which);
    }

    /** MaterialDialog.Builder. */
    public static class d_2 {
        private final Context context;
        private CharSequence title, positiveText, negativeText;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private boolean[] checked;
        private j_2 singleChoice;
        private i_2 multiChoice;
        private m_2 onPositive;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean alwaysCallMultiChoice;

        public d_2(Context context) {
            this.context = context;
        }

        /** title. */
        public d_2 c(CharSequence title) {
            this.title = title;
            return this;
        }

        /** items, from an array resource. */
        public d_2 a(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /** itemsCallbackSingleChoice: a tap picks the item, reports it and closes the dialog. */
        public d_2 a(int selectedIndex, j_2 callback) {
            this.selectedIndex = selectedIndex;
            singleChoice = callback;
            return this;
        }

        /** itemsCallbackMultiChoice: the items at the given indexes start checked. */
        public d_2 a(Integer[] selectedIndices, i_2 callback) {
            checked = new boolean[items.length];
            for (Integer i : selectedIndices) {
                if (i != null && i >= 0 && i < items.length) checked[i] = true;
            }
            multiChoice = callback;
            return this;
        }

        /** onPositive. */
        public d_2 a(m_2 callback) {
            onPositive = callback;
            return this;
        }

        /** cancelListener. */
        public d_2 a(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** alwaysCallMultiChoiceCallback: report the checked items on every change. */
        public d_2 a() {
            alwaysCallMultiChoice = true;
            return this;
        }

        /** positiveText. */
        public d_2 b(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** negativeText. */
        public d_2 a(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** show: builds and shows the dialog. */
        public f_2 d() {
            f_2 f = new f_2();
            AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title)
                    .setOnCancelListener(cancelListener);
            if (multiChoice != null) {
                b.setMultiChoiceItems(items, checked, (d, which, isChecked) -> {
                    checked[which] = isChecked;
                    if (alwaysCallMultiChoice) reportChecked(f);
                });
            } else if (singleChoice != null) {
                b.setSingleChoiceItems(items, selectedIndex, (d, which) -> {
                    ListView list = f.dialog.getListView();
                    singleChoice.a(f, list.getChildAt(which - list.getFirstVisiblePosition()), which, items[which]);
                    d.dismiss();
                });
            } else if (items != null) {
                b.setItems(items, null);
            }
            if (positiveText != null) {
                b.setPositiveButton(positiveText, (d, which) -> {
                    if (multiChoice != null && !alwaysCallMultiChoice) reportChecked(f);
                    if (onPositive != null) onPositive.a(f, b_2.POSITIVE);
                });
            }
            if (negativeText != null) b.setNegativeButton(negativeText, null);
            f.dialog = b.create();
            f.dialog.show();
            return f;
        }

        private void reportChecked(f_2 f) {
            List<Integer> which = new ArrayList<>();
            List<CharSequence> text = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    which.add(i);
                    text.add(items[i]);
                }
            }
            multiChoice.a(f, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
        }
    }
}
