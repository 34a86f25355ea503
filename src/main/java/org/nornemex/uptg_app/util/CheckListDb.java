/*
 * Collects the entities parsed in one synchronisation so they can be handed over together. Each
 * list starts as an empty ArrayList, so a getter returns null only after its setter was given
 * null. Getters return the held lists themselves, so adding to a returned list changes this
 * object, and setters keep the list they are given.
 */
package org.nornemex.uptg_app.util;

import java.util.ArrayList;
import java.util.List;

import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;

/**
 * Everything one synchronization gathers from the portal, stored at once by
 * MakeChecklistDao.sync. A list that was never set is empty.
 */
public class CheckListDb {
    /**
     * Units hold a foreign key to Facility.pid with cascade delete, so the facilities must be
     * stored before any unit that refers to them.
     */
    private List<Facility> facilities = new ArrayList<>();
    /**
     * Unit.parse leaves facilityId at 0, so each unit here needs the pid of one of the facilities
     * set on it before storing.
     */
    private List<Unit> units = new ArrayList<>();
    private List<KIP> kips = new ArrayList<>();
    private List<Equipment> equipments = new ArrayList<>();
    private List<WorkType> workTypes = new ArrayList<>();
    private List<Task> tasks = new ArrayList<>();
    private List<Question> questions = new ArrayList<>();

    public List<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<Facility> facilities) {
        this.facilities = facilities;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void setUnits(List<Unit> units) {
        this.units = units;
    }

    public List<KIP> getKIPs() {
        return kips;
    }

    public void setKIPs(List<KIP> kips) {
        this.kips = kips;
    }

    public List<Equipment> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<Equipment> equipments) {
        this.equipments = equipments;
    }

    public List<WorkType> getWorkTypes() {
        return workTypes;
    }

    public void setWorkTypes(List<WorkType> workTypes) {
        this.workTypes = workTypes;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * A Question's taskId holds the pid of a Task row, so a question added here without its task
     * points to no stored task.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
