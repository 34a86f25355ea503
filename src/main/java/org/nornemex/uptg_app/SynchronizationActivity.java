/*
 * Shows server reachability and synchronization state and lets the user run a full sync. onCreate
 * probes the server through checkServer and observes the latest sync History, and it attempts a
 * sync at once when no history exists. checkServer turns status messages from SyncService into
 * screen labels and the shared GlobalScope.serverStatus. When the server reports an unauthorized
 * user, it falls back to repeatLogin with the stored credentials. sync only starts while that
 * shared status reads available, and log appends every step to the on-screen journal.
 */
package org.nornemex.uptg_app;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Date;

import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.sync.History;
import org.nornemex.uptg_app.services.AuthService;
import org.nornemex.uptg_app.services.SyncService;

public class SynchronizationActivity extends BaseActivity {

    /**
     * Both services are created for each activity instance, and their LiveData results are
     * observed with this activity as lifecycle owner, so callbacks stop once it is destroyed.
     */
    private SyncService syncService;
    private AuthService authService;

    private TextView serverStatusLabel;
    private TextView syncStatusLabel;
    private TextView serverStatusNavLabel;

    private ImageButton checkServerButton;
    private ImageButton syncButton;

    private ProgressBar progressBar;
    private TextView syncJournalTextView;
    private TextView syncJournalLabelTextView;
    private TextView lastSyncLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseLayout(R.layout.sync);

        //создание вспомогательных сервисов
        syncService = new SyncService(this);
        authService = new AuthService(this);

        //поиск view элементов
        this.serverStatusLabel = findViewById(R.id.serverStatus);
        this.serverStatusNavLabel = findViewById(R.id.serverStatusDrawer);
        this.syncStatusLabel = findViewById(R.id.syncStatus);

        //поиск journal
        syncJournalLabelTextView = findViewById(R.id.syncJournalLabel);
        // The journal is shown only when the user enabled it in settings; INVISIBLE keeps its
        // space in the layout, and log keeps writing into it either way.
        syncJournalLabelTextView.setVisibility(currentUser.getSyncJournal() ? View.VISIBLE : View.INVISIBLE);

        syncJournalTextView = findViewById(R.id.syncJournal);
        syncJournalTextView.setVisibility(currentUser.getSyncJournal() ? View.VISIBLE : View.INVISIBLE);

        //поиск подписи синхронизации
        lastSyncLabel = findViewById(R.id.lastSync);

        //кнопки по проверке состояния и синхронизации
        this.checkServerButton = findViewById(R.id.serverAvailableButton);
        this.syncButton = findViewById(R.id.syncButton);

        //progress bar
        progressBar = findViewById(R.id.progressBar);

        // Called with a null view because the same method also serves as the check-server button
        // handler; it sets serverStatus, which sync depends on.
        checkServer(null);

        // The observer fires on each change of the latest history row; lastUpdate is read as epoch
        // milliseconds and shown as day.month.year with 24-hour time.
        syncService.getLastSynchronization().observe(this, new Observer<History>() {
            @Override
            public void onChanged(@Nullable History line) {
                if (line != null) {
                    Date date = new Date(line.getLastUpdate());

                    lastSyncLabel.setText(DateFormat.format("dd.MM.yyyy HH:mm", date));
                } else {
                    // A null row means no sync has happened yet, so a first sync is attempted
                    // right away; it does nothing unless serverStatus already reads available.
                    lastSyncLabel.setText("Синхронизации еще не\n" + "производились");

                    sync(null);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means returning to this screen recreates it and repeats the server
        // check.
        finish();
    }

    /**
     * Each call registers a new observer on the LiveData returned by checkServers. Messages are
     * matched by exact text, including spaces and line breaks, and any other text or null leaves
     * the screen unchanged.
     */
    public void checkServer(View view) {
        log("Проверка доступности сервера...");
        syncService.checkServers().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                if (message != null) {
                    switch (message) {
                        // Reachable but unauthorized: the status is set to unavailable, and
                        // repeatLogin disables the sync button until re-authorization succeeds.
                        case ("Сервер доступен. \nПользователь не авторизован"): {
                            GlobalScope.serverStatus = "Сервер не доступен";
                            serverStatusLabel.setText(GlobalScope.serverStatus);
                            serverStatusNavLabel.setText(GlobalScope.serverStatus);
                            syncStatusLabel.setText("не доступна");
                            repeatLogin();

                            break;
                        }
                        case ("Сервер доступен"): {
                            log("Сервер подключен");
                            syncButton.setEnabled(true);
                            GlobalScope.serverStatus = "Сервер доступен";
                            serverStatusLabel.setText(GlobalScope.serverStatus);
                            serverStatusNavLabel.setText(GlobalScope.serverStatus);
                            syncStatusLabel.setText("доступна");
                            Log.i("Good cookie", "cookie received");
                            break;
                        }
                        // No connection disables the sync button; the plain unavailable case below
                        // updates the labels but leaves the button as it was.
                        case ("Сервер не доступен. \n Нет соединения"): {
                            syncButton.setEnabled(false);
                            GlobalScope.serverStatus = "Сервер не доступен";
                            serverStatusLabel.setText(GlobalScope.serverStatus);
                            serverStatusNavLabel.setText(GlobalScope.serverStatus);
                            syncStatusLabel.setText("не доступна");
                            break;
                        }
                        case ("Сервер не доступен"): {
                            log("Сервер не доступен");
                            GlobalScope.serverStatus = "Сервер не доступен";
                            serverStatusLabel.setText(GlobalScope.serverStatus);
                            serverStatusNavLabel.setText(GlobalScope.serverStatus);
                            syncStatusLabel.setText("не доступна");
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * remoteAuthorization may throw IOException before returning LiveData; in that case only the
     * main label changes, and the button stays disabled from the first line.
     */
    private void repeatLogin() {
        syncButton.setEnabled(false);
        log("Ошибка: пользователь не авторизован");
        try {
            log("Попытка повторной авторизации");
            authService.remoteAuthorization(currentUser, currentUser.getLogin(), currentUser.getPassword()).observe(this, new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    // A non-null user means success: the shared status is set back to available,
                    // which lets sync proceed, and the returned user becomes GlobalScope.authUser.
                    if (user != null) {
                        GlobalScope.serverStatus = "Сервер доступен";
                        serverStatusLabel.setText("Сервер доступен");
                        serverStatusNavLabel.setText("Сервер доступен");
                        syncStatusLabel.setText("доступна");
                        log("Успешная авторизация");
                        syncButton.setEnabled(true);
                        GlobalScope.authUser = user;
                    } else {
                        log("Не удалось авторизоваться");
                        serverStatusLabel.setText("Сервер доступен. \nПользователь не авторизован");
                        serverStatusNavLabel.setText("Сервер не доступен");
                        syncButton.setEnabled(false);
                    }
                }
            });
        } catch (IOException ex) {
            log("Не удается подключиться к серверу");
            serverStatusLabel.setText("Сервер не доступен");

        }
    }

    /**
     * Also the sync button handler; the check against the shared status is what stops the
     * automatic first sync in onCreate when the server has not yet been confirmed available.
     */
    public void sync(View view) {

        if (GlobalScope.serverStatus == "Сервер доступен") {
            log("Синхронизация запущена...");
            // The bar is moved to 30 before starting; fullSynchronization receives the bar to
            // drive the rest of the progress, and each message it emits is logged.
            progressBar.setProgress(30);

            syncService.fullSynchronization(progressBar).observe(this, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    log(s);
                }
            });
        }
    }

    /**
     * Rebuilds the whole journal text on each call, putting the new entry on its own line after
     * everything logged so far.
     */
    private void log(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(syncJournalTextView.getText());
        sb.append("\n" + text);
        syncJournalTextView.setText(sb.toString());
    }
}
