/*
 * Backs a list of past orders, one PlaceDetails per row, showing the vendor, sub-location, total,
 * items, payment mode, date and status. Each row's seven text views are looked up once and cached
 * in a holder stored in the row's tag. setOrders replaces the whole list and asks the list view to
 * redraw.
 */
package in.aldalor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.aldalor.android.R;
import in.aldalor.android.model.PlaceDetails;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Replaced by the constructor with the caller's list, which is shared rather than copied;
     * changes the caller makes to it show after notifyDataSetChanged.
     */
    ArrayList<PlaceDetails> orders = new ArrayList<PlaceDetails>();

    public void setOrders(ArrayList<PlaceDetails> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public OrderAdapter(Context context, ArrayList<PlaceDetails> orders) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.orders=orders;
    }

    public class OrderHolder {

        private TextView vendorName;
        private TextView status;
        private TextView sublocation;
        private TextView total;
        private TextView items;
        private TextView paymentMode;
        private TextView orderDate;


    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PlaceDetails, so click handlers must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderHolder holder = null;

        // A row is inflated only when there is none to reuse. A recycled row brings its holder
        // back from the tag and has every field overwritten below, so no stale text survives.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.customlist_orders, null);
            holder = new OrderHolder();
            holder.vendorName = (TextView) convertView
                    .findViewById(R.id.tv_order_venderName);
            holder.sublocation = (TextView) convertView
                    .findViewById(R.id.tv_order_sublocation);
            holder.total = (TextView) convertView
                    .findViewById(R.id.tv_order_total);
            holder.items = (TextView) convertView
                    .findViewById(R.id.tv_orderItems);
            holder.paymentMode = (TextView) convertView
                    .findViewById(R.id.tv_orderpaymentMode);
            holder.orderDate = (TextView) convertView
                    .findViewById(R.id.tv_orderdate);
            holder.status = (TextView) convertView
                    .findViewById(R.id.tv_orderStatus);


            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        holder.vendorName.setText(orders.get(position).getVendorName());
        holder.sublocation.setText(orders.get(position).getSubLocationName());
        holder.total.setText(orders.get(position).getTotal());
        holder.items.setText(orders.get(position).getItems());
        holder.paymentMode.setText(orders.get(position).getPaymentMode());
        holder.orderDate.setText(orders.get(position).getDate());
        holder.paymentMode.setText(orders.get(position).getPaymentMode());
        // Only the status gets a label: it shows as "Status: " followed by the value, while the
        // other fields appear exactly as they come.
        holder.status.setText("Status: " + orders.get(position).getStatus());

        return convertView;
    }
}
