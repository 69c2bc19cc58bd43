/*
 * Shows facility records in a RecyclerView. Each row has the id and position, address, last report
 * date, a colored status with its icon, one progress bar per link, and an optional location icon.
 * setData copies the input into a full list and a displayed list. The filter narrows the full list
 * by the stored country and by a text match, and publishResults swaps in the displayed list.
 * Binding stores the facility as a tag on the title view, and the row's click listeners read that
 * tag to pass the facility to the details, edit or link-edit callbacks.
 */
package com.zenmetix.oilView.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Model.FacilityLocation;
import com.zenmetix.oilView.Model.STATUS_COLOR;
import com.zenmetix.oilView.Model.devices;
import com.zenmetix.oilView.Model.facility;
import com.zenmetix.oilView.Model.links;
import com.zenmetix.oilView.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FacilityAdapter extends RecyclerView.Adapter<FacilityAdapter.facilitySettingViewHolder> implements Filterable {

    private Context context;
    private final DelegateCall<facility> facilityEdit;
    private final DelegateCall<facility> linkEdit;
    private final DelegateCall<facility> facilityDetails;
    private final DelegateCall<FacilityLocation> facilityLocation;

    private List<facility> Alldata;
    private List<facility> filteredData;
    private _Filter filter;
    private final LayoutInflater inflater;

    /**
     * Maps each status code to a color int, resolved once in the constructor.
     */
    private final Map<String, Integer> statusColor = new HashMap<>();
    /**
     * Null or empty means no country restriction; the value is read only when the filter next
     * runs, so a filter() call must follow setCountryFilter for the rows to change.
     */
    private String selectedCountry = null;

    public void setCountryFilter(String selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    public void setSequenceAsc(boolean sequenceOrderAsc){
        this.sequenceOrderAsc = sequenceOrderAsc;
    }

    private boolean sequenceOrderAsc = false;


    public FacilityAdapter(Context context,
                           List<facility> Data,
                           DelegateCall<facility> facilityDetails,
                           DelegateCall<facility> facilityEdit,
                           DelegateCall<facility> linkEdit,
                           DelegateCall<FacilityLocation> facilityLocation) {
        this.context = context;
        this.facilityEdit = facilityEdit;
        this.linkEdit = linkEdit;
        this.facilityDetails = facilityDetails;
        this.facilityLocation = facilityLocation;

        // Copies Data into both lists; a null or empty list ends up holding one blank facility.
        setData(Data);
        inflater = LayoutInflater.from(context);

        // Resolves each status's color resource once instead of on every bind.
        for (STATUS_COLOR status : STATUS_COLOR.values()) {
            statusColor.put(status.getCode(), ContextCompat.getColor(context, status.getColor()));
        }
    }

    public facilitySettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new facilitySettingViewHolder(LayoutInflater.from(context).inflate(R.layout.row_setting_facility, parent, false));
    }

    public void onBindViewHolder(final facilitySettingViewHolder holder, int position) {
        final facility item = getData().get(position);

        // Position and total come from the displayed list, so after filtering the total is the
        // filtered size; e.g. id 17 at position 2 of 5 rows gives "[17] - 3 / 5".
        holder.row_setting_facility_title.setText(String.format(Locale.GERMANY, "[%s] - %s", "" + item.id, "" + (position + 1) + " / " + getData().size()));
        holder.row_setting_facility_name_title.setText(item.getAddress());
        holder.row_setting_facility_date_title.setText(item.getLastReportDate());

        holder.row_setting_facility_status_title.setText(item.getStatus());
        holder.row_setting_facility_status_title.setTextColor(STATUS_COLOR.getColor(context, item.getStatus()));

        holder.row_setting_facility_info_status_icon.setImageResource(STATUS_COLOR.getIcon(item.getStatus()));

        // The holder's tag records which facility object its link bars were built for. Bars are
        // rebuilt only when a holder shows another object, so reloaded data under the same id
        // gets new bars.
        if (holder.row_setting_facility_progress_holder.getTag() != item) {

            // Holders are reused, so bars from the previously shown facility must be removed
            // before new ones are added.
            holder.row_setting_facility_progress_holder.removeAllViews();

            int linksCount = 0;
            for (links link : item.getLinks()) {
                linksCount++;
                View view = inflater.inflate(R.layout.row_link_progress, holder.row_setting_facility_progress_holder, false);

                ProgressBar progress = view.findViewById(R.id.row_facility_progress);
                TextView title = view.findViewById(R.id.row_facility_progress_name);
                TextView value = view.findViewById(R.id.row_facility_progress_percentage);

                title.setText(link.getName());
                value.setText(link.getPercentage() + " %");
                progress.setMax(100);
                progress.setProgress(link.getPercentage());
                // The secondary bar sits one point past the primary, e.g. 40 and 41.
                progress.setSecondaryProgress(link.getPercentage() + 1);
                // Inserting at index 0 puts each new bar first, so bars appear in the reverse of
                // getLinks order.
                holder.row_setting_facility_progress_holder.addView(view, 0);
            }

            holder.row_setting_facility_progress_holder.setTag(item);

            // The label's format arguments are the counted links and the fixed LINK_COUNT, for
            // example 3 and 4.
            holder.row_setting_facility_progress_info.setText(context.getString(R.string.label_active_links_count, linksCount, facility.LINK_COUNT));
        }

        // Only the first device decides whether the location icon is shown and what it opens;
        // without devices it is hidden.
        if (item.getDevices() != null && !item.getDevices().isEmpty()) {
            devices device = item.getDevices().get(0);

            holder.locationImageView.setVisibility(device.location == null ? View.GONE : View.VISIBLE);
            // Set on every bind so a recycled holder opens the current facility's location, not
            // that of the facility it showed before.
            holder.locationImageView.setOnClickListener(view -> openFacilityLocation(device.location));
        } else {
            holder.locationImageView.setVisibility(View.GONE);
        }

        // Click listeners in the holder read this tag at click time to find the bound facility.
        holder.row_setting_facility_title.setTag(item);
    }

    /**
     * Forwards a non-null location to the location callback; a null location does nothing.
     */
    private void openFacilityLocation(FacilityLocation location) {

        if(location == null) {
            return;
        }

        facilityLocation.Invoke(location);
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Returns the live displayed list, creating an empty one if needed, so callers that change it
     * change what the rows show.
     */
    public List<facility> getData() {
        if (filteredData == null) {
            filteredData = new ArrayList<>();
        }
        return filteredData;
    }

    /**
     * Null counts as empty, and an empty list gets one blank facility added to the passed list
     * itself, so such a list must be modifiable; the item count is therefore at least 1
     * afterwards.
     */
    public void setData(List<facility> data) {
        if (data == null) data = new ArrayList<>();
        if (data.size() == 0) {
            data.add(new facility());
        }
        Alldata = new ArrayList<>();
        filteredData = new ArrayList<>();
        Alldata.addAll(data);
        filteredData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * If nothing has been set yet, setData(null) runs first, so the result holds the single blank
     * facility.
     */
    public List<facility> getAlldata() {
        if (Alldata == null) {
            setData(null);
        }
        return Alldata;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused for every call.
        if (filter == null) {
            filter = new _Filter();
        }
        return filter;
    }

    /**
     * Caches the row's views and sets the click listeners once; the listeners resolve the facility
     * at click time from the title tag, so they follow whatever was bound last.
     */
    public class facilitySettingViewHolder extends RecyclerView.ViewHolder {
        private final TextView row_setting_facility_title;
        private final TextView row_setting_facility_name_title;
        private final TextView row_setting_facility_date_title;
        private final TextView row_setting_facility_status_title;
        private final ImageView locationImageView;
        private final ImageView row_setting_facility_info_status_icon;
        private final LinearLayout row_setting_facility_progress_holder;
        private final CardView row_setting_facility_edit;
        private final CardView row_setting_facility_edit_links;
        private final TextView row_setting_facility_progress_info;

        public facilitySettingViewHolder(View itemView) {
            super(itemView);
            this.row_setting_facility_title = itemView.findViewById(R.id.row_setting_facility_title);
            this.locationImageView = itemView.findViewById(R.id.imageview_location);
            this.row_setting_facility_name_title = itemView.findViewById(R.id.row_setting_facility_name_title);
            this.row_setting_facility_date_title = itemView.findViewById(R.id.row_setting_facility_date_title);
            this.row_setting_facility_status_title = itemView.findViewById(R.id.row_setting_facility_status_title);
            this.row_setting_facility_info_status_icon = itemView.findViewById(R.id.row_setting_facility_info_status_icon);
            this.row_setting_facility_progress_holder = itemView.findViewById(R.id.row_setting_facility_progress_holder);
            this.row_setting_facility_edit = itemView.findViewById(R.id.row_setting_facility_edit);
            this.row_setting_facility_edit_links = itemView.findViewById(R.id.row_setting_facility_edit_links);
            this.row_setting_facility_progress_info = itemView.findViewById(R.id.row_setting_facility_progress_info);
            this.row_setting_facility_edit.setOnClickListener(v -> {
                // Before the first bind the tag is not a facility, so the click is ignored; a null
                // callback is also skipped.
                if (facilityEdit != null && row_setting_facility_title.getTag() instanceof facility)
                    facilityEdit.Invoke((facility) row_setting_facility_title.getTag());
            });
            this.row_setting_facility_edit_links.setOnClickListener(v -> {
                if (linkEdit != null && row_setting_facility_title.getTag() instanceof facility)
                    linkEdit.Invoke((facility) row_setting_facility_title.getTag());
            });

            itemView.setOnClickListener(v -> {
                if (facilityDetails != null && row_setting_facility_title.getTag() instanceof facility)
                    facilityDetails.Invoke((facility) row_setting_facility_title.getTag());
            });
        }
    }

    private class _Filter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // With no text and no country, the full list is returned unchanged.
            if (TextUtils.isEmpty(constraint) && TextUtils.isEmpty(selectedCountry)) {
                results.values = Alldata;
                results.count = Alldata.size();
            } else {
                List<facility> filter = new ArrayList<>();

                // With no country, the text match runs directly over the full list without copying
                // it.
                if (TextUtils.isEmpty(selectedCountry)) {
                    filter = Alldata;
                } else {
                    for (facility fac : Alldata) {
                        // Country codes must match exactly, including case.
                        if (fac.getCountryCode().equals(selectedCountry)) {
                            filter.add(fac);
                        }
                    }
                }

                List<facility> filteredFacilities = new ArrayList<>();
                // Matching is case-insensitive for name and user name, and on the decimal id: "12"
                // matches id 312 or a name "Depot12". An empty text matches everything, so only
                // the country applies.
                String filterString = constraint.toString().toLowerCase();

                for (facility item : filter) {
                    if (
                            item.getName().toLowerCase().contains(filterString)
                                    || item.getUserName().toLowerCase().contains(filterString)
                                    || ("" + item.id).contains(filterString)
                    ) {
                        filteredFacilities.add(item);
                    }
                }

                results.values = filteredFacilities;
                results.count = filteredFacilities.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Runs on the UI thread. In the unfiltered case the displayed list becomes the
                // full list object itself until setData is next called; a failed cast leaves an
                // empty list.
                filteredData = (List<facility>) results.values;
            } catch (Exception e) {
                filteredData = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }
}
