/*
 * Pairs an integer result code with the list of Privilege entries found under the data key. It
 * only stores and prints them, and a missing key leaves the list null.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.Privilege;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileResponse {

    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @SerializedName("data")
    private List<Privilege> data;

    public List<Privilege> getData() {
        return data;
    }

    public void setData(List<Privilege> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProfileResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
