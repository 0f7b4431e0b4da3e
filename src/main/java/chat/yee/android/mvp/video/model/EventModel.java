/*
 * Gson-mapped bean for an event response: one events object, a list of conversation tip strings
 * and a list of match tips. The nested EventBean carries the event's own fields, several of which
 * are read only through toString.
 */
package chat.yee.android.mvp.video.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Event Bean
 */

public class EventModel implements Serializable {

	@SerializedName("events")
	private EventBean events;
	@SerializedName("convo_tips")
	private List<String> convoTips;
	/**
	 * The element type is left open, so Gson builds the elements as generic objects; no getter
	 * exposes this list.
	 */
	@SerializedName("match_tips")
	private List<?> matchTips;

	public EventBean getEvents() {
		return events;
	}


	public List<String> getConvoTips() {
		return convoTips;
	}

	@Override
	public String toString() {
		return "EventMode{" +
				"events=" + events +
				", convo_tips=" + convoTips +
				", match_tips=" + matchTips +
				'}';
	}

	/**
	 * Implements Serializable because EventModel, which is Serializable, holds it as a field; id,
	 * description, emoji, isActive and createdAt have no getters and appear only in toString.
	 */
	public static class EventBean implements Serializable {

		@SerializedName("id")
		private int id;
		@SerializedName("name")
		private String name;
		@SerializedName("description")
		private String description;
		@SerializedName("event_bio")
		private String eventBio;
		@SerializedName("icon")
		private String icon;
		@SerializedName("emoji")
		private String emoji;
		@SerializedName("is_active")
		private boolean isActive;
		/**
		 * startTime and endTime are mapped as int, so a JSON value outside int range would not
		 * fit.
		 */
		@SerializedName("start_time")
		private int startTime;
		@SerializedName("end_time")
		private int endTime;
		@SerializedName("created_at")
		private String createdAt;

		public String getName() {
			return name;
		}

		public String getEventBio() {
			return eventBio;
		}

		public String getIcon() {
			return icon;
		}

		public int getStartTime() {
			return startTime;
		}

		public int getEndTime() {
			return endTime;
		}

		@Override
		public String toString() {
			return "EventsBean{" +
					"id=" + id +
					", name='" + name + '\'' +
					", description='" + description + '\'' +
					", event_bio='" + eventBio + '\'' +
					", icon='" + icon + '\'' +
					", emoji='" + emoji + '\'' +
					", is_active=" + isActive +
					", start_time=" + startTime +
					", end_time=" + endTime +
					", created_at='" + createdAt + '\'' +
					'}';
		}
	}
}
