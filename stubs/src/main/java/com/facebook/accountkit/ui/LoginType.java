// Stand-in for Facebook Account Kit's LoginType.
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL,
    PHONE
}
