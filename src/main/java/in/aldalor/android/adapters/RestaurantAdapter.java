/*
 * Backs the restaurant list. Each row shows one ProductDetails' name, item types, rating, delivery
 * time and price for two, plus an icon fetched through the caller-supplied ImageLoader with the
 * display options from ImageStyles. Views are looked up once per inflated row and kept in a holder
 * in its tag, and setRestaurants swaps the list and redraws.
 */
package in.aldalor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.aldalor.android.R;
import in.aldalor.android.model.ProductDetails;
import in.aldalor.android.utils.ImageStyles;

import java.util.ArrayList;

public class RestaurantAdapter extends BaseAdapter implements ImageStyles {
    LayoutInflater inflater;
    Context context;
    /**
     * Replaced by the constructor; the adapter keeps the caller's list rather than a copy.
     */
    ArrayList<ProductDetails> restaurants = new ArrayList<>();
    ImageLoader sharedLoader;

    public RestaurantAdapter(Context context, ArrayList<ProductDetails> restaurants, ImageLoader sharedLoader) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.restaurants=restaurants;
        this.sharedLoader = sharedLoader;
    }

    public class RestaurantHolder {
        private TextView name;
        private TextView type;
        private TextView rating;
        private TextView time;
        private TextView price;
        private ImageView icon;
    }

    public void setRestaurants(ArrayList<ProductDetails> restaurants) {
        this.restaurants = restaurants;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return restaurants.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the ProductDetails.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        RestaurantHolder holder = null;

        // Inflated rows get a new holder and recycled rows reuse theirs. Every text field is
        // rewritten below and a new icon load is started, so no text from an earlier restaurant
        // stays.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customlist_rest, null);
            holder = new RestaurantHolder();

            holder.name = (TextView) convertView.findViewById(R.id.tv_restName);
            holder.type = (TextView) convertView.findViewById(R.id.tv_restType);
            holder.rating = (TextView) convertView.findViewById(R.id.tv_restRating);

            holder.time = (TextView) convertView.findViewById(R.id.tv_resttime);
            holder.price = (TextView) convertView.findViewById(R.id.tv_restapproxPrice);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_resticon);

            convertView.setTag(holder);
        } else {
            holder = (RestaurantHolder) convertView.getTag();
        }

        holder.name.setText(restaurants.get(position).getVendorName());
        holder.type.setText(restaurants.get(position).getItemTypes());
        // Rating and delivery time are shown as they come, with no unit or label added.
        holder.rating.setText(restaurants.get(position).getRating());
        holder.time.setText(restaurants.get(position).getDeliveryTime());
        // The symbol is followed by the amount for two with no space: 250 shows as the symbol
        // then "250".
        holder.price.setText(context.getResources().getString(R.string.rs_symbol)+restaurants.get(position).getForTwoAmount());
        // Vendor icons come from a different server folder than promotion images, joined with the
        // item's image file name.
        sharedLoader.displayImage("http://app.example/assets/vendorimages/" + restaurants.get(position).getImage(), holder.icon, displayOptionsWithPlaceholder, fadeInListener);
        return convertView;
    }
}
