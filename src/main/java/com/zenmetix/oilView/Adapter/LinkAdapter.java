/*
 * Shows link records in a RecyclerView with name, content type, capacity, free space, percentage
 * and value, plus a rounded progress bar. The bar's color comes from a color array resource and is
 * chosen by row position, not by the link's data. setData copies the input into a full list and a
 * displayed list. The filter ignores its text and always publishes the full list, so running it
 * only resets the display to all links.
 */
package com.zenmetix.oilView.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.zenmetix.oilView.Interfaces.DelegateCall;
import com.zenmetix.oilView.Model.links;
import com.zenmetix.oilView.R;

import java.util.ArrayList;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.linkViewHolder> implements Filterable {

    private Context context;
    private List<links> Alldata;
    private List<links> filteredData;
    private _Filter filter;


    // Status Color
    private final int[] statusColor;

    public LinkAdapter(Context context,
                       List<links> Data,
                       DelegateCall<links> linkDelegateCall) {
        this.context = context;

        setData(Data);
        statusColor = context.getResources().getIntArray(R.array.color_probe);

    }

    public linkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new linkViewHolder(LayoutInflater.from(context).inflate(R.layout.row_links, parent, false));
    }

    public void onBindViewHolder(final linkViewHolder holder, int position) {
        links item = getData().get(position);

        holder.row_links_title.setText(item.getName());
        holder.row_links_type.setText(item.getContentType());
        holder.row_links_capacity.setText(item.getCapacity());
        holder.row_links_free_space.setText(item.getFreeSpace());
        holder.row_links_value_percentage.setText(item.getPercentage() + " %");
        holder.row_links_progress_value_percentage.setText(item.getPercentage() + " %");
        holder.row_links_progress_value.setText(item.getValue());
        holder.row_links_progress.setProgress(item.getPercentage());
        // With 4 colors, position 5 takes index 1, so colors repeat every 4 rows.
        holder.row_links_progress.setProgressColor(getStatusColor(position));
        // Both bars share the chosen color.
        holder.row_links_progress.setSecondaryProgressColor(holder.row_links_progress.getProgressColor());

        holder.row_links_title.setTag(item);
    }

    private int getStatusColor(int position) {
        return statusColor[Mod(statusColor.length, position)];
    }

    /**
     * Returns b mod a for non-negative b: with a = 4, b = 9 gives 9 - 4 * 2 = 1, and b below a is
     * returned as is. a of 0 would divide by zero.
     */
    private int Mod(int a, int b) {
        return b >= a ? b - a * (b / a) : b;
    }


    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Returns the live displayed list, creating an empty one if needed.
     */
    public List<links> getData() {
        if (filteredData == null) {
            filteredData = new ArrayList<>();
        }
        return filteredData;
    }

    /**
     * Null counts as empty; an empty input stays empty, so the item count can be 0.
     */
    public void setData(List<links> data) {
        if (data == null) data = new ArrayList<>();
        Alldata = new ArrayList<>();
        filteredData = new ArrayList<>();
        Alldata.addAll(data);
        filteredData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new _Filter();
        }
        return filter;
    }

    public class linkViewHolder extends RecyclerView.ViewHolder {
        private final TextView row_links_title;
        private final TextView row_links_type;
        private final TextView row_links_capacity;
        private final TextView row_links_free_space;
        private final TextView row_links_value_percentage;
        private final TextView row_links_progress_value_percentage;
        private final TextView row_links_progress_value;
        private final RoundCornerProgressBar row_links_progress;

        public linkViewHolder(View itemView) {
            super(itemView);
            this.row_links_title = itemView.findViewById(R.id.row_links_title);
            this.row_links_type = itemView.findViewById(R.id.row_links_type);
            this.row_links_capacity = itemView.findViewById(R.id.row_links_capacity);
            this.row_links_free_space = itemView.findViewById(R.id.row_links_free_space);
            this.row_links_value_percentage = itemView.findViewById(R.id.row_links_value_percentage);
            this.row_links_progress_value_percentage = itemView.findViewById(R.id.row_links_progress_value_percentage);
            this.row_links_progress_value = itemView.findViewById(R.id.row_links_progress_value);
            this.row_links_progress = itemView.findViewById(R.id.row_links_progress);

        }
    }

    private class _Filter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The constraint is not read; every run yields the full list.
            results.values = Alldata;
            results.count = Alldata.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // The displayed list becomes the full list object itself until setData is next
                // called; a failed cast leaves an empty list.
                filteredData = (List<links>) results.values;
            } catch (Exception e) {
                filteredData = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }
}
