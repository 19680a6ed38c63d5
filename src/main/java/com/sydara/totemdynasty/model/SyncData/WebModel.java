/*
 * Holds the client's sync connection state: server address, token, request UUID, super group UUID,
 * registration status and times, plus flags for regenerating the sync model and for enabling sync.
 * Every setter changes memory only, except setEnableSiSyncData, which also writes the flag to the
 * database through WebDao.
 */
package com.sydara.totemdynasty.model.SyncData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.WebDao;

import java.util.Date;

public class WebModel {
    long id;

    /**
     * setEnableSiSyncData does not read this field and uses the Context passed to it instead.
     */
    Context ctx;
    boolean registered;
    Date registeredTime;
    Date lastAccessTime;

    String serverIP;
    String token;
    /**
     * BranchData copies this value and super_group_uuid into the data it sends.
     */
    String requestUUID;
    String super_group_uuid;

    boolean requireGenerateNewSynModel;

    boolean isEnableSiSync;

    public WebModel() {
        super();
        // -1 marks a model that has not yet been given a stored id.
        id = -1;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public Date getRegisteredTime() {
        return registeredTime;
    }

    public void setRegisteredTime(Date registeredTime) {
        this.registeredTime = registeredTime;
    }

    public Date getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(Date lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSuper_group_uuid() {
        return super_group_uuid;
    }

    public void setSuper_group_uuid(String super_group_uuid) {
        this.super_group_uuid = super_group_uuid;
    }

    public String getRequestUUID() {
        return requestUUID;
    }

    public void setRequestUUID(String requestUUID) {
        this.requestUUID = requestUUID;
    }

    public boolean isRequireGenerateNewSynModel() {
        return requireGenerateNewSynModel;
    }

    public void setRequireGenerateNewSynModel(boolean requireGenerateNewSynModel) {
        this.requireGenerateNewSynModel = requireGenerateNewSynModel;
    }

    public boolean isEnableSiSync() {
        return isEnableSiSync;
    }

    /**
     * Changes only the in-memory flag. Use setEnableSiSyncData to persist it as well.
     */
    public void setEnableSiSync(boolean enableSiSync) {
        isEnableSiSync = enableSiSync;
    }

    /**
     * Sets the field first, then writes the same value to the database.
     */
    public void setEnableSiSyncData(Context ctx, boolean n) {
        isEnableSiSync = n ;
        // A new DAO is opened for this one update and closed right after it.
        WebDao webDao = new WebDao(ctx);
        webDao.updateEnableSiSync(n);
        webDao.close();
    }
}
