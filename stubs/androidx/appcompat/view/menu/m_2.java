// Stand-in for androidx.appcompat.view.menu.MenuPopupHelper (shrunk name m_2): shows a g_2 menu's popup at its anchor.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.View;

public class m_2 {
    private final g_2 menu;

    public m_2(Context context, g_2 menu, View anchor) {
        this.menu = menu;
    }

    // setForceShowIcon(boolean)
    public void a(boolean forceShowIcon) {
        menu.popup.setForceShowIcon(forceShowIcon);
    }

    // setGravity(int)
    public void a(int gravity) {
        menu.popup.setGravity(gravity);
    }

    // show()
    public void e() {
        menu.popup.show();
    }
}
