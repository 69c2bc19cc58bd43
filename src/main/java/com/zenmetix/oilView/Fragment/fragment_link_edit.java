/*
 * Edit form for the links of one facility, where one link is loaded at a time. init stores the
 * facility and a completion callback. onViewCreated finds the views, then shows or hides the tank
 * rows and the link buttons, fills the spinners and checks the first button, which loads link 0
 * through fillLinkData. Before another link replaces the loaded one, isChangesMade compares the
 * form with it. submitData validates the fields, sends an apiSettingLinkUpdate through
 * API_HANLDER, and on success copies the form into the loaded link and hands it to the facility.
 * Content type spinner positions map to keys shifted by one.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zenmetix.oilView.API.API_HANLDER;
import com.zenmetix.oilView.Constants;
import com.zenmetix.oilView.Activities.activity_main;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Helpers.UIHelper;
import com.zenmetix.oilView.Helpers.UtilsHelper;
import com.zenmetix.oilView.Helpers.ValidatorHelper;
import com.zenmetix.oilView.Interfaces.AsyncCallBack;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Model.links;
import com.zenmetix.oilView.Objects.apiResponse;
import com.zenmetix.oilView.Objects.apiSettingLinkUpdate;
import com.zenmetix.oilView.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Arrays;
import java.util.List;

public class fragment_link_edit extends _FragmentWrapper {

    private View rootView;
    private RadioButton link1  , link2, link3, link4;
    private Spinner contentSpinner, tankFormSpinner;
    private ArrayAdapter<String> contentSpinnerAdapter, tankFormAdapter;
    private EditText linkNameEt, upperLimitEt, capacityEt, tankHeightEt, densityEt;
    private LinearLayout tankFormItem, contentDensityItem, tankHeightItem;
    private SegmentedGroup segmentedGroup;

    /**
     * Set by init or read back in onCreateView; setupView dereferences it, so it must be non-null
     * by the time the view is created.
     */
    facility facility;

    /**
     * The link shown in the form and its index (0 to 3), or null and -1 before the first load;
     * isChangesMade, submitData and the unsaved-changes dialog all act on this pair.
     */
    private links selectedLink = null;
    private int selectedIndex = -1;
    DelegateCall<Boolean> onCompleted;
    /**
     * Decides whether the tank form, height and density rows are shown, compared, validated, sent
     * and written back.
     */
    boolean isAmpCapabilities = false;

    /**
     * The first device's channel is read later by setFacilityLinks, so a facility used here should
     * have at least one device whenever it has links.
     */
    public static fragment_link_edit init(facility facility, DelegateCall<Boolean> onCompleted){
        fragment_link_edit instance = new fragment_link_edit();
        instance.facility = facility;
        instance.onCompleted = onCompleted;
        // The amp flag comes from the first device's config, so that device needs a non-null
        // capabilities value; a facility without devices has no amp items.
        instance.isAmpCapabilities = (facility != null && !facility.getDevices().isEmpty() && facility.getDevices().get(0).config.capabilities.equals(Constants.AMP));
        return instance;
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreateView; the two must match for the
     * facility to come back after recreation.
     */
    private final String KEY_FACILITY_DATA = "FACILITY_DATA";
    private final String KEY_AMP = "KEY_AMP";

    /**
     * The facility and the amp flag are read back from onSaveInstanceState after recreation; the
     * callback is not.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.getString(KEY_FACILITY_DATA) != null) {
            facility = UtilsHelper.getInstance().fromJson(savedInstanceState.getString(KEY_FACILITY_DATA), facility.class);
            isAmpCapabilities = savedInstanceState.getBoolean(KEY_AMP);
        }
        return inflater.inflate(R.layout.fragment_link_edit, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The facility goes into the bundle as JSON, including any link values already saved
        // through submitData.
        outState.putString(KEY_FACILITY_DATA, UtilsHelper.getInstance().toJson(facility));
        outState.putBoolean(KEY_AMP, isAmpCapabilities);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setupView();
    }

    /**
     * All views must be found before the three calls below use them; fillData runs last because
     * checking the first button loads a link into the spinners it sets up.
     */
    private void setupView(){
            this.link1 = rootView.findViewById(R.id.fragment_link_edit_link_1);
            this.link2 = rootView.findViewById(R.id.fragment_link_edit_link_2);
            this.link3 = rootView.findViewById(R.id.fragment_link_edit_link_3);
            this.link4 = rootView.findViewById(R.id.fragment_link_edit_link_4);
            this.contentSpinner = rootView.findViewById(R.id.fragment_link_edit_content);
            this.tankFormSpinner = rootView.findViewById(R.id.fragment_link_edit_tank);
            this.linkNameEt = rootView.findViewById(R.id.fragment_link_edit_name);
            this.tankHeightEt = rootView.findViewById(R.id.fragment_link_tank_height_value);
            this.upperLimitEt = rootView.findViewById(R.id.fragment_link_edit_upper_limit_value);
            this.densityEt = rootView.findViewById(R.id.fragment_link_content_density_value);
            this.capacityEt = rootView.findViewById(R.id.fragment_link_edit_capacity);
            this.tankFormItem = rootView.findViewById(R.id.tank_form_item);
            this.contentDensityItem = rootView.findViewById(R.id.content_density_item);
            this.tankHeightItem = rootView.findViewById(R.id.tank_height_item);
            this.segmentedGroup = rootView.findViewById(R.id.fragment_link_edit_link_selector);

            showAmpItems(isAmpCapabilities);
            setFacilityLinks(this.facility.getAllLinks());
            fillData();
    }

    /**
     * Every button is hidden first, so with a null or empty list none shows; otherwise an "iot"
     * first device shows only button 1 and any other channel shows all four.
     */
    private void setFacilityLinks(List<links> links){
        // Four buttons can show for fewer links: with two links, picking button 3 hits the size
        // check in fillLinkData and shows error_unsupported_link.
        this.link1.setVisibility(View.GONE);
        this.link2.setVisibility(View.GONE);
        this.link3.setVisibility(View.GONE);
        this.link4.setVisibility(View.GONE);

        if(links != null && !links.isEmpty()){
            if(this.facility.getDevices().get(0).channel.equals("iot"))
                this.link1.setVisibility(View.VISIBLE);
            else {
                this.link1.setVisibility(View.VISIBLE);
                this.link2.setVisibility(View.VISIBLE);
                this.link3.setVisibility(View.VISIBLE);
                this.link4.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAmpItems(boolean show){
        tankFormItem.setVisibility(show ? View.VISIBLE : View.GONE);
        contentDensityItem.setVisibility(show ? View.VISIBLE : View.GONE);
        tankHeightItem.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void fillData(){
        if(getActivity() instanceof activity_main)
            ((activity_main) getActivity()).updateTitle(facility.getName());

        // The submit button and the save action in the unsaved-changes dialog both go through
        // submitData.
        rootView.findViewById(R.id.fragment_link_edit_submit).setOnClickListener(item -> submitData());

        // The adapters must be set before the first button is checked, because fillLinkData
        // selects positions in both spinners.
        contentSpinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.row_spinner, R.id.row_spinner_text, getResources().getStringArray(R.array.content_type));
        contentSpinner.setAdapter(contentSpinnerAdapter);

        tankFormAdapter = new ArrayAdapter<>(requireContext(), R.layout.row_spinner, R.id.row_spinner_text, getResources().getStringArray(R.array.geometries));
        tankFormSpinner.setAdapter(tankFormAdapter);

        // Maps each button id to the link index 0 to 3; any other id does nothing.
        segmentedGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i){
                case R.id.fragment_link_edit_link_1:{
                    fillLinkData(0);
                }
                break;
                case R.id.fragment_link_edit_link_2:{
                    fillLinkData(1);
                }
                break;
                case R.id.fragment_link_edit_link_3:{
                    fillLinkData(2);
                }
                break;
                case R.id.fragment_link_edit_link_4:{
                    fillLinkData(3);
                }
                break;
            }
        });
        ((RadioButton) rootView.findViewById(R.id.fragment_link_edit_link_1)).setChecked(true);
    }

    private void fillLinkData(int linkNumber){

        // Switching to another link while the form differs from the loaded one opens a dialog and
        // returns without loading. The radio button has already moved by then, and moves back when
        // the dialog closes without loading the new link.
        if(selectedLink != null && selectedIndex != linkNumber) {
            if(isChangesMade()) {
                MessageHelper.getInstance().ShowPopupDialog(getContext()
                        , getString(R.string.error_unsaved_changes_title)
                        , getString(R.string.error_unsaved_changes_message)
                        , getString(R.string.action_save_changes)
                        , getString(R.string.action_cancel)

                        , object -> {
                            submitData();
                            return null;
                        }

                        , object -> {

                            selectedLink = null;
                            fillLinkData(linkNumber);
                            return null;
                        }

                        // On every close the radio buttons go back to the link loaded in the form,
                        // so after saving, or closing without a choice, any link can be picked.
                        , object -> {
                            new RadioButton[]{link1, link2, link3, link4}[selectedIndex].setChecked(true);
                            return null;
                        });
                return;
            }
        }

        // Checked before get, so an index past the list shows an error and leaves the loaded link
        // and index untouched.
        if(linkNumber >= this.facility.getAllLinks().size()){
            showMessageError(getString(R.string.error_unsupported_link));
            return;
        }

        // When the dialog closes, re-checking the loaded button calls back here with the same
        // index; this return keeps the edits in the form instead of reloading.
        if(selectedIndex == linkNumber)
            return;

        // The index and link are set before the null check, so a null entry leaves selectedLink
        // null and the next switch skips the unsaved-changes check.
        selectedIndex = linkNumber;
        selectedLink = this.facility.getAllLinks().get(linkNumber);

        if(selectedLink == null){
            showMessageError(getString(R.string.error_unsupported_link));
            return;
        }

        linkNameEt.setText(selectedLink.getName());

        if(selectedLink != null){
            int pos = getContentTypeItemPos(selectedLink.getContentType());
            // Position 0 has no content key, so an unknown or empty type selects it and the
            // previous link's type is not carried over.
            contentSpinner.setSelection(pos);
        }

        // Numbers go in as plain decimal text, e.g. 80 becomes "80", the same form isChangesMade
        // compares against, so a freshly loaded link counts as unchanged.
        upperLimitEt.setText(selectedLink.getUpperLimit() + "" );
        capacityEt.setText(selectedLink != null ? selectedLink.getCapacityInt() + "" : "0");

        if(isAmpCapabilities){
            densityEt.setText(selectedLink == null ? "0" : selectedLink.getContentDensity() + "" );
            tankHeightEt.setText(selectedLink != null ? selectedLink.getTankHeight() + "" : "0");
            // The stored geometry is used directly as the tank form spinner position, the same
            // position submitData sends back.
            tankFormSpinner.setSelection(selectedLink == null ? 0 : selectedLink.config.geometry);
        }
    }

    /**
     * Compares the form with selectedLink, which must be non-null (fillLinkData checks this
     * first), and returns true at the first difference. Text fields are compared as exact strings,
     * so "080" differs from 80. The content type is compared by key, taken from the spinner
     * position. The tank fields count only when isAmpCapabilities is set.
     */
    private boolean isChangesMade(){
        // An empty capacity always counts as a change, so clearing that field alone brings up the
        // unsaved-changes dialog.
        if(capacityEt.getText().toString().trim().length() == 0)
            return true;

        if(!linkNameEt.getText().toString().equals(selectedLink.getName())) // link name changes
            return true;

        if(!upperLimitEt.getText().toString().equals(selectedLink.getUpperLimit() + "")) // upper limited changed
            return true;

        if(!capacityEt.getText().toString().equals(selectedLink.getCapacityInt() + ""))
            return true;

        if(!getContentTypeValue(contentSpinner.getSelectedItemPosition()).equals(selectedLink.getContentType()))
            return true;

        if(isAmpCapabilities && tankFormSpinner.getSelectedItemPosition() != selectedLink.config.geometry)
            return true;

        if(isAmpCapabilities && !tankHeightEt.getText().toString().equals(selectedLink.getTankHeight() + ""))
            return true;

        if(isAmpCapabilities && !densityEt.getText().toString().equals(selectedLink.getContentDensity() + ""))
            return true;

        return false;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public void setData(Object data) {

    }

    /**
     * Validation runs first; if it fails nothing is sent and the loaded link keeps its values.
     */
    private void submitData(){
        if(!checkValidation())
            return;

        // Both requests carry name, content key, capacity and upper limit; the amp form also sends
        // tank height, density and the tank form spinner position.
        apiSettingLinkUpdate apiData = isAmpCapabilities ?
                new apiSettingLinkUpdate(
                        linkNameEt.getText().toString().trim(),
                        getContentTypeValue(contentSpinner.getSelectedItemPosition()),
                        Integer.parseInt(capacityEt.getText().toString().trim()),
                        Integer.parseInt(upperLimitEt.getText().toString().trim()),
                        Integer.parseInt(tankHeightEt.getText().toString()), //tank height
                        Integer.parseInt(densityEt.getText().toString()), // content density
                        tankFormSpinner.getSelectedItemPosition(), //geometry
                        true
                ) :
                new apiSettingLinkUpdate(
                        linkNameEt.getText().toString().trim(),
                        getContentTypeValue(contentSpinner.getSelectedItemPosition()),
                        Integer.parseInt(capacityEt.getText().toString().trim()),
                        Integer.parseInt(upperLimitEt.getText().toString().trim()),
                        true
                );

        // The link's id picks the link to update; the loader is shown on start and hidden on
        // completion or failure.
        new API_HANLDER().UpdateSettingLink(getActivity(), this, selectedLink.id, apiData, new AsyncCallBack<apiResponse, String>() {
            @Override
            public void OnStart() {
                ShowProgress(true);
            }

            @Override
            public void OnCompleted(apiResponse response) {
                ShowProgress(false);
                // A null response gives the general error and an unsuccessful one gives
                // label_register_failed; in both cases the loaded link is left as it was.
                if(response == null)
                    showMessageError(getString(R.string.error_general));
                else if(response.isSuccess()) {
                    // The loaded link takes the saved values, so the facility and later checks
                    // see them.
                    selectedLink.setName(linkNameEt.getText().toString().trim());
                    // Values are read again from the fields at response time, so they match the
                    // request only if the form did not change during the call.
                    selectedLink.config.contentType = getContentTypeValue(contentSpinner.getSelectedItemPosition());
                    selectedLink.config.capacity = Integer.parseInt(capacityEt.getText().toString().trim());
                    selectedLink.config.upperLimit = Integer.parseInt(upperLimitEt.getText().toString().trim());
                    if(isAmpCapabilities) {
                        selectedLink.config.fillHeight = Integer.parseInt(tankHeightEt.getText().toString());
                        selectedLink.config.contentDensity = Integer.parseInt(densityEt.getText().toString());
                        selectedLink.config.geometry = tankFormSpinner.getSelectedItemPosition();
                    }
                    MessageHelper.getInstance().ShowDialogMessage(getContext()
                            , getString(R.string.label_facility_edit_success_title, selectedLink.getName())
                            , getString(R.string.label_facility_edit_success_message), false, object -> {
                            // Runs only when the success dialog closes: the callback gets true,
                            // then the facility takes the updated link.
                            onCompleted.Invoke(true);
                            facility.updateLink(selectedLink);
                            return null;
                            });
                }
                else
                    showMessageError(getString(R.string.label_register_failed));
            }

            @Override
            public void OnFailed(String error) {
                // A failed call only hides the loader; no message is shown here.
                ShowProgress(false);
            }
        });
    }

    /**
     * Checks run in order (name, capacity, upper limit range, content type and, for amp, tank
     * form, then tank height and density) and stop at the first failure. Each failure shows a
     * toast, animates the field and sets its error; each field that passes has its error cleared.
     */
    private boolean checkValidation(){
        ValidatorHelper validatorHelper = ValidatorHelper.getInstance();
        if(!validatorHelper.isValidString(linkNameEt.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(linkNameEt, null, false);
            linkNameEt.setError(getString(R.string.label_mandatory_field));
            return false;
        }
        else
            linkNameEt.setError(null);

        if(!validatorHelper.isValidString(capacityEt.getText().toString())){
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(capacityEt, null, false);
            capacityEt.setError(getString(R.string.label_mandatory_field));
            return false;
        }
        else
            capacityEt.setError(null);

        if(!validatorHelper.isBetweenRange(upperLimitEt.getText().toString())){
            showMessageError(getString(R.string.label_error_range));
            UIHelper.getInstance().animateError(upperLimitEt, null, false);
            upperLimitEt.setError(getString(R.string.label_error_range));
            return false;
        }
        else
            upperLimitEt.setError(null);

        // A failure in either spinner animates the content spinner; spinners get no setError.
        if(!validatorHelper.isSpinnerSelectedItemValid(contentSpinner.getSelectedItem().toString(), requireContext()) || (isAmpCapabilities && !validatorHelper.isSpinnerSelectedItemValid(tankFormSpinner.getSelectedItem().toString(), requireContext()))){
            showMessageError(getString(R.string.label_mandatory_field));
            UIHelper.getInstance().animateError(contentSpinner, null, false);
            return false;
        }

        if(isAmpCapabilities) {
            if (!validatorHelper.isValidString(tankHeightEt.getText().toString())) {
                showMessageError(getString(R.string.label_mandatory_field));
                UIHelper.getInstance().animateError(tankHeightEt, null, false);
                tankHeightEt.setError(getString(R.string.label_mandatory_field));
                return false;
            } else
                tankHeightEt.setError(null);

            if (!validatorHelper.isValidString(densityEt.getText().toString())) {
                showMessageError(getString(R.string.label_mandatory_field));
                UIHelper.getInstance().animateError(densityEt, null, false);
                densityEt.setError(getString(R.string.label_mandatory_field));
                return false;
            } else
                densityEt.setError(null);
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    /**
     * The loader is looked up on every call; if the layout has no loaderView this does nothing.
     */
    private void ShowProgress(boolean show){
        View loaderView = rootView.findViewById(R.id.loaderView);
        if(loaderView == null)
            return;

        ProgressBar progressBar = loaderView.findViewById(R.id.rotateloading);

        if(progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        loaderView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    private void showMessageError(String message){
        MessageHelper.getInstance().showErrorToast(getContext(), message);
    }

    /**
     * Position 0 maps to "", and position p otherwise maps to contentTypeKeys[p - 1]. For example,
     * position 3 gives the third key, values[2]. Positions past the key list give "" once the loop
     * ends.
     */
    private String getContentTypeValue(int position){
        String[] values = getResources().getStringArray(R.array.contentTypeKeys);

        if(values == null || values.length == 0 || position == 0)
            return "";

        for(int index = 0; index <= values.length ; index++) {
            if(index == position - 1)
                return values[index];
        }
        return "";
    }

    /**
     * Inverse of getContentTypeValue: returns the first label position whose key equals the given
     * key, or 0 for a null, empty or unmatched key. For example, a key equal to contentTypeKeys[1]
     * returns position 2.
     */
    private int getContentTypeItemPos(String contentTypeKey){
        List<String> contentTypes  = Arrays.asList(getResources().getStringArray(R.array.content_type));

        if(contentTypes == null || contentTypes.size() == 0 || contentTypeKey == null || contentTypeKey.equals(""))
            return 0;

        for(String type : contentTypes){

            // indexOf returns the first match, so duplicate labels resolve to the earliest
            // position.
            if(getContentTypeValue(contentTypes.indexOf(type)).equals(contentTypeKey))
                return contentTypes.indexOf(type);
        }
        return 0;
    }
}
