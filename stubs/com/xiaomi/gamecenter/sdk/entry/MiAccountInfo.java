/* Stand-in for the Xiaomi game centre SDK's signed-in account. */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Holds uid, session id and name fixed at construction.
 */
public class MiAccountInfo {
    private final long uid;
    private final String sessionId;
    private final String nikename;

    public MiAccountInfo(long uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNikename() {
        return nikename;
    }
}
