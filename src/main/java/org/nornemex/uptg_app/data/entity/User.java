/*
 * Holds one account row in Room's User table: credentials, name fields, mail, the portal session
 * cookie and per-user settings for server checks and synchronisation. Room builds rows through the
 * no-argument constructor and the setters, while app code can fill the credentials and settings in
 * one call with the ignored constructor.
 */
package org.nornemex.uptg_app.data.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * A user of the app with the portal session cookie and the settings kept for them. The settings
 * columns allow NULL, so they are boxed types.
 */
@Entity
public class User {
    /**
     * With autoGenerate, an id of 0 at insert lets Room assign the next value, and the column is
     * named uid, so raw queries must use that name rather than id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uid")
    private long id;

    private String login;

    /**
     * The three name columns are stored in snake_case (first_name, last_name, full_name), while
     * every other field keeps its field name as its column name.
     */
    @ColumnInfo(name = "first_name")
    private String firstName;

    @ColumnInfo(name = "last_name")
    private String lastName;

    private String password;

    @ColumnInfo(name = "full_name")
    private String fullName;

    private String mail;

    /**
     * Null means the setting was never chosen, and unboxing getRememberMe() into a boolean throws
     * NullPointerException in that case; the same holds for the other Boolean and Integer
     * settings.
     */
    private Boolean rememberMe;

    // Период проверки сервера, в секундах
    private Integer checkPeriod;

    private Boolean autoSync;

    // Период синхронизации, в часах
    private Integer syncPeriod;

    private Boolean syncJournal;

    /**
     * Neither constructor sets it, so it stays null until setCookie is called.
     */
    private String cookie;

    public User() {
    }

    /**
     * Leaves id at 0, so inserting the result gets a generated uid, and leaves firstName,
     * lastName, fullName, mail and cookie null.
     */
    @Ignore
    public User(String login, String password, Boolean rememberMe, Integer checkPeriod, Boolean autoSync,
                Integer syncPeriod, Boolean syncJournal) {
        this.login = login;
        this.password = password;
        this.rememberMe = rememberMe;
        this.checkPeriod = checkPeriod;
        this.autoSync = autoSync;
        this.syncPeriod = syncPeriod;
        this.syncJournal = syncJournal;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Boolean getRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(Boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public Integer getCheckPeriod() {
        return checkPeriod;
    }

    public void setCheckPeriod(Integer checkPeriod) {
        this.checkPeriod = checkPeriod;
    }

    public Boolean getAutoSync() {
        return autoSync;
    }

    public void setAutoSync(Boolean autoSync) {
        this.autoSync = autoSync;
    }

    public Integer getSyncPeriod() {
        return syncPeriod;
    }

    public void setSyncPeriod(Integer syncPeriod) {
        this.syncPeriod = syncPeriod;
    }

    public Boolean getSyncJournal() {
        return syncJournal;
    }

    public void setSyncJournal(Boolean syncJournal) {
        this.syncJournal = syncJournal;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
