/*
 * Backs a spinner of ItemDetails, showing either each item's location name or its sub-location
 * name, depending on the filterKey fixed at construction. BaseAdapter's default drop-down rows
 * come from getView, so the open list shows the same labels.
 */
package in.aldalor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.aldalor.android.R;
import in.aldalor.android.model.ItemDetails;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter
{
    String filterKey;
    LayoutInflater inflater;
    Context context;
    ArrayList<ItemDetails> items = new ArrayList<>();

    public SpinnerAdapter(Context context, ArrayList<ItemDetails> items, String filterKey) {
        this.context = context;
        this.items = items;
        this.filterKey=filterKey;
        inflater = LayoutInflater.from(this.context);
    }

    public class SpinnerHolder {
        private TextView label;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ItemDetails, so the selected item must be looked up in the
        // caller's list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerHolder holder = null;
        if (convertView == null) {
            // Rows are inflated once and their label is cached in a holder in the tag; reused rows
            // take it back from there.
            convertView = inflater.inflate(R.layout.spinner_item, null);
            holder = new SpinnerHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_spinner);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerHolder) convertView.getTag();
        }
        // Matches "location" in any letter case. Any other key, including an empty one, shows the
        // sub-location name instead of the location name.
        if(filterKey.equalsIgnoreCase("location")){
            holder.label.setText(items.get(position).locationName);
        }else{
            holder.label.setText(items.get(position).subLocationName);
        }
        return convertView;
    }
}
