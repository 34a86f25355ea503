package org.nornemex.uptg_app.data.entity.checklist;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.util.Counter;

/**
 * One question of a task, for one work type, item type and brand. A null brandId means the
 * question holds for every brand of the item type.
 */
@Entity
public class Question {
    @PrimaryKey
    private long pid;
    // pid of the Task row
    private long taskId;
    private long workTypeId;
    private String itemType;
    private String brandId;
    private String name;
    // Группа и порядок вопроса в чек-листе КИПиА
    private String groupAttr;
    private String ord;

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) { this.pid = pid; }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) { this.taskId = taskId; }

    public long getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(long workTypeId) { this.workTypeId = workTypeId; }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) { this.itemType = itemType; }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) { this.brandId = brandId; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupAttr() {
        return groupAttr;
    }

    public void setGroupAttr(String groupAttr) { this.groupAttr = groupAttr; }

    public String getOrd() {
        return ord;
    }

    public void setOrd(String ord) { this.ord = ord; }

    // Builds a Question from one entry of a task's Questions array. Name is required; a GroupAttr
    // or Ord that is absent or null stays null.
    public static Question parse(JSONObject jsonObject, long taskId, long workTypeId, String itemType,
                                 String brandId) throws JSONException {
        Question question = new Question();
        question.setPid(Counter.generateId());
        question.setTaskId(taskId);
        question.setWorkTypeId(workTypeId);
        question.setItemType(itemType);
        question.setBrandId(brandId);
        question.setName(jsonObject.getString("Name"));
        if (!jsonObject.isNull("GroupAttr")) {
            question.setGroupAttr(jsonObject.getString("GroupAttr"));
        }
        if (!jsonObject.isNull("Ord")) {
            question.setOrd(jsonObject.getString("Ord"));
        }
        return question;
    }
}
