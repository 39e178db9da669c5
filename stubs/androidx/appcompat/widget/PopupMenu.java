// Stand-in for androidx.appcompat.widget.PopupMenu: wraps the framework android.widget.PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.g_2;

public class PopupMenu {
    private final android.widget.PopupMenu popup;
    private final g_2 menu;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        menu = new g_2(popup);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    public g_2 getMenu() {
        return menu;
    }

    public void show() {
        popup.show();
    }
}
