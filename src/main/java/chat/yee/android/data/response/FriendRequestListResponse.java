/*
 * Models one page of friend-request rows: paging cursors and counts, plus a list of ItemData rows.
 * Each ItemData is either a real request, carrying a user, a time, an origin and read and accept
 * flags, or a layout row marked only by its view type. Both classes compare by value over their
 * fields, and hashCode covers the same fields, so equal objects hash alike.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.IUser;

import java.util.List;

public class FriendRequestListResponse {
    private String extras;
    private String next_page;
    private String prev_page;
    private int page_size;
    private int total_page;
    /**
     * Rows of any ViewType may be mixed here, so code reading it should check each row's type.
     */
    private List<ItemData> data;

    public FriendRequestListResponse() {
    }

    /**
     * Sets only next_page and data, leaving extras and prev_page null and both counts at zero.
     */
    public FriendRequestListResponse(String next_page, List<ItemData> data) {
        this.next_page = next_page;
        this.data = data;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }

    public String getPrev_page() {
        return prev_page;
    }

    public void setPrev_page(String prev_page) {
        this.prev_page = prev_page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public List<ItemData> getData() {
        return data;
    }

    public void setData(List<ItemData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "FriendRequestListResponse{" +
                "extras='" + extras + '\'' +
                ", next_page='" + next_page + '\'' +
                ", prev_page='" + prev_page + '\'' +
                ", page_size=" + page_size +
                ", total_page=" + total_page +
                ", data=" + data +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain one.
        if (o == null || getClass() != o.getClass()) return false;

        FriendRequestListResponse that = (FriendRequestListResponse) o;

        if (page_size != that.page_size) return false;
        if (total_page != that.total_page) return false;
        // Each nullable string counts as equal when both sides are null.
        if (extras != null ? !extras.equals(that.extras) : that.extras != null) return false;
        if (next_page != null ? !next_page.equals(that.next_page) : that.next_page != null)
            return false;
        if (prev_page != null ? !prev_page.equals(that.prev_page) : that.prev_page != null)
            return false;
        // List equality depends on order and on each ItemData's own equals.
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // A null field adds 0 before each multiply by 31; for example, with every object field
        // null, page_size 2 and total_page 3, the steps give 0, 0, 0, 2, 65, then 2015.
        int result = extras != null ? extras.hashCode() : 0;
        result = 31 * result + (next_page != null ? next_page.hashCode() : 0);
        result = 31 * result + (prev_page != null ? prev_page.hashCode() : 0);
        result = 31 * result + page_size;
        result = 31 * result + total_page;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * A single list row; the one-int constructor builds a layout row with only a view type, while
     * the other fields describe a real request.
     */
    public static class ItemData {
        /**
         * Defaults to 0, which matches none of the ViewType constants; only the one-int
         * constructor and setViewType give it another value.
         */
        private int viewType;

        /**
         * Six distinct codes from 1 to 6 for the kinds of row the list can hold.
         */
        public interface ViewType {
            int VIEW_TYPE_FIRST_SYNC_CONST = 1;
            int VIEW_TYPE_SYNC_CONST = 2;
            int VIEW_TYPE_INVITE_FRIEND = 3;
            int VIEW_TYPE_LIST_TITLE = 4;
            int VIEW_TYPE_ITEM = 5;
            int VIEW_TYPE_EMPTY = 6;
        }

        private boolean hasAccept = false;
        private long apply_time;
        private int origin;
        private boolean read;
        /**
         * Stays -1 until the four-argument constructor or setRequester_id changes it; that
         * constructor leaves apply_time at 0 and user null.
         */
        private int requester_id = -1;
        private IUser user;

        public ItemData() {
        }

        public ItemData(int viewType) {
            this.viewType = viewType;
        }

        public ItemData(boolean hasAccept, int origin, boolean read, int requester_id) {
            this.hasAccept = hasAccept;
            this.origin = origin;
            this.read = read;
            this.requester_id = requester_id;
        }

        public long getApply_time() {
            return apply_time;
        }

        public void setApply_time(long apply_time) {
            this.apply_time = apply_time;
        }

        public IUser getUser() {
            return user;
        }

        public void setUser(IUser user) {
            this.user = user;
        }

        /**
         * @return chat.yee.android.data.response.FriendRequestListResponse.ItemData.ViewType
         */
        public int getViewType() {
            return viewType;
        }

        /**
         * @param viewType chat.yee.android.data.response.FriendRequestListResponse.ItemData.ViewType
         */
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getRequester_id() {
            return requester_id;
        }

        public void setRequester_id(int requester_id) {
            this.requester_id = requester_id;
        }

        public int getOrigin() {
            return origin;
        }

        public void setOrigin(int origin) {
            this.origin = origin;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public boolean isHasAccept() {
            return hasAccept;
        }

        public void setHasAccept(boolean hasAccept) {
            this.hasAccept = hasAccept;
        }

        @Override
        public String toString() {
            // Leaves out apply_time even though equals and hashCode use it, so two rows can print
            // the same yet be unequal; origin is quoted though it is an int.
            return "ItemData{" +
                    "viewType=" + viewType +
                    ", hasAccept=" + hasAccept +
                    ", origin='" + origin + '\'' +
                    ", read=" + read +
                    ", requester_id=" + requester_id +
                    ", user=" + user +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ItemData itemData = (ItemData) o;

            // All six primitive fields are compared before user, and a null user on both sides
            // counts as equal.
            if (viewType != itemData.viewType) return false;
            if (hasAccept != itemData.hasAccept) return false;
            if (origin != itemData.origin) return false;
            if (read != itemData.read) return false;
            if (requester_id != itemData.requester_id) return false;
            if (apply_time != itemData.apply_time) return false;
            return user != null ? user.equals(itemData.user) : itemData.user == null;
        }

        @Override
        public int hashCode() {
            int result = viewType;
            result = 31 * result + (hasAccept ? 1 : 0);
            result = 31 * result + origin;
            result = 31 * result + (read ? 1 : 0);
            result = 31 * result + requester_id;
            result = 31 * result + (user != null ? user.hashCode() : 0);
            // Folds the long into an int by XOR of its high and low halves; for apply_time of 2^32
            // plus 5, that gives 2^32 plus 4, and the cast keeps 4.
            result = 31 * result + (int) (apply_time ^ (apply_time >>> 32));
            return result;
        }

    }
}
