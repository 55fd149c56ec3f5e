/*
 * Holds the argument Bundle key used by MeFragment.newInstance, plus int codes 0 through 4 and a
 * channel code of 3.
 */
package com.ixdafen.app.Fragment;

public class Constants {

    public static final String ARGS = "args";

    public static final int mark_recom = 0;
    public static final int mark_hot = 1;
    public static final int mark_frist = 2;
    public static final int mark_exclusive = 3;
    public static final int mark_favor = 4;
    public static final int CHANNEL_CITY = 3;
}
