/*
 * Plain holder pairing an integer result with a list of ImageCard entries; both stay at 0 and null
 * until set.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.ImageCard;

import java.util.List;

public class ImageGridResponse {

    private int result;
    private List<ImageCard> data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<ImageCard> getData() {
        return data;
    }

    public void setData(List<ImageCard> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GridResponse{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }
}
