/*
 * Backs a list of saved addresses. Each row shows the address type, address, flat number and
 * landmark of one UserDetails, with labelled prefixes. Rows are recycled through a view holder
 * kept in the row's tag, and setAddresses swaps in a new list and redraws.
 */
package in.aldalor.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.aldalor.android.R;
import in.aldalor.android.model.UserDetails;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<UserDetails> addresses = new ArrayList<UserDetails>();


    public AddressAdapter(Context context, ArrayList<UserDetails> addresses) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.addresses=addresses;
    }

    /**
     * The list is used as passed, not copied; notifyDataSetChanged makes the list view call
     * getView again for the visible rows.
     */
    public void setAddresses(ArrayList<UserDetails> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public class AddressHolder {
        private TextView addressType;
        private TextView address, flat, landmark;

    }


    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the UserDetails, so callers look the address up in
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddressHolder holder = null;

        // A null convertView means there is no row to reuse: one is inflated and its four text
        // views are stored in a holder in the tag, so reused rows skip the lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.customlist_address, null);
            holder = new AddressHolder();
            holder.addressType = (TextView) convertView.findViewById(R.id.tv_addresstype);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.flat = (TextView) convertView.findViewById(R.id.tv_flat);
            holder.landmark = (TextView) convertView .findViewById(R.id.tv_landmark);


            convertView.setTag(holder);
        } else {
            holder = (AddressHolder) convertView.getTag();
        }


        holder.addressType.setText(addresses.get(position).getAddressType());
        holder.address.setText("Address: " + addresses.get(position).getAddress());
        holder.flat.setText("Flat no: " + addresses.get(position).getFlatNumber());
        // The text is set even when the line ends up hidden, so a reused row never keeps another
        // address's landmark.
        holder.landmark.setText("Landmark: " + addresses.get(position).getLandmark());
        // hide the landmark line when there is none
        holder.landmark.setVisibility(
                TextUtils.isEmpty(addresses.get(position).getLandmark()) ? View.GONE : View.VISIBLE);

        return convertView;
    }

}
