/*
 * Gson request body that carries a batch of tracked events: callers fill DwhEventItem objects
 * through setters, gather them in a list and pass it to setEvents, and Gson then writes each field
 * under the snake_case key given by its @SerializedName annotation.
 */
package com.lanrario.datawarehouse.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class TrackDwhEventRequest {

    /**
     * Serialized as the "events" array; it stays null until setEvents is called, and Gson by
     * default leaves null fields out of its output.
     */
    @SerializedName("events")
    private List<DwhEventItem> mEvents;

    public void setEvents(List<DwhEventItem> events) {
        mEvents = events;
    }

    /**
     * One event entry; String and Map fields left unset are omitted from the JSON, while the
     * primitive long and int fields are always written, as 0 when never set.
     */
    public static class DwhEventItem {

        @SerializedName("event_ts")
        private long at;

        @SerializedName("event")
        private String eventName;

        /**
         * Written as event_upload_ts, separate from event_ts, so each entry carries both
         * timestamps.
         */
        @SerializedName("event_upload_ts")
        private long uploadTime;

        @SerializedName("log_source")
        private String logSource;

        @SerializedName("app_id")
        private String appId;

        @SerializedName("data_version")
        private String dataVersion;

        @SerializedName("session_id")
        private String sessionId;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("attributes")
        private Map<String, String> attributes;

        @SerializedName("user_properties")
        private Map<String, String> userProperties;

        @SerializedName("loop_id")
        private int loopId;

        public void setAt(long at) {
            this.at = at;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setLogSource(String logSource) {
            this.logSource = logSource;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDataVersion(String dataVersion) {
            this.dataVersion = dataVersion;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
        }

        public void setUserProperties(Map<String, String> userProperties) {
            this.userProperties = userProperties;
        }

        public void setLoopId(int loopId) {
            this.loopId = loopId;
        }
    }
}
