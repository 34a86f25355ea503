package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.util.Counter;

/**
 * A unit (pump unit) of a facility. Deleting the Facility deletes its units, and their Equipment
 * rows through the next cascade.
 */
@Entity(foreignKeys = @ForeignKey(entity = Facility.class, parentColumns = "pid", childColumns = "facilityId",
                                  onDelete = ForeignKey.CASCADE),
        indices = { @Index("facilityId") })
public class Unit {
    @PrimaryKey
    private long pid;
    // parse never sets this, so it stays 0 until the caller assigns the pid of an existing
    // Facility.
    private long facilityId;
    private String id;
    @ColumnInfo(name = "Description")
    private String description;
    // Номер насосного агрегата
    private String number;
    private String dtmMotorInstall;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public long getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) { this.number = number; }

    public String getDtmMotorInstall() {
        return dtmMotorInstall;
    }

    public void setDtmMotorInstall(String dtmMotorInstall) { this.dtmMotorInstall = dtmMotorInstall; }

    // Builds a Unit from one server JSON object. Id and Description are required. A Number or
    // DtmMotorInstall that is absent or null stays null.
    public static Unit parse(JSONObject jsonObject) throws JSONException {
        Unit unit = new Unit();
        unit.setPid(Counter.generateId());
        unit.setId(jsonObject.getString("Id"));
        unit.setDescription(jsonObject.getString("Description"));
        if (!jsonObject.isNull("Number")) {
            unit.setNumber(jsonObject.getString("Number"));
        }
        if (!jsonObject.isNull("DtmMotorInstall")) {
            unit.setDtmMotorInstall(jsonObject.getString("DtmMotorInstall"));
        }
        return unit;
    }
}
