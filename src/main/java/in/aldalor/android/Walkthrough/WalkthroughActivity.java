/*
 * Shows a full-screen walkthrough of three pages, each an image with a title, and a row of dots
 * marking the current page, then moves on to LoginActivity. onCreate sets the window flags and
 * calls initViews, which binds the views, builds the WalkthroughPagerAdapter from the three
 * parallel arrays and then calls setupDots. Page changes come back through onPageSelected to move
 * the highlight. The next button steps through the pages, and the finish and continue views open
 * the login screen and close this one.
 */
package in.aldalor.android.Walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.aldalor.android.LoginActivity;
import in.aldalor.android.R;

public class WalkthroughActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private LinearLayout dotsContainer;
    private ViewPager pager;
    private int dotCount;
    private ImageView[] dots;
    private WalkthroughPagerAdapter adapter;
    private ImageButton nextButton, finishButton;
    /**
     * The same index is read from images, titles and descriptions for each page, and the page
     * count comes from images, so the other two must be at least as long.
     */
    private int[] images = {R.drawable.walk1, R.drawable.walk2, R.drawable.walk3};
    private String[] titles = {"Order from wide range of restaurants", "No minimum order", "Lightning-fast delivery"};
    private String[] descriptions = {"", "", ""};
    TextView walkthroughFinishButton,continueButton;


    /**
     * Builds one unselected dot per adapter page, then marks the first one to match the pager
     * starting at page 0. It needs adapter and dotsContainer set first, and at least one page.
     */
    private void setupDots(){
        dotCount = adapter.getCount();
        dots = new ImageView[dotCount];
        for(int i = 0; i < dotCount; i++){
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, four on each side, so neighbouring dots sit eight pixels
            // apart.
            params.setMargins(4, 0, 4, 0);
            dotsContainer.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }

    /*======================================
                   Page Listener
    *=======================================*/

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset before the new one is marked, so exactly one is highlighted whichever
        // page was shown before.
        for(int i = 0; i< dotCount; i++){
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
        if(position + 1 == dotCount){
        } else {
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /*======================================
                   Init Methods
    *=======================================*/
    public void initViews(){
        setContentView(R.layout.activity_walkthrough);
        pager = (ViewPager) findViewById(R.id.pager_introduction);
        nextButton = (ImageButton) findViewById(R.id.btn_next);
        finishButton = (ImageButton) findViewById(R.id.btn_finish);
        walkthroughFinishButton=(TextView)findViewById(R.id.btn_walkthrough_finish);
        continueButton=(TextView)findViewById(R.id.tv_continue);


        continueButton.setOnClickListener(this);
        dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        nextButton.setOnClickListener(this);
        walkthroughFinishButton.setOnClickListener(this);

        adapter = new WalkthroughPagerAdapter(this, images, titles, descriptions);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // The listener reads dots, which setupDots only creates afterwards; attaching it after
        // setCurrentItem(0) keeps that call from reaching it.
        pager.setOnPageChangeListener(this);
        setupDots();
    }

    /*======================================
                   Click Listener
    *=======================================*/

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_next:
                // advance one page, wrapping back to the first page after the last one
                int lastPosition =  pager.getCurrentItem()<dotCount - 1 ? pager.getCurrentItem()+1 : 0;
                // With three pages: page 0 goes to 1, 1 goes to 2, and 2 goes back to 0.
                pager.setCurrentItem(lastPosition);
                break;

            case R.id.btn_walkthrough_finish:
            case R.id.tv_continue:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set; here setContentView
        // runs only later, inside initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initViews();
    }
}
