// Stand-in for Facebook Account Kit's PhoneNumber.
package com.facebook.accountkit;

public class PhoneNumber {
    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRawPhoneNumber() {
        return "+" + countryCode + phoneNumber;
    }

    @Override
    public String toString() {
        return getRawPhoneNumber();
    }
}
