package com.lanrario.datawarehouse.data;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class DwhUserSession {

    @Id(autoincrement = true)
    private Long id;

    private String sessionId;

    private long startAt;

    private String auth;

    public DwhUserSession() {
    }

    public DwhUserSession(Long id, String sessionId, long startAt, String auth) {
        this.id = id;
        this.sessionId = sessionId;
        this.startAt = startAt;
        this.auth = auth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
