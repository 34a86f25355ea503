/*
 * Room entity with a generated id, the end time of one synchronisation and the server address it
 * used.
 */
package org.nornemex.uptg_app.data.entity.sync;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One finished synchronization: when it ended and with which server.
 */
@Entity
public class History {
    /**
     * Left at 0 before insert so Room assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    // Время в миллисекундах
    @ColumnInfo(name = "last_update")
    private long lastUpdate;

    /**
     * Keeps serverIp as its column name, unlike lastUpdate, which is stored as last_update.
     */
    private String serverIp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
}
