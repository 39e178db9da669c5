// Stand-in for com.afollestad.materialdialogs.MaterialDialog and its Builder and callbacks,
// built on the framework's AlertDialog: title, items from an array, single or multi choice,
// positive and negative buttons.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog {
    private AlertDialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    /** An item was picked. */
    public interface ListCallbackSingleChoice {
        /**
         * The returned boolean is ignored here, while material-dialogs uses it to decide whether
         * the tapped choice is accepted.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** The checked items. */
    public interface ListCallbackMultiChoice {
        /**
         * The return value is ignored here too, while the library uses it to decide whether a
         * check change stands.
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /** A button was pressed. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, positiveText, negativeText;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private boolean[] checked;
        private ListCallbackSingleChoice singleChoice;
        private ListCallbackMultiChoice multiChoice;
        private SingleButtonCallback onPositive;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean alwaysCallMultiChoice;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /** From an array resource. */
        public Builder items(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /** A tap picks the item, reports it and closes the dialog. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoice = callback;
            return this;
        }

        /** The items at the given indexes start checked. */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            checked = new boolean[items.length];
            for (Integer i : selectedIndices) {
                if (i != null && i >= 0 && i < items.length) checked[i] = true;
            }
            multiChoice = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /** Report the checked items on every change. */
        public Builder alwaysCallMultiChoiceCallback() {
            alwaysCallMultiChoice = true;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** Builds and shows the dialog. */
        public MaterialDialog show() {
            MaterialDialog f = new MaterialDialog();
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
                    singleChoice.onSelection(f, list.getChildAt(which - list.getFirstVisiblePosition()), which, items[which]);
                    d.dismiss();
                });
            } else if (items != null) {
                b.setItems(items, null);
            }
            if (positiveText != null) {
                b.setPositiveButton(positiveText, (d, which) -> {
                    if (multiChoice != null && !alwaysCallMultiChoice) reportChecked(f);
                    if (onPositive != null) onPositive.onClick(f, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) b.setNegativeButton(negativeText, null);
            f.dialog = b.create();
            f.dialog.show();
            return f;
        }

        private void reportChecked(MaterialDialog f) {
            List<Integer> which = new ArrayList<>();
            List<CharSequence> text = new ArrayList<>();
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    which.add(i);
                    text.add(items[i]);
                }
            }
            multiChoice.onSelection(f, which.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
        }
    }
}
