/*
 * Holds the billable products under the data key together with an integer result code. The getter
 * returns this same ArrayList, so changes made through it change this response.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.billing.BillingProduct;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductsResponse {

    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @SerializedName("data")
    private ArrayList<BillingProduct> data;

    public ArrayList<BillingProduct> getData() {
        return data;
    }

    public void setData(ArrayList<BillingProduct> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProductsResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
