/*
 * Callback contract that reports which item id was clicked in a pop menu.
 */
package com.ixdafen.app.pop;

public interface PopMenuItemListener {

    void onItemClick(PopMenu popMenu, int id);
}
