package com.zenmetix.oilView.Model;

import com.zenmetix.oilView.Helpers.UtilsHelper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * The primary key keeps one stored record per facility, holding all of its months.
 */
public class consumption_facility extends RealmObject {

    @PrimaryKey
    int facility_id;

    public RealmList<consumption> list;

    private String lastReportedAt;

    public String getLastReportedAt() {
        return this.lastReportedAt;
    }

    /**
     * Stamps the current device time, not a server time, as the readable last-report text.
     */
    public void setLastReportedAt() {
        this.lastReportedAt = UtilsHelper.getInstance().formatDateReadable(new Date());
    }

}
