package com.lanrario.datawarehouse.data;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One tracked event waiting for upload. attributes and userProperties hold JSON objects of
 * strings; auth is the authorization of the user the event was tracked for.
 */
@Entity
public class DwhEvent {

    @Id(autoincrement = true)
    private Long id;

    private String eventName;

    private long at;

    private String sessionId;

    private String userId;

    private String attributes;

    private String userProperties;

    private String auth;

    public DwhEvent() {
    }

    public DwhEvent(Long id, String eventName, long at, String sessionId, String userId,
                    String attributes, String userProperties, String auth) {
        this.id = id;
        this.eventName = eventName;
        this.at = at;
        this.sessionId = sessionId;
        this.userId = userId;
        this.attributes = attributes;
        this.userProperties = userProperties;
        this.auth = auth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getAt() {
        return at;
    }

    public void setAt(long at) {
        this.at = at;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getUserProperties() {
        return userProperties;
    }

    public void setUserProperties(String userProperties) {
        this.userProperties = userProperties;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
