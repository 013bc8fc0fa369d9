package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Part of the Android host here (Robolectric, set in robolectric.properties), not of the app.
 * Android 35's Activity hands layout <fragment> tags to its own fragment manager, which the
 * support-v4 r7 FragmentActivity predates; this hands them to FragmentActivity.onCreateView,
 * as the Android versions that r7 was made for did.
 */
public class HostApplication extends Application implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityPreCreated(final Activity activity, Bundle savedInstanceState) {
		if (activity instanceof FragmentActivity) {
			activity.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
				@Override
				public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
					return "fragment".equals(name) ? activity.onCreateView(name, context, attrs) : null;
				}

				@Override
				public View onCreateView(String name, Context context, AttributeSet attrs) {
					return null;
				}
			});
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	public void onActivityStarted(Activity activity) {}
	public void onActivityResumed(Activity activity) {}
	public void onActivityPaused(Activity activity) {}
	public void onActivityStopped(Activity activity) {}
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	public void onActivityDestroyed(Activity activity) {}
}
