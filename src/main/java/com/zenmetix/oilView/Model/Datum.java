/*
 * Realm model for one data point, with a Long primary key and three Long values named x, y and v.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_zenmetix_oilView_Model_DatumRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Datum extends RealmObject implements com_zenmetix_oilView_Model_DatumRealmProxyInterface {


    /**
     * Primary key, so it must be unique among stored Datum rows.
     */
    @PrimaryKey
    private Long id;
    private Long x;
    private Long y;
    private Long v;

    /**
     * When the instance is a Realm proxy subclass, it is bound to its Realm context before use.
     */
    public Datum() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The accessors go through realmGet$ and realmSet$, so a proxy subclass that overrides those
     * methods reads and writes the database instead of these fields.
     */
    public Long getID() {
        return realmGet$id();
    }

    public void setID(Long ID) {
        realmSet$id(ID);
    }

    public Long getX() {
        return realmGet$x();
    }

    public void setX(Long x) {
        realmSet$x(x);
    }

    public Long getY() {
        return realmGet$y();
    }

    public void setY(Long y) {
        realmSet$y(y);
    }

    public Long getV() {
        return realmGet$v();
    }

    public void setV(Long v) {
        realmSet$v(v);
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Long realmGet$v() {
        return v;
    }

    @Override
    public Long realmGet$x() {
        return x;
    }

    @Override
    public Long realmGet$y() {
        return y;
    }

    @Override
    public void realmSet$id(Long id) {
        this.id = id;
    }

    @Override
    public void realmSet$v(Long v) {
        this.v = v;
    }

    @Override
    public void realmSet$x(Long x) {
        this.x = x;
    }

    @Override
    public void realmSet$y(Long y) {
        this.y = y;
    }

}
