/*
 * Defines the Room Task row, and parse, which copies values already taken from the server data
 * into a new Task with a pid from Counter.generateId(). Questions point to a task through that pid
 * in their taskId.
 */
package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.nornemex.uptg_app.util.Counter;

/**
 * A portal task for one work type, item type and brand. A task with several brands is stored as
 * one row per brand; a null brandId holds for every brand.
 */
@Entity
public class Task {
    /**
     * There is no autoGenerate, so the pid must be set before insert, as parse does.
     */
    @PrimaryKey
    private long pid;
    private String id;
    private String brandId;
    private String itemTypeId;
    /**
     * Boxed, so a task can be stored without a work type; unboxing a null value throws
     * NullPointerException.
     */
    private Long workTypeId;
    private String name;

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

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) { this.brandId = brandId; }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) { this.itemTypeId = itemTypeId; }

    public Long getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(Long workTypeId) { this.workTypeId = workTypeId; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the other entity parse methods, it reads no JSON and throws nothing, so null
     * arguments are stored as they come.
     */
    public static Task parse(String id, String brandId, String itemTypeId, Long workTypeId, String name) {
        Task task = new Task();
        task.setPid(Counter.generateId());
        task.setId(id);
        task.setBrandId(brandId);
        task.setItemTypeId(itemTypeId);
        task.setWorkTypeId(workTypeId);
        task.setName(name);
        return task;
    }
}
