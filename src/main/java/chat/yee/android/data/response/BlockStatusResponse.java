/*
 * Holds one block status integer, read from the "block_status" JSON key, with a getter and a
 * setter.
 */
package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class BlockStatusResponse {

    @SerializedName("block_status")
    private int mBlockStatus;

    public int getBlockStatus() {
        return mBlockStatus;
    }

    public void setBlockStatus(int blockStatus) {
        mBlockStatus = blockStatus;
    }
}
