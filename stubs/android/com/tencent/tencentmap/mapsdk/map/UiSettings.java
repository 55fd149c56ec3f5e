// Stand-in for the Tencent map SDK's UI settings: the plain map takes no gestures, so the setting is only kept.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    private boolean scrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
