package org.nornemex.uptg_app;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.nornemex.uptg_app.data.AppDatabase;
import org.nornemex.uptg_app.data.entity.User;
import org.nornemex.uptg_app.data.entity.checklist.Question;
import org.nornemex.uptg_app.util.ParamsForKIPPdf;
import org.nornemex.uptg_app.util.ParamsForPDF;

/**
 * State shared by the screens and services of the app, and its one database and request queue.
 */
public class GlobalScope {
    // пользователь с действующей сессией портала
    public static User authUser;

    // последнее известное состояние сервера
    public static String serverStatus;

    // чек-лист, который заполняется сейчас: КИПиА / ЧРП или насос / электродвигатель
    public static boolean isKip;
    public static ParamsForPDF paramsForPDF;
    public static ParamsForKIPPdf paramsForKIPPDF;
    public static List<Question> questionList;

    // адрес портала; настройка uptg.portal, по умолчанию портал на этом компьютере
    public static String defaultUrl = System.getProperty("uptg.portal", "http://localhost:8080");

    // куда отправляются запросы данных (PortalRequest.defaultDataRequest)
    public static String url = defaultUrl + "/rtdm/data";

    // web-part портала (webPartId запроса)
    public static final String fullEquipmentList = "fullEquipmentList";
    public static final String getDictVrM = "getDictVrM";
    public static final String getDictVrE = "getDictVrE";
    public static final String getDictVrVFD = "getDictVrVFD";
    public static final String taskAndQuestions = "taskAndQuestions";
    public static final String checkAdd = "checkAdd";
    public static final String checkKIPAdd = "checkKIPAdd";
    public static final String incorrectJoinAdd = "incorrectJoinAdd";

    private static AppDatabase db;
    private static RequestQueue req;

    public static synchronized AppDatabase getDb(Context context) {
        if (db == null) {
            db = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "uptg").build();
        }
        return db;
    }

    public static synchronized RequestQueue getReq(Context context) {
        if (req == null) {
            req = Volley.newRequestQueue(context.getApplicationContext());
        }
        return req;
    }
}
