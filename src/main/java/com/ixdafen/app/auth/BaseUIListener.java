package com.ixdafen.app.auth;

import com.tencent.tauth.IUiListener;

/**
 * Base of the QQ SDK listeners.
 */
public abstract class BaseUIListener implements IUiListener {
}
