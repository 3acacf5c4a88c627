/*
 * Application subclass that keeps a static reference to itself, set in onCreate, and lazily builds
 * one Volley request queue on first use. Every request added through addToRequestQueue gets the
 * same tag. initImageLoader is a separate static helper that configures the Universal Image Loader
 * singleton from a builder.
 */
package in.aldalor.android;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private RequestQueue requestQueue;

	private static AppController instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static instance stays null until the framework runs this method, so getInstance
		// returns null before that.
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public static void initImageLoader(Context mContext)
	{
		ImageLoaderConfiguration.Builder configuration=new ImageLoaderConfiguration.Builder(mContext);
		configuration.threadPriority(3);
		configuration.denyCacheImageMultipleSizesInMemory();
		configuration.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes, which is a 50 MB disk cache.
		configuration.diskCacheSize(50 * 1024 * 1024);
		// LIFO order loads the most recently requested images first.
		configuration.tasksProcessingOrder(QueueProcessingType.LIFO);
		configuration.writeDebugLogs();

		ImageLoader.getInstance().init(configuration.build());
	}
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is created on the first call and reused afterwards; it is built from the
			// application context rather than an activity.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Every request shares TAG, so cancelling by this tag in Volley would reach all requests
		// queued here.
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
}
