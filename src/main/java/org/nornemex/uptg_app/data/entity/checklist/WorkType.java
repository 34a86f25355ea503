package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.util.Counter;

/**
 * A work type from one of the portal's dictionaries. equipmentType tells the dictionary: 1 pump
 * (mechanic), 2 motor (electrician), 3 KIPiA, 4 frequency drive.
 */
@Entity
public class WorkType {
    @PrimaryKey
    private long pid;
    // Id of the work type on the portal; the TaskTypeId of its tasks and questions
    private long id;
    private String name;
    private int equipmentType;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(int equipmentType) { this.equipmentType = equipmentType; }

    // Builds a WorkType from one dictionary entry. Id and Name are required.
    public static WorkType parse(JSONObject jsonObject, int equipmentType) throws JSONException {
        WorkType workType = new WorkType();
        workType.setPid(Counter.generateId());
        workType.setId(jsonObject.getLong("Id"));
        workType.setName(jsonObject.getString("Name"));
        workType.setEquipmentType(equipmentType);
        return workType;
    }
}
