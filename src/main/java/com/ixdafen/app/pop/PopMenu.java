package com.ixdafen.app.pop;

/**
 * A pop-up menu; its item clicks go to a PopMenuItemListener.
 */
public class PopMenu {
}
