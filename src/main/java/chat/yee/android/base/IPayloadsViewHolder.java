package chat.yee.android.base;

import java.util.List;

/**
 * A row holder that can rebind one item partially. payloads is null for a full bind.
 */
public interface IPayloadsViewHolder {
    void bindData(Object data, List<Object> payloads, int position);
}
