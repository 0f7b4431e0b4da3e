/*
 * A chat message exchanged during a two-person match, read from and written to JSON by Gson
 * through JsonUtils. It is wrapped for sending either as a CommandMessage of type 2 carrying the
 * whole message or as one of type 4 carrying only a DefaultTypedPrivilege with the type as action
 * and the match id. Both wrappers get the receivers list, which is transient and so stays out of
 * JSON and Java serialization.
 */
package chat.yee.android.mvp.video.model;

import android.support.annotation.NonNull;

import chat.yee.android.data.DefaultTypedPrivilege;
import chat.yee.android.data.base.CommandMessage;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.ListUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 2p 聊天时的 Message
 */
public class Message2 implements Serializable {

	private static final long serialVersionUID = -791627080221885378L;

	public static Message2 fromJson(String json) {
		return JsonUtils.fromJson(json, Message2.class);
	}

	@NonNull
	@SerializedName("sender")
	private int sender; //必须字段且不能为null

	@SerializedName("body")
	private String body;

	@SerializedName("target")
	private List<Integer> target;

	@SerializedName("match_id")
	private String matchId;

	@NonNull
	@SerializedName("type")
	private String type; //必须字段且不能为null

	@NonNull
	@SerializedName("time")
	private double time; //必须字段且不能为null

	@SerializedName("parameter")
	private String parameter;

	/**
	 * Transient, so only the sending side holds it; a message parsed by fromJson starts with null
	 * receivers.
	 */
	private transient List<String> receivers;

	public Message2() {
	}

	public Message2(@NonNull String type) {
		this();
		this.type = type;
	}

	@NonNull
	public int getSender() {
		return sender;
	}

	public void setSender(@NonNull int sender) {
		this.sender = sender;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}



	@NonNull
	public String getType() {
		return type;
	}

	public void setType(@NonNull String type) {
		this.type = type;
	}

	public void setTime(@NonNull double time) {
		this.time = time;
	}

	public List<Integer> getTarget() {
		return target;
	}

	public void setTarget(List<Integer> target) {
		this.target = target;
	}

	/**
	 * 0 when there are no targets; targets [7, 3] give 7.
	 */
	public int getFirstTarget() {
		if (target == null || target.size() == 0) {
			return 0;
		} else {
			return target.get(0);
		}
	}

	/**
	 * Replaces any existing targets with a one-element list.
	 */
	public void setSingleTarget(int target) {
		this.target = ListUtils.listOf(target);
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public List<String> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}

	public CommandMessage toSocketMessage() {
		CommandMessage message = new CommandMessage();
		message.setType(2);
		message.setMsgObj(this);
		message.setReceivers(getReceivers());
		return message;
	}

	/**
	 * Body, target, time and parameter are not carried; the receiver gets only the action and the
	 * chat id.
	 */
	public CommandMessage toActionMessage() {
		CommandMessage message = new CommandMessage();
		message.setType(4);
		DefaultTypedPrivilege privilege = new DefaultTypedPrivilege();
		privilege.setAction(type);
		privilege.setChatId(getMatchId());
		message.setMsgObj(privilege);
		message.setReceivers(getReceivers());
		return message;
	}

	/**
	 * 是否有指定的发送目标
	 */
	public boolean hasTargets() {
		return target != null && target.size() > 0;
	}

	/**
	 * 是否有指定的目标
	 * @param target 接收者的id
	 */
	public boolean containsTarget(int target) {
		if (!hasTargets()) {
			return false;
		} else {
			// The int is boxed to Integer, so contains compares ids by value.
			return this.target.contains(target);
		}
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(Object parameter) {
		// Any object is stored as its JSON text, so getParameter returns a string that callers
		// must parse; null clears the field.
		if (parameter == null) {
			this.parameter = null;
		} else {
			this.parameter = JsonUtils.toJson(parameter);
		}
	}

	public void postToEventBus() {
		// Posts to the default EventBus, so every subscriber registered for Message2 receives this
		// instance.
		org.greenrobot.eventbus.EventBus.getDefault().post(this);
	}

	@Override
	public String toString() {
		return "Message{" +
				"sender=" + sender +
				", body='" + body + '\'' +
				", target=" + target +
				", match_id='" + matchId + '\'' +
				", type='" + type + '\'' +
				", time=" + time +
				", parameter='" + parameter + '\'' +
				'}';
	}


}
