/*
 * Combines the platform SubMenu with ExtendedMenu into one type and adds no members.
 */
package com.ralrilin.privacy;

import android.view.SubMenu;

public interface ExtendedSubMenu
        extends SubMenu, ExtendedMenu {

}
