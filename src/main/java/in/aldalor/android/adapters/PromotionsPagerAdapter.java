/*
 * Feeds promotion banners to a ViewPager, one page per TokenDetails. Each page loads its banner
 * through the imageLoader from ImageStyles. When a banner is tapped, it opens MenuItemsActivity
 * with that promotion's vendor id as the vendor_id extra. setPromotions replaces the list the
 * pages are read from.
 */
package in.aldalor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.aldalor.android.MenuItemsActivity;
import in.aldalor.android.R;
import in.aldalor.android.model.TokenDetails;
import in.aldalor.android.utils.ImageStyles;

import java.util.ArrayList;

public class PromotionsPagerAdapter extends PagerAdapter implements ImageStyles {
    private Context context;
    ArrayList<TokenDetails> promotions = new ArrayList<>();

    public PromotionsPagerAdapter(Context context, ArrayList<TokenDetails> promotions) {
        this.context = context;
        // The constructor copies the given items into its own list, whereas setPromotions keeps
        // the caller's list object itself.
        this.promotions.addAll(promotions);
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.promotions_pager, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_promotion);
        imageLoader.displayImage("http://app.example/assets/appimages/" + promotions.get(position).getImage(), imageView, displayOptionsWithPlaceholder, fadeInListener);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the tap happens, not when the page was built, so position
                // indexes whichever list is current at that moment.
                Intent intent = new Intent(context, MenuItemsActivity.class);
                intent.putExtra("vendor_id", promotions.get(position).getVendorId());
                context.startActivity(intent);
            }
        });
        // The page is added here and removed again by destroyItem, and it is returned as its own
        // key for isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    public void setPromotions(ArrayList<TokenDetails> promotions) {
        this.promotions = promotions;
        notifyDataSetChanged();
    }

    // Every page is built anew after setPromotions, so none shows an earlier list's banner.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
