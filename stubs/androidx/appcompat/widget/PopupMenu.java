// Stand-in for androidx.appcompat.widget.PopupMenu: wraps the framework android.widget.PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

public class PopupMenu {
    private final android.widget.PopupMenu popup;
    private final MenuBuilder menu;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public PopupMenu(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
        menu = new MenuBuilder(popup);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popup.setOnMenuItemClickListener(listener == null ? null : listener::onMenuItemClick);
    }

    public MenuInflater getMenuInflater() {
        return popup.getMenuInflater();
    }

    /**
     * Declared to return this stub's MenuBuilder, while the AppCompat PopupMenu returns a Menu.
     */
    public MenuBuilder getMenu() {
        return menu;
    }

    public void show() {
        popup.show();
    }
}
