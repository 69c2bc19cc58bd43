/*
 * Realm model for one process of a facility. It stores the process name, display order, unit, list
 * of Datum points, owning facility id, and the time it last reported. As in the other Realm models
 * here, every accessor goes through its realmGet$/realmSet$ pair, so a managed proxy can redirect
 * field access.
 */
package com.zenmetix.oilView.Model;

import com.zenmetix.oilView.Helpers.UtilsHelper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_zenmetix_oilView_Model_ProcessRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Process  extends RealmObject implements com_zenmetix_oilView_Model_ProcessRealmProxyInterface {

    /**
     * Primary key, so it must be unique among stored Process rows.
     */
    @PrimaryKey
    private int id;
    private String name;
    private int sequence;
    private String unit;
    /**
     * Starts as null, so getData returns null on an unmanaged object until a list is set.
     */
    private RealmList<Datum> data = null;
    private int facility_id ;
    /**
     * Kept as formatted text rather than a Date, so comparing times means parsing it back with the
     * dd.MM.yyyy HH:mm pattern.
     */
    private  String  lastReportedAt;

    /**
     * Binds a proxy instance to its Realm context, and plain instances skip this step.
     */
    public Process() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getID() {
        return realmGet$id();
    }

    public void setID(int ID) {
        realmSet$id(ID);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getSequence() {
        return realmGet$sequence();
    }

    public void setSequence(int sequence) {
        realmSet$sequence(sequence);
    }

    public String getUnit() {
        return realmGet$unit();
    }

    public void setUnit(String unit) {
        realmSet$unit(unit);
    }

    public RealmList<Datum> getData() {
        return realmGet$data();
    }

    public void setData(RealmList<Datum> data) {
        realmSet$data(data);
    }

    /**
     * The facility is referenced by number only, and no Realm link to a facility object is held.
     */
    public int getFacility_id() {
        return realmGet$facility_id();
    }

    public void setFacility_id(int facility_id) {
        realmSet$facility_id(facility_id);
    }

    public String getLastReportedAt() {
        return realmGet$lastReportedAt();
    }

    /**
     * Takes no argument and stamps the current time as dd.MM.yyyy HH:mm in the German locale, so
     * minutes are the finest unit stored.
     */
    public void setLastReportedAt() {
        realmSet$lastReportedAt(UtilsHelper.getInstance().formatDateReadable(new Date()));
    }

    @Override
    public RealmList<Datum> realmGet$data() {
        return data;
    }

    @Override
    public int realmGet$facility_id() {
        return facility_id;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lastReportedAt() {
        return lastReportedAt;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$sequence() {
        return sequence;
    }

    @Override
    public String realmGet$unit() {
        return unit;
    }

    @Override
    public void realmSet$data(RealmList<Datum> data) {
        this.data = data;
    }

    @Override
    public void realmSet$facility_id(int facility_id) {
        this.facility_id = facility_id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastReportedAt(String lastReportedAt) {
        this.lastReportedAt = lastReportedAt;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$sequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void realmSet$unit(String unit) {
        this.unit = unit;
    }
}
