/*
 * Shows a splash layout for a fixed delay, then routes by stored preferences: to the main screen
 * if an access key is saved, to login if the walkthrough flag is saved, otherwise to the
 * walkthrough.
 */
package in.aldalor.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import in.aldalor.android.Walkthrough.WalkthroughActivity;
import in.aldalor.android.utils.PreferencesManager;

public class SplashActivity extends AppCompatActivity {
    PreferencesManager session;
    private final int delayMillis = 2000;//splash display duration in millis

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        session = new PreferencesManager(this);

        // The no-argument Handler posts to the looper of the thread running onCreate, so the
        // routing runs on the main thread after the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent in;
                // The access key is checked first, so a saved key goes to the main screen even
                // when the walkthrough flag is also set.
                if (!TextUtils.isEmpty(session.getString(PreferencesManager.accessKeyKey))) {
                    in = new Intent(SplashActivity.this, MainActivity.class);
                } else if (!TextUtils.isEmpty(session.getString(PreferencesManager.walkThroughKey))) {
                    in = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    in = new Intent(SplashActivity.this, WalkthroughActivity.class);
                }
                startActivity(in);
                // Finishing the splash removes it from the back stack, so Back from the next
                // screen does not return here.
                finish();

            }
        }, delayMillis);
    }
}
