// Plain stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect): empty token
package com.tencent.connect.auth;

public class QQToken {
}
