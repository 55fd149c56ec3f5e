// Stand-in for the QQ SDK's IUiListener: receives the result of a QQ sign-in or profile request.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
