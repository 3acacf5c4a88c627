/*
 * Feeds the walkthrough pages to a ViewPager. The page count is the length of the image array.
 * Each page inflates pager_item and fills its image, title and description from the same index of
 * the three arrays, and the inflated view itself serves as the page's key object.
 */
package in.aldalor.android.Walkthrough;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.aldalor.android.R;

/*======================================
            Pager Adapter
*=======================================*/
public class WalkthroughPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] images;
    private String[] titles, descriptions;
    /**
     * The arrays are kept as given, not copied, so titles and descriptions must be at least as
     * long as images.
     */
    public WalkthroughPagerAdapter(Context context, int[] images, String[] titles, String[] descriptions){
        this.context = context;
        this.images  = images;
        this.titles = titles;
        this.descriptions = descriptions;
    }
    @Override
    public int getCount() {
        return images.length;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflated without attaching, so that the single addView below adds it; isViewFromObject
        // then matches the page by identity.
        View view = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_pager_item);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_header);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        imageView.setImageResource(images[position]);
        tvTitle.setText(titles[position]);
        tvDescription.setText(descriptions[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
