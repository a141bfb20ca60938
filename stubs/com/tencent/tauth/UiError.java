// Stand-in for the QQ sign-in SDK's error (com.tencent.tauth, the QQ app's sign-in library).
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
