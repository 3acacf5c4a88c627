/*
 * Backs a list of promoted restaurants, each row showing one TokenDetails' vendor name and an icon
 * loaded over the network. The display options and fade-in listener come from ImageStyles, and the
 * ImageLoader is handed in by the caller rather than created here. Rows are recycled through a
 * holder kept in the tag.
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
import in.aldalor.android.model.TokenDetails;
import in.aldalor.android.utils.ImageStyles;

import java.util.ArrayList;

public class PromoRestaurantAdapter extends BaseAdapter implements ImageStyles {
    LayoutInflater inflater;
    Context context;
    ArrayList<TokenDetails> promotions = new ArrayList<>();

    ImageLoader sharedLoader;

    public PromoRestaurantAdapter(Context context, ArrayList<TokenDetails> promotions, ImageLoader sharedLoader) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.promotions=promotions;
        this.sharedLoader = sharedLoader;
    }

    public class PromoRestaurantHolder {
        private TextView restaurantName;
        private ImageView icon;
    }

    /**
     * Takes the caller's list as is and redraws the rows.
     */
    public void setPromotions(ArrayList<TokenDetails> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the TokenDetails.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PromoRestaurantHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customlist_promorionrest, null);
            holder = new PromoRestaurantHolder();

            holder.restaurantName = (TextView) convertView.findViewById(R.id.tv_promotionRestname);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_promotionresticon);

            convertView.setTag(holder);
        } else {
            holder = (PromoRestaurantHolder) convertView.getTag();
        }
        holder.restaurantName.setText(promotions.get(position).getVendorName());
        // The icon address is a fixed server image folder joined with the item's image file name.
        // The loader fills the recycled ImageView asynchronously.
        sharedLoader.displayImage("http://app.example/assets/appimages/" + promotions.get(position).getImage(), holder.icon, displayOptionsWithPlaceholder, fadeInListener);

        return convertView;
    }
}
