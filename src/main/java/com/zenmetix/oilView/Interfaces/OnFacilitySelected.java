/*
 * Callback that receives a facility list and the index of the chosen entry.
 */
package com.zenmetix.oilView.Interfaces;

import com.zenmetix.oilView.Model.facility;

import java.util.List;

public interface OnFacilitySelected {
    void  OnSelect(List<facility> data ,int position);
}
