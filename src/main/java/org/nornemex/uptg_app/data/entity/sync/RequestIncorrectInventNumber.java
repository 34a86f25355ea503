/*
 * Room entity that queues a report body as a JSON string, with a flag for whether it has been
 * sent.
 */
package org.nornemex.uptg_app.data.entity.sync;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A report of a wrong inventory number that could not be sent yet.
 */
@Entity
public class RequestIncorrectInventNumber {

    /**
     * Left at 0 before insert so Room assigns the pid.
     */
    @PrimaryKey(autoGenerate = true)
    private long pid;

    private String json;

    /**
     * A new object starts as false, so a report counts as not sent until setSended(true) is
     * called.
     */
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

    public boolean isSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }
}
