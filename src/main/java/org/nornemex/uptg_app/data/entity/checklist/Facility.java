package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.util.Counter;

/**
 * A facility (object) of the portal. Its Unit and KIP rows refer to pid and are deleted with it.
 */
@Entity
public class Facility {
    @PrimaryKey
    private long pid;
    private String id;
    private String name;
    private String description;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Builds a Facility from one server JSON object. Id, Name and Description are required. The
    // Units and KIPs arrays are read by the caller.
    public static Facility parse(JSONObject jsonObject) throws JSONException {
        Facility facility = new Facility();
        facility.setPid(Counter.generateId());
        facility.setId(jsonObject.getString("Id"));
        facility.setName(jsonObject.getString("Name"));
        facility.setDescription(jsonObject.getString("Description"));
        return facility;
    }
}
