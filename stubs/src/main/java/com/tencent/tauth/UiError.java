// Plain stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect): error type, never handed out
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
