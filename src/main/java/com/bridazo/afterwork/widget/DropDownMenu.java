package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Holds a set of menu views of which at most one is open (visible) at a time.
 */
public class DropDownMenu extends FrameLayout {

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the menus with the given ones, all closed. */
    public void setDropDownMenu(List<View> menus) {
        removeAllViews();
        for (View menu : menus) {
            // Hidden on the way in, so no menu starts open.
            menu.setVisibility(GONE);
            addView(menu);
        }
    }

    /** Opens the given menu and closes the others; closes it if it was the open one. */
    public void switchMenu(View menu) {
        // Read before closeMenu hides everything; afterwards every menu would look closed.
        boolean open = menu.getVisibility() != VISIBLE;
        closeMenu();
        menu.setVisibility(open ? VISIBLE : GONE);
    }

    public void closeMenu() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }
}
