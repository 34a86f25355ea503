/*
 * Gathers the inputs for one KIP checklist and turns part of them into a JSON string: the facility
 * and work types, the KIP, start and finish dates and times, extra descriptive strings and two
 * lists of question items. Callers fill the object through the long constructor or the setters,
 * then call jsonValue. That method reads the dates, task id, KIP, GlobalScope.authUser and both
 * item lists. Facility, work types, factory number, installation place, diameter and inventory
 * number are held only for the getters and never reach the JSON. Dates pass through piFormatDate,
 * which re-renders them in a fixed GMT+03:00 zone.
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
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

public class ParamsForKIPPdf {
    private Facility facility;
    private List<WorkType> workTypes;
    private WorkType currentWorkType;
    /**
     * Sent as TaskId. When it is null, org.json's put leaves the key out of the output.
     */
    private String taskId;

    private KIP kip;

    /**
     * The start and finish strings are expected as dd.MM.yyyy dates and HH:mm times, the combined
     * pattern that piFormatDate parses.
     */
    private String startDate;
    private String startTime;
    private String finishDate;
    private String finishTime;
    private String factoryNumber;
    private String installationPlace;
    private String diameter;
    private String inventoryN;

    /**
     * Both lists feed QuestionAnswers, items first. items must be non-null when jsonValue runs,
     * while a null otherItems is skipped.
     */
    private List<Item> items;
    private List<Item> otherItems;

    public ParamsForKIPPdf() {
    }

    /**
     * Stores every argument reference as passed, with no copies or null checks. taskId,
     * factoryNumber, installationPlace, diameter and inventoryN stay null until their setters run.
     */
    public ParamsForKIPPdf(Facility facility, List<WorkType> workTypes, WorkType currentWorkType, KIP equipment, String startDate, String startTime, String finishDate, String finishTime, List<Item> items, List<Item> otherItems) {
        this.facility = facility;
        this.workTypes = workTypes;
        this.currentWorkType = currentWorkType;
        this.kip = equipment;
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

    public KIP getKIP() {
        return kip;
    }

    public void setKIP(KIP equipment) {
        this.kip = equipment;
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

    public String getFactoryNumber() {
        return factoryNumber;
    }

    public void setFactoryNumber(String factoryNumber) {
        this.factoryNumber = factoryNumber;
    }

    public String getInstallationPlace(){
        return installationPlace;
    }
    public void setInstallationPlace(String installationPlace){
        this.installationPlace = installationPlace;
    }
    public String getDiameter(){
        return diameter;
    }
    public void setDiameter(String diametr){
        this.diameter = diametr;
    }

    public String getInventoryN() {
        return inventoryN;
    }

    public void setInventoryN(String inventoryN) {
        this.inventoryN = inventoryN;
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
     * One checklist answer. jsonValue sends name as Question, note as Answer, value as IsActive
     * and groupAttr as GroupAttr, while ord and workTypeId stay on the object only.
     */
    public static class Item {
        private String name;
        private boolean value;
        private String note;
        private String groupAttr;
        private String ord;
        private long workTypeId;

        public Item(String name, boolean value, String note, String groupAttr, String ord, long workTypeID) {
            this.name = name;
            this.value = value;
            this.note = note;
            this.groupAttr = groupAttr;
            this.ord = ord;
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

        public void setGroupAttr(String groupAttr) {
            this.groupAttr = groupAttr;
        }

        public String getGroupAttr() {
            return groupAttr;
        }

        public void setOrd(String ord) {
            this.ord = ord;
        }

        public String getOrd() {
            return ord;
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
     * Reverses the dot-separated parts of the trimmed date and joins them with hyphens, then
     * appends T, the untrimmed time and :00.000Z. For example, dd.MM.yyyy with 14:30 gives
     * yyyy-MM-ddT14:30:00.000Z, and a date with no dots passes through whole.
     */
    private static String piFormatDateOld(String datestring, String timeStr){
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
     * Parses date and time together in the JVM default zone, then prints the same instant with the
     * same pattern in GMT+03:00. The output keeps the input's shape but shifts the clock by the
     * zone gap: with a UTC default, 14:30 comes back as 17:30, and with a GMT+03:00 default it is
     * unchanged.
     */
    private static String piFormatDate(String datestring, String timeStr) {
        // Creating new formatters on each call means no SimpleDateFormat instance is shared
        // between calls.
        DateFormat parseFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Date dt = null;
        try {
            dt = parseFormat.parse(datestring + " " + timeStr);
        } catch (ParseException e) {
            // A parse failure is printed to stderr and not rethrown, leaving dt at its null start
            // value.
            e.printStackTrace();
        }
        DateFormat printFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        printFormat.setTimeZone(TimeZone.getTimeZone("GMT+0300"));
        return printFormat.format(dt);
    }

    /**
     * Builds one flat JSON object with DtmBegin and DtmEnd from piFormatDate, TaskId, EquipmentId
     * from the KIP's id and User from GlobalScope.authUser's full name, followed by a
     * QuestionAnswers array. kip, items, the four date and time strings and authUser are all
     * dereferenced, so each must be set. A JSONException from the library propagates to the
     * caller.
     */
    public String jsonValue() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("DtmBegin", piFormatDate(startDate, startTime));
        jsonObject.put("DtmEnd", piFormatDate(finishDate, finishTime));
        jsonObject.put("TaskId", getTaskId());
        jsonObject.put("EquipmentId", kip.getId());
        jsonObject.put("User", GlobalScope.authUser.getFullName());
        JSONArray questions = new JSONArray();
        for (ParamsForKIPPdf.Item question: items) {
            JSONObject qJson = new JSONObject();
            qJson.put("Question", question.getName());
            qJson.put("Answer", question.getNote());
            qJson.put("IsActive", question.isValue());
            qJson.put("GroupAttr", question.getGroupAttr());
            questions.put(qJson);
        }
        // otherItems is optional. Its entries are appended after those of items, in the same array
        // and with the same four keys.
        if (otherItems != null){
            for (ParamsForKIPPdf.Item question: otherItems) {
                JSONObject qJson = new JSONObject();
                qJson.put("Question", question.getName());
                qJson.put("Answer", question.getNote());
                qJson.put("IsActive", question.isValue());
                qJson.put("GroupAttr", question.getGroupAttr());
                questions.put(qJson);
            }
        }
        jsonObject.put("QuestionAnswers", questions);
        return jsonObject.toString();
    }
}
