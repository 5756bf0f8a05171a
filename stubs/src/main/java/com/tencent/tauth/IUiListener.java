// Plain stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect): listener type
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
