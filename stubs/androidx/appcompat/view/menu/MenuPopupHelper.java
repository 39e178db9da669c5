// Stand-in for androidx.appcompat.view.menu.MenuPopupHelper: shows a MenuBuilder's popup at its anchor.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

public class MenuPopupHelper {
    private final MenuBuilder menu;

    /**
     * Context and anchor are ignored and the PopupMenu keeps its own anchor, unlike androidx,
     * which uses this anchor.
     */
    public MenuPopupHelper(Context context, MenuBuilder menu, View anchor) {
        this.menu = menu;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        menu.popup.setForceShowIcon(forceShowIcon);
    }

    public void setGravity(int gravity) {
        menu.popup.setGravity(gravity);
    }

    public void show() {
        menu.popup.show();
    }
}
