/*
 * Lets the signed-in user edit their sync settings and wipe local data. onCreate fills two
 * spinners (check period in seconds, sync period in hours) and two switches from the inherited
 * currentUser. Each listener writes the changed value back onto that shared object and saves it
 * through AuthActivity.authService.asyncUpdate. The auto-sync switch also enables or disables the
 * sync period spinner. onClickClearData asks for the user's password and then for a second
 * confirmation before deleting reference tables, sync history and users on a background thread and
 * sending the user back to AuthActivity.
 */
package org.nornemex.uptg_app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.nornemex.uptg_app.data.dao.SyncDao;
import org.nornemex.uptg_app.data.dao.UserDao;
import org.nornemex.uptg_app.data.dao.checklist.MakeChecklistDao;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.network.NotificationEventReceiver;

public class SettingsActivity extends BaseActivity {

    /**
     * Application context kept statically so getAppContext and the clear-data callbacks can reach
     * it; it stays null until the first onCreate of this activity runs.
     */
    private static Context context;

    private UserDao userStorage;
    private SyncDao syncStorage;
    private MakeChecklistDao checklistDaoStorage;
    private Switch rememberMeSwitch = null;
    private Spinner checkPeriodSpinner = null;
    private Switch autoSyncSwitch = null;
    private Spinner syncPeriodSpinner = null;
    private Switch syncJournalSwitch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.settings);
        context = getApplicationContext();

        //check period spinner
        String[] seconds = {"30", "60", "90", "120", "200", "300"};

        // Choices are whole seconds as text, and the selected text is parsed back to an int, so
        // every entry must stay a plain number.
        checkPeriodSpinner = findViewById(R.id.checkPeriod);
        ArrayAdapter<String> checkAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, seconds);
        checkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkPeriodSpinner.setAdapter(checkAdapter);
        // The stored period is matched as text: a check period of 90 becomes "90" and selects
        // position 2, while a value missing from the list makes getPosition return -1.
        checkPeriodSpinner.setSelection(checkAdapter.getPosition(currentUser.getCheckPeriod().toString()));

        AdapterView.OnItemSelectedListener checkItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection writes the parsed value onto the shared currentUser and saves it
                // asynchronously, so other screens reading currentUser see the new value at once.
                String item = (String) parent.getItemAtPosition(position);
                currentUser.setCheckPeriod(Integer.parseInt(item));
                AuthActivity.authService.asyncUpdate(currentUser);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        checkPeriodSpinner.setOnItemSelectedListener(checkItemSelectedListener);

        //auto-sync switch

        autoSyncSwitch = findViewById(R.id.autoSync);
        // The saved state is applied before the listener is attached, so initialising the switch
        // neither saves the user again nor touches syncPeriodSpinner, which is only assigned
        // further down.
        autoSyncSwitch.setChecked(currentUser.getAutoSync());
        autoSyncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentUser.setAutoSync(isChecked);
                AuthActivity.authService.asyncUpdate(currentUser);

                // Keeps the sync period spinner usable only while auto-sync is on; the lines below
                // apply the same rule when the screen is created.
                syncPeriodSpinner.setFocusable(isChecked);
                syncPeriodSpinner.setEnabled(isChecked);
            }
        });

        // sync period spinner
        String[] hours = {"1", "2", "6", "12", "24"};

        syncPeriodSpinner = findViewById(R.id.syncPeriod);
        syncPeriodSpinner.setFocusable(currentUser.getAutoSync());
        syncPeriodSpinner.setEnabled(currentUser.getAutoSync());
        ArrayAdapter<String> syncAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hours);
        syncAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        syncPeriodSpinner.setAdapter(syncAdapter);
        // Uses the same text lookup as the check period, so a sync period of 6 hours selects
        // position 2.
        syncPeriodSpinner.setSelection(syncAdapter.getPosition(currentUser.getSyncPeriod().toString()));

        AdapterView.OnItemSelectedListener syncItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Hours are stored as the parsed integer, so choosing "12" stores 12.
                currentUser.setSyncPeriod(Integer.parseInt(item));
                AuthActivity.authService.asyncUpdate(currentUser);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        syncPeriodSpinner.setOnItemSelectedListener(syncItemSelectedListener);

        // sync journal switch
        syncJournalSwitch = findViewById(R.id.syncJournal);
        // As with the auto-sync switch, the state is set before the listener so startup does not
        // trigger a save; SynchronizationActivity reads this flag to decide whether its journal is
        // visible.
        syncJournalSwitch.setChecked(currentUser.getSyncJournal());
        syncJournalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentUser.setSyncJournal(isChecked);
                AuthActivity.authService.asyncUpdate(currentUser);
            }
        });

        context = getApplicationContext();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on every stop means leaving this screen discards it, and coming back always
        // builds a fresh instance from currentUser.
        finish();
    }

    /**
     * Returns null until some SettingsActivity has been created in this process.
     */
    public static Context getAppContext() {
        return SettingsActivity.context;
    }

    /**
     * Button handler for clearing local data through two dialogs, a password check and then a
     * warning; nothing is deleted unless both are confirmed.
     */
    public void onClickClearData(View v) {
        final SettingsActivity activity = this;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Вы уверены, что хотите очистить БД?");
        alert.setMessage("Введите пароль");

        // Masked text input placed inside the dialog; the password input variation together with
        // the transformation method hides the typed characters.
        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        alert.setView(passwordInput);

        alert.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String passwordFromUser = passwordInput.getText().toString();

                // The entry must equal the stored password exactly; on any mismatch the dialog
                // just closes, with no message and no deletion.
                if (currentUser.getPassword().equals(passwordFromUser)) {
                    AlertDialog.Builder checkAlert = new AlertDialog.Builder(activity);
                    checkAlert.setTitle("Неотправленные чек-листы будут удалены!");
                    checkAlert.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The DAOs are fetched only at this point, from the static application
                            // context, so these fields stay unset until the user confirms.
                            checklistDaoStorage = GlobalScope.getDb(SettingsActivity.context).checklistDao();
                            syncStorage = GlobalScope.getDb(SettingsActivity.context).syncDao();
                            userStorage = GlobalScope.getDb(SettingsActivity.context).userDao();
                            // Deletion runs off the UI thread through AsyncTask's executor and is
                            // not awaited, so AuthActivity below may start while rows are still
                            // being removed.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Reference tables are cleared by bulk calls first; then
                                    // history and users are removed row by row from full listings.
                                    checklistDaoStorage.nukeFaciliites();
                                    checklistDaoStorage.nukeUnits();
                                    checklistDaoStorage.nukeEquipment();
                                    checklistDaoStorage.nukeWorkType();
                                    checklistDaoStorage.nukeQuestion();

                                    for (History line : syncStorage.getAll()) {
                                        syncStorage.delete(line);
                                    }

                                    // Deleting every user row means no local user remains once the
                                    // task finishes.
                                    for (User user : userStorage.getAll()) {
                                        userStorage.delete(user);
                                    }
                                }
                            });
                            // After the deletion task is queued, the user is sent to AuthActivity,
                            // and the alarm managed by NotificationEventReceiver is cancelled.
                            Intent intent = new Intent(context, AuthActivity.class);
                            startActivity(intent);

                            //отключение alarm система
                            NotificationEventReceiver.cancelAlarm(getApplicationContext());
                        }
                    });
                    checkAlert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining the warning opens a new SettingsActivity instead of only
                            // dismissing the dialog.
                            Intent intent = new Intent(context, SettingsActivity.class);
                            startActivity(intent);
                        }
                    });

                    checkAlert.show();
                }
            }
        });

        // Cancelling at the password step only closes the dialog.
        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();
    }
}
