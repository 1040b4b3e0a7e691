package com.cyvilin.view.floatView;

/**
 * The float view's menu.
 */
public interface IMenu {

    interface OnMenuOpenListener {
        /** The menu was opened (refresh its badges). */
        void onMenuOpen();
    }
}
