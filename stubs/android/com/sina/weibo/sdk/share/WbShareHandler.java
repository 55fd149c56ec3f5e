// Stand-in for Sina Weibo's WbShareHandler: only named as a field type, never used.
package com.sina.weibo.sdk.share;

public class WbShareHandler {
}
