/*
 * Holds the reply to a message-sending request: the number of remaining attempts, an unlock2p flag
 * and a list of phone numbers. The Java field names match the JSON keys exactly, and the class
 * only stores and prints these values.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewSenEmsMessageResponse {

    @SerializedName("remain_times")
    private int remain_times;

    @SerializedName("unlock2p")
    private boolean unlock2p;

    /**
     * Null when the key is missing. The getter returns this same list, so changes made through it
     * change this object.
     */
    @SerializedName("phone_numbers")
    private List<String> phone_numbers;


    public int getRemain_times() {
        return remain_times;
    }

    public void setRemain_times(int remain_times) {
        this.remain_times = remain_times;
    }

    public boolean isUnlock2p() {
        return unlock2p;
    }

    public void setUnlock2p(boolean unlock2p) {
        this.unlock2p = unlock2p;
    }

    public List<String> getPhone_numbers() {
        return phone_numbers;
    }

    public void setPhone_numbers(List<String> phone_numbers) {
        this.phone_numbers = phone_numbers;
    }

    @Override
    public String toString() {
        return "NewSenEmsMessageResponse{" +
                "remain_times=" + remain_times +
                ", unlock2p=" + unlock2p +
                ", phone_numbers=" + phone_numbers +
                '}';
    }
}
