/*
 * Holds the inputs for one equipment checklist and serializes part of them to JSON in jsonValue:
 * the facility, work types, the equipment and its unit, start and finish dates and times, a pump
 * number and two lists of answers. The object is filled by the constructor or the setters before
 * jsonValue is called. That method reads the dates, task id, equipment, both lists and
 * GlobalScope.authUser. Facility, work types, unit and pump number are kept for the getters only.
 * Dates go through piFormatDate into a fixed GMT+03:00 rendering.
 */
package org.nornemex.uptg_app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.GlobalScope;
import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

public class ParamsForPDF {
    private Facility facility;
    private List<WorkType> workTypes;
    private WorkType currentWorkType;
    /**
     * Written as TaskId in the JSON. A null value makes org.json leave the key out.
     */
    private String taskId;

    private Equipment equipment;
    private Unit unit;

    private String startDate;
    private String startTime;
    private String finishDate;
    private String finishTime;
    private String pumpNumber;

    /**
     * jsonValue reads items and then otherItems. items must not be null at that point, but
     * otherItems may be.
     */
    private List<Item> items;
    private List<Item> otherItems;

    public ParamsForPDF() {
    }

    /**
     * Keeps the given references without copying or checking them. taskId and pumpNumber are left
     * null for the setters to fill.
     */
    public ParamsForPDF(Facility facility, List<WorkType> workTypes, WorkType currentWorkType, Equipment equipment, Unit unit, String startDate, String startTime, String finishDate, String finishTime, List<Item> items, List<Item> otherItems) {
        this.facility = facility;
        this.workTypes = workTypes;
        this.currentWorkType = currentWorkType;
        this.equipment = equipment;
        this.unit = unit;
        this.startDate = startDate;
        this.startTime = startTime;
        this.finishDate = finishDate;
        this.finishTime = finishTime;
        this.items = items;
        this.otherItems = otherItems;
    }

    public Facility getFacility() {
        return facility;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
    }

    public List<WorkType> getWorkTypes() {
        return workTypes;
    }

    public void setWorkTypes(List<WorkType> workTypes) {
        this.workTypes = workTypes;
    }

    public WorkType getCurrentWorkType() {
        return currentWorkType;
    }

    public void setCurrentWorkType(WorkType currentWorkType) {
        this.currentWorkType = currentWorkType;
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }

    public String getTaskId(){
        return taskId;
    }

    public Equipment getEquipment() {
        return equipment;
    }

    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }


    public String getStartDate() {
        return startDate;
    }



    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }



    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setOtherItems(List<Item> otherItems){this.otherItems = otherItems;}

    public List<Item> getOtherItems(){return otherItems;}

    /**
     * One answered question. name, note and value become Question, Answer and IsActive in the
     * JSON, and workTypeId is not sent.
     */
    public static class Item {
        private String name;
        private boolean value;
        private String note;
        private long workTypeId;

        public Item(String name, boolean value, String note, long workTypeID) {
            this.name = name;
            this.value = value;
            this.note = note;
            this.workTypeId = workTypeID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }


        public long getWorkTypeId() {
            return workTypeId;
        }

        public void setWorkTypeId(long workTypeId) {
            this.workTypeId = workTypeId;
        }
    }

    /**
     * Reverses the dot-split date parts with hyphens between them and appends T, the time and
     * :00.000Z. For example, dd.MM.yyyy plus 09:05 yields yyyy-MM-ddT09:05:00.000Z. Only the date
     * is trimmed.
     */
    private static String piFormatDateOLD(String datestring, String timeStr){
        String result="";
        String[] ddmmyyyy = datestring.trim().split("\\.");
        for (int i = ddmmyyyy.length - 1; i>=0; i--){
            result += ddmmyyyy[i];
            if (i != 0){
                result += "-";
            }
        }
        result += "T";
        result += timeStr;
        result += ":00.000Z";
        return result;
    }

    /**
     * Reads the date and time as one dd.MM.yyyy HH:mm value in the default zone and writes it back
     * in that pattern for GMT+03:00. A default zone of GMT+01:00 turns 09:05 into 11:05, and from
     * UTC a 22:30 time rolls over to 01:30 on the next day. A GMT+03:00 default leaves the text
     * unchanged.
     */
    private static String piFormatDate(String datestring, String timeStr) {
        DateFormat parseFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date dt = null;
        try {
            dt = parseFormat.parse(datestring + " " + timeStr);
        } catch (ParseException e) {
            // The parse failure is only printed to stderr, and dt stays null.
            e.printStackTrace();
        }
        DateFormat printFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        printFormat.setTimeZone(TimeZone.getTimeZone("GMT+0300"));
        return printFormat.format(dt);
    }

    /**
     * Assembles DtmBegin, DtmEnd, TaskId, EquipmentId from the equipment's id and User from
     * GlobalScope.authUser's full name, then a QuestionAnswers array. equipment, items, the date
     * and time strings and authUser are all dereferenced and must be set. A JSONException passes
     * through to the caller.
     */
    public String jsonValue() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DtmBegin", piFormatDate(startDate, startTime));
        jsonObject.put("DtmEnd", piFormatDate(finishDate, finishTime));
        jsonObject.put("TaskId", getTaskId());
        jsonObject.put("EquipmentId", equipment.getId());
        jsonObject.put("User", GlobalScope.authUser.getFullName());
        JSONArray questions = new JSONArray();
        for (ParamsForPDF.Item question: items) {
            JSONObject qJson = new JSONObject();
            qJson.put("Question", question.getName());
            qJson.put("Answer", question.getNote());
            qJson.put("IsActive", question.isValue());
            questions.put(qJson);
        }
        // A null otherItems adds nothing. Otherwise its entries follow those of items with the
        // same three keys, and unlike ParamsForKIPPdf no GroupAttr is written.
        if (otherItems != null){
            for (ParamsForPDF.Item question: otherItems) {
                JSONObject qJson = new JSONObject();
                qJson.put("Question", question.getName());
                qJson.put("Answer", question.getNote());
                qJson.put("IsActive", question.isValue());
                questions.put(qJson);
            }
        }
        jsonObject.put("QuestionAnswers", questions);
        return jsonObject.toString();
    }
}
