/*
 * Every database read goes through load, which runs a query on a background thread and passes the
 * result to a callback on the main thread. The choices cascade: picking a facility loads its units
 * or its instruments, and picking a unit loads its equipment. Each new device list rebuilds the
 * device spinner and selects its first entry. The current choice lives in the index fields and the
 * device fields, which fillChecklist and reportIncorrectInventNumber read. fillChecklist loads the
 * task and questions in the background, and openChecklist then builds the PDF parameters from them
 * on the main thread.
 */
package org.nornemex.uptg_app;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.nornemex.uptg_app.data.dao.WorkDao;
import org.nornemex.uptg_app.data.dao.checklist.FacilityDao;
import org.nornemex.uptg_app.data.entity.checklist.Equipment;
import org.nornemex.uptg_app.data.entity.checklist.Facility;
import org.nornemex.uptg_app.data.entity.checklist.KIP;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.data.entity.checklist.Task;
import org.nornemex.uptg_app.data.entity.checklist.Unit;
import org.nornemex.uptg_app.data.entity.checklist.WorkType;
import org.nornemex.uptg_app.data.entity.sync.RequestIncorrectInventNumber;
import org.nornemex.uptg_app.ui.EditTextTimePicker;
import org.nornemex.uptg_app.ui.SpinnerRealization;
import org.nornemex.uptg_app.util.Consumer;
import org.nornemex.uptg_app.util.ParamsForKIPPdf;
import org.nornemex.uptg_app.util.ParamsForPDF;

/**
 * Makes a checklist for the section given in the "equipmentSection" extra: the facility, the unit
 * and its equipment (pump, motor) or the facility's instruments (KIPiA, frequency drive), the work
 * type, the dates and times. Fills GlobalScope for FillChecklistActivity.
 */
public class MakingChecklistActivity extends BaseActivity {
    /**
     * Joined with a section name it gives the stored item type; for example, "Оборудование." +
     * PUMP is the item type used to fetch the pumps of a unit.
     */
    private static final String ITEM_TYPE_PREFIX = "Оборудование.";
    /**
     * Section names compared with the "equipmentSection" extra; VFD and KIPIA send the screen down
     * the instrument path.
     */
    private static final String VFD = "Частотно-регулируемый привод";
    private static final String KIPIA = "КИПиА";
    private static final String PUMP = "Насос";
    private static final String ENGINE = "Электродвигатель";

    private FacilityDao facilityDao;
    private WorkDao workDao;

    private String section;
    // КИПиА и ЧРП берутся из KIP объекта, насосы и двигатели из Equipment агрегата
    private boolean kip;

    private List<Facility> facilities = new ArrayList<>();
    private List<Unit> units = new ArrayList<>();
    private List<Equipment> equipments = new ArrayList<>();
    private List<KIP> kips = new ArrayList<>();
    private List<WorkType> workTypes = new ArrayList<>();
    /**
     * Positions chosen in the spinners. Each indexes the matching list above, and deviceIndex
     * indexes kips or equipments depending on kip.
     */
    private int facilityIndex;
    private int unitIndex;
    private int deviceIndex;
    private int workTypeIndex;
    /**
     * Written by the background query in fillChecklist and read in openChecklist, which runs after
     * it; null when no task matches.
     */
    private String taskId;

    // выбранный прибор или оборудование; deviceId null, пока выбирать нечего
    private String deviceId;
    /**
     * Only written when a device exists, so after deviceId turns null they keep the previous
     * device's values.
     */
    private String deviceInventoryN;
    private String deviceItemType;
    private String deviceBrandId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.making_checklist);

        section = getIntent().getStringExtra("equipmentSection");
        setTitle(section);
        // Instruments hang directly on a facility, so for these two sections the unit spinner is
        // hidden.
        kip = VFD.equals(section) || KIPIA.equals(section);
        findViewById(R.id.unitSpinner).setVisibility(kip ? View.GONE : View.VISIBLE);

        facilityDao = GlobalScope.getDb(this).facilityDao();
        workDao = GlobalScope.getDb(this).workDao();

        // Both date fields start at today's date in day.month.year form.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        ((EditText) findViewById(R.id.startDate)).setText(today);
        ((EditText) findViewById(R.id.finishDate)).setText(today);
        new EditTextTimePicker(this, R.id.startTime, true);
        new EditTextTimePicker(this, R.id.finishTime, true);

        // Maps the section to the key passed to getWorkTypes: PUMP gives 1, ENGINE 2, KIPIA 3, and
        // any other section, VFD included, gives 4.
        final int equipmentType = PUMP.equals(section) ? 1 : ENGINE.equals(section) ? 2 : KIPIA.equals(section) ? 3 : 4;
        // Work types and facilities load in two separate background tasks, and each fills its own
        // spinner when done.
        load(new Callable<List<WorkType>>() {
            @Override
            public List<WorkType> call() {
                return workDao.getWorkTypes(equipmentType);
            }
        }, new Consumer<List<WorkType>>() {
            @Override
            public void accept(List<WorkType> loaded) {
                workTypes = loaded;
                // A fresh list restarts the choice at its first work type.
                workTypeIndex = 0;
                List<String> names = new ArrayList<>();
                for (WorkType w : loaded) {
                    names.add(w.getName());
                }
                new SpinnerRealization(R.id.workTypeSpinner, MakingChecklistActivity.this, names, new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) {
                        workTypeIndex = position;
                    }
                });
            }
        });
        load(new Callable<List<Facility>>() {
            @Override
            public List<Facility> call() {
                return facilityDao.getAll();
            }
        }, new Consumer<List<Facility>>() {
            @Override
            public void accept(List<Facility> loaded) {
                facilities = loaded;
                // An empty list still builds an empty spinner and calls selectFacility(0), which
                // then returns at once.
                if (loaded.isEmpty()) {
                    Toast.makeText(MakingChecklistActivity.this,
                            "Нет данных: выполните синхронизацию", Toast.LENGTH_LONG).show();
                }
                List<String> names = new ArrayList<>();
                for (Facility f : loaded) {
                    names.add(f.getName());
                }
                new SpinnerRealization(R.id.facilitySpinner, MakingChecklistActivity.this, names, new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) {
                        // When the spinner reports the facility already chosen, nothing is
                        // reloaded.
                        if (position != facilityIndex) {
                            selectFacility(position);
                        }
                    }
                });
                // Selects the first facility directly, so its units or instruments load without
                // waiting for a spinner event.
                selectFacility(0);
            }
        });
    }

    private void selectFacility(int position) {
        // The index is stored before the empty check so it follows the spinner.
        facilityIndex = position;
        if (facilities.isEmpty()) {
            return;
        }
        final long facilityId = facilities.get(position).getPid();
        if (kip) {
            load(new Callable<List<KIP>>() {
                @Override
                public List<KIP> call() {
                    // ЧРП отдельно, остальные приборы объекта - КИПиА
                    List<KIP> sectionKips = new ArrayList<>();
                    for (KIP k : facilityDao.getKIPs(facilityId)) {
                        // Keeps a KIP when "is a frequency drive" matches "section is VFD". With
                        // section VFD, a KIP whose item type is
                        // "Оборудование.Частотно-регулируемый привод" gives true == true and is
                        // kept. With section KIPIA the same KIP gives true == false and is
                        // dropped, while every other item type is kept.
                        if ((ITEM_TYPE_PREFIX + VFD).equals(k.getItemType()) == VFD.equals(section)) {
                            sectionKips.add(k);
                        }
                    }
                    return sectionKips;
                }
            }, new Consumer<List<KIP>>() {
                @Override
                public void accept(List<KIP> loaded) {
                    // kips is replaced before showDevices because selectDevice reads it.
                    kips = loaded;
                    List<String> names = new ArrayList<>();
                    for (KIP k : loaded) {
                        names.add(k.getDescription());
                    }
                    showDevices(names);
                }
            });
        } else {
            load(new Callable<List<Unit>>() {
                @Override
                public List<Unit> call() {
                    return facilityDao.getUnits(facilityId);
                }
            }, new Consumer<List<Unit>>() {
                @Override
                public void accept(List<Unit> loaded) {
                    units = loaded;
                    List<String> names = new ArrayList<>();
                    for (Unit u : loaded) {
                        names.add(u.getDescription());
                    }
                    new SpinnerRealization(R.id.unitSpinner, MakingChecklistActivity.this, names, new Consumer<Integer>() {
                        @Override
                        public void accept(Integer position) {
                            if (position != unitIndex) {
                                selectUnit(position);
                            }
                        }
                    });
                    // Loads the equipment of the first unit, as selectFacility(0) does one level
                    // up.
                    selectUnit(0);
                }
            });
        }
    }

    private void selectUnit(int position) {
        unitIndex = position;
        if (units.isEmpty()) {
            // With no units the device list is emptied, so selectDevice finds nothing and deviceId
            // stays null.
            equipments = new ArrayList<>();
            showDevices(new ArrayList<String>());
            return;
        }
        final long unitId = units.get(position).getPid();
        load(new Callable<List<Equipment>>() {
            @Override
            public List<Equipment> call() {
                // Only equipment of this unit whose item type matches the section, e.g.
                // "Оборудование.Насос" for pumps.
                return facilityDao.getEquipments(unitId, ITEM_TYPE_PREFIX + section);
            }
        }, new Consumer<List<Equipment>>() {
            @Override
            public void accept(List<Equipment> loaded) {
                equipments = loaded;
                List<String> names = new ArrayList<>();
                for (Equipment e : loaded) {
                    names.add(e.getDescription());
                }
                showDevices(names);
            }
        });
    }

    private void showDevices(List<String> names) {
        // The device spinner is rebuilt for every new list.
        new SpinnerRealization(R.id.deviceSpinner, this, names, new Consumer<Integer>() {
            @Override
            public void accept(Integer position) {
                selectDevice(position);
            }
        });
        // Position 0 is selected even for an empty list, so the device fields and the label match
        // the new list.
        selectDevice(0);
    }

    private void selectDevice(int position) {
        deviceIndex = position;
        // Cleared first: a position past the end of the list, as 0 is for an empty one, leaves it
        // null. fillChecklist and reportIncorrectInventNumber then show the sync message.
        deviceId = null;
        if (kip && position < kips.size()) {
            KIP k = kips.get(position);
            deviceId = k.getId();
            deviceInventoryN = k.getInventoryN();
            deviceItemType = k.getItemType();
            // The brand value is turned into text because the task and question lookups take it as
            // a string.
            deviceBrandId = String.valueOf(k.getBrandValue());
        } else if (!kip && position < equipments.size()) {
            Equipment e = equipments.get(position);
            deviceId = e.getId();
            deviceInventoryN = e.getInventoryN();
            deviceItemType = e.getItemType();
            deviceBrandId = String.valueOf(e.getBrandValue());
        }
        TextView inventoryNumber = findViewById(R.id.inventoryNumber);
        // Blank when no device is chosen or the device has no inventory number.
        inventoryNumber.setText(deviceId != null && deviceInventoryN != null ? "Инв. №: " + deviceInventoryN : "");
    }

    /**
     * Reads the task and the questions of every work type for the chosen device, then opens the
     * checklist with the questions of the chosen work type.
     */
    public void fillChecklist(View view) {
        // Without a device or a work type there is nothing to build a checklist from.
        if (deviceId == null || workTypes.isEmpty()) {
            Toast.makeText(this, "Нет данных: выполните синхронизацию", Toast.LENGTH_LONG).show();
            return;
        }
        // Fields are copied into locals so the background query uses the choice at the moment of
        // the tap, even if a spinner changes before it runs.
        final String itemType = deviceItemType;
        final String brandId = deviceBrandId;
        final List<WorkType> types = workTypes;
        final WorkType current = types.get(workTypeIndex);
        load(new Callable<List<List<Question>>>() {
            @Override
            public List<List<Question>> call() {
                // A task is looked up only for the chosen work type, but questions are read for
                // every type, so entry i of the result belongs to types.get(i).
                Task task = workDao.getTask(current.getId(), itemType, brandId);
                // Set on the background thread; openChecklist reads it after onPostExecute hands
                // over the questions.
                taskId = task != null ? task.getId() : null;
                List<List<Question>> questions = new ArrayList<>();
                for (WorkType workType : types) {
                    questions.add(workDao.getQuestions(workType.getId(), itemType, brandId));
                }
                return questions;
            }
        }, new Consumer<List<List<Question>>>() {
            @Override
            public void accept(List<List<Question>> questions) {
                openChecklist(types, current, questions);
            }
        });
    }

    private void openChecklist(List<WorkType> types, WorkType current, List<List<Question>> questions) {
        // Dates and times are read from the fields now, after the background query, as plain text.
        Facility facility = facilities.get(facilityIndex);
        String startDate = text(R.id.startDate);
        String startTime = text(R.id.startTime);
        String finishDate = text(R.id.finishDate);
        String finishTime = text(R.id.finishTime);
        // current was taken from types, so this finds its position and picks its questions from
        // the parallel list.
        int currentIndex = types.indexOf(current);

        GlobalScope.questionList = questions.get(currentIndex);
        GlobalScope.isKip = kip;
        if (kip) {
            // вопросы остальных видов работ идут в PDF без ответов
            List<ParamsForKIPPdf.Item> otherItems = new ArrayList<>();
            // Every question of every other work type becomes an unanswered item tagged with the
            // id of the type it came from. For instruments, the item also carries the question's
            // group attribute and order.
            for (int i = 0; i < types.size(); i++) {
                if (i == currentIndex) {
                    continue;
                }
                for (Question q : questions.get(i)) {
                    otherItems.add(new ParamsForKIPPdf.Item(q.getName(), false, "", q.getGroupAttr(), q.getOrd(), types.get(i).getId()));
                }
            }
            KIP device = kips.get(deviceIndex);
            // The answered items start as an empty list.
            ParamsForKIPPdf params = new ParamsForKIPPdf(facility, types, current, device, startDate, startTime,
                    finishDate, finishTime, new ArrayList<ParamsForKIPPdf.Item>(), otherItems);
            params.setTaskId(taskId);
            // Serial number, location, diameter and inventory number are copied from the chosen
            // instrument.
            params.setFactoryNumber(device.getSn());
            params.setInstallationPlace(device.getLocation());
            params.setDiameter(device.getDiameter());
            params.setInventoryN(device.getInventoryN());
            GlobalScope.paramsForKIPPDF = params;
        } else {
            // Same walk as for instruments, with items that carry only the name, the flag, the
            // text and the type id.
            List<ParamsForPDF.Item> otherItems = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                if (i == currentIndex) {
                    continue;
                }
                for (Question q : questions.get(i)) {
                    otherItems.add(new ParamsForPDF.Item(q.getName(), false, "", types.get(i).getId()));
                }
            }
            // The chosen unit supplies the pump number of the parameters.
            Unit unit = units.get(unitIndex);
            ParamsForPDF params = new ParamsForPDF(facility, types, current, equipments.get(deviceIndex), unit,
                    startDate, startTime, finishDate, finishTime, new ArrayList<ParamsForPDF.Item>(), otherItems);
            params.setTaskId(taskId);
            params.setPumpNumber(unit.getNumber());
            GlobalScope.paramsForPDF = params;
        }
        // FillChecklistActivity reads what was just put into GlobalScope.
        startActivity(new Intent(this, FillChecklistActivity.class));
    }

    /**
     * Reports the shown device's inventory number as wrong. When the portal can't be reached, the
     * report is kept and sent later by the background work.
     */
    public void reportIncorrectInventNumber(View view) throws JSONException {
        if (deviceId == null) {
            Toast.makeText(this, "Нет данных: выполните синхронизацию", Toast.LENGTH_LONG).show();
            return;
        }
        // The report names the device by id, repeats the inventory number shown and adds the
        // signed-in user's full name from GlobalScope.authUser.
        JSONObject report = new JSONObject();
        report.put("EquipmentId", deviceId);
        report.put("InventoryN", deviceInventoryN);
        report.put("User", GlobalScope.authUser.getFullName());
        // Kept as text so the same report can be stored when sending fails.
        final String data = report.toString();

        syncService.sendIncorrectInventNumber(data).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean sent) {
                // A true result ends here. Otherwise the report goes to local storage, and the
                // user is told once it is saved.
                if (sent) {
                    Toast.makeText(MakingChecklistActivity.this,
                            "Сообщение о неверном инвентарном номере отправлено", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    syncService.saveIncorrectInventNumberTransaction(data).observe(MakingChecklistActivity.this, new Observer<RequestIncorrectInventNumber>() {
                        @Override
                        public void onChanged(@Nullable RequestIncorrectInventNumber saved) {
                            Toast.makeText(MakingChecklistActivity.this,
                                    "Не удалось отправить на сервер, сохранено в локальном хранилище", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (JSONException e) {
                    // A report that can't be turned into a stored request is only logged.
                    Log.e("can't save report", e.getMessage());
                }
            }
        });
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    // запрос к базе в фоне, результат в главном потоке
    private <T> void load(final Callable<T> query, final Consumer<T> onLoaded) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                try {
                    return query.call();
                } catch (Exception e) {
                    // doInBackground can't throw checked exceptions, so any failure is rethrown
                    // unchecked, and onLoaded then never runs.
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onPostExecute(T result) {
                onLoaded.accept(result);
            }
        }.execute();
    }
}
