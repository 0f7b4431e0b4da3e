/*
 * Carries the state of a login or sign-up flow from one screen to the next as a Parcelable. It
 * holds flags for the login kind, several tokens, a country code, the SMS and account kit
 * requests, the phone number and code entered, and the server's login response. Fields are filled
 * through setters as the flow goes on and read back later; nothing here checks that they are set.
 */
package chat.yee.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import chat.yee.android.data.request.GetAccountkitRequest;
import chat.yee.android.data.request.GetSmsRequest;
import chat.yee.android.data.response.LoginResponse;

public class LoginInfo implements Parcelable {

    private boolean isLogin;
    private boolean isForgot;
    private String token;
    private boolean isAccountKit;
    private String cycode;
    private GetSmsRequest mSmsRequest;
    private SecurityCodeInfo account;
    private String mYeeToken;
    private LoginResponse loginResponse;
    private boolean isSncy;
    private boolean isFacebookLogin;
    private GetAccountkitRequest accountkitRequest;
    private String fbToken;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isForgot() {
        return false;
    }

    public void setForgot(boolean forgot) {
        isForgot = forgot;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public boolean isAccountKit() {
        return isAccountKit;
    }

    public void setAccountKit(boolean accountKit) {
        isAccountKit = accountKit;
    }


    public String getCycode() {
        return cycode;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public LoginInfo() {

    }


    public void setSmsRequest(GetSmsRequest mSmsRequest) {
        this.mSmsRequest = mSmsRequest;
    }

    public GetSmsRequest getSmsRequest() {
        return mSmsRequest;
    }

    /**
     * The value is stored in the field named account, which getAccount returns.
     */
    public void setSecurityCodeInfo(SecurityCodeInfo account) {
        this.account = account;
    }

    public SecurityCodeInfo getAccount() {
        return account;
    }

    public void setYeeToken(String token) {
        this.mYeeToken = token;
    }

    public String getYeeToken() {
        return mYeeToken;
    }

    /**
     * Returns the same request object as getSmsRequest.
     */
    public GetSmsRequest getmSmsRequest() {
        return mSmsRequest;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Only switches the Facebook flag on. No method here switches it off, so a LoginInfo stays
     * marked for Facebook once this is called.
     */
    public void setFaceBook() {
        this.isFacebookLogin = true;
    }

    /**
     * isSncy is set only by the Parcel constructor, so an instance built with the no-argument
     * constructor reports false.
     */
    public boolean isSncy() {
        return isSncy;
    }

    public boolean isFacebookLogin() {
        return isFacebookLogin;
    }

    public void setGetAccountkitRequest(GetAccountkitRequest accountkitRequest) {
        this.accountkitRequest = accountkitRequest;
    }

    public GetAccountkitRequest getAccountkitRequest() {
        return accountkitRequest;
    }

    public void setFaceBookToken(String token) {
        this.fbToken = token;
    }

    public String getFbToken() {
        return fbToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte each, 1 or 0, and the nested objects go through writeParcelable,
     * which also accepts null. Every write must line up with a read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isLogin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isForgot ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeByte(this.isAccountKit ? (byte) 1 : (byte) 0);
        dest.writeString(this.cycode);
        dest.writeParcelable(this.mSmsRequest, flags);
        dest.writeParcelable(this.account, flags);
        dest.writeString(this.mYeeToken);
        dest.writeParcelable(this.loginResponse, flags);
        dest.writeByte(this.isSncy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFacebookLogin ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.accountkitRequest, flags);
        dest.writeString(this.fbToken);
    }

    /**
     * Any nonzero byte reads as true. Each readParcelable is given its own class's loader so the
     * nested type can be found when the parcel is unpacked.
     */
    protected LoginInfo(Parcel in) {
        this.isLogin = in.readByte() != 0;
        this.isForgot = in.readByte() != 0;
        this.token = in.readString();
        this.isAccountKit = in.readByte() != 0;
        this.cycode = in.readString();
        // A nested object written as null comes back as null here.
        this.mSmsRequest = in.readParcelable(GetSmsRequest.class.getClassLoader());
        this.account = in.readParcelable(SecurityCodeInfo.class.getClassLoader());
        this.mYeeToken = in.readString();
        this.loginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        this.isSncy = in.readByte() != 0;
        this.isFacebookLogin = in.readByte() != 0;
        this.accountkitRequest = in.readParcelable(GetAccountkitRequest.class.getClassLoader());
        this.fbToken = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
