/*
 * Room row queuing one checklist request body as a JSON string, with one flag saying whether it is
 * a KIP checklist and another for whether it has been sent.
 */
package org.nornemex.uptg_app.data.entity.sync;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class RequestChecklist {

    /**
     * With autoGenerate, inserting a row whose pid is 0 lets Room assign the next key.
     */
    @PrimaryKey(autoGenerate = true)
    private long pid;

    private String json;

    private boolean isKIP;

    private boolean sended;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isKIP() {
        return isKIP;
    }

    public void isKIP(boolean KIP) {
        isKIP = KIP;
    }

    public boolean isSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }
}
