/*
 * Keeps the application context in a static field so static helpers can load resources and show
 * toasts built from toast_layout, and tracks whether any activity is visible. onCreate must run
 * first: ctx is null until then, and res() and both toast methods dereference it. The lifecycle
 * listener registered there counts started activities and sets the shared isBackground flag when
 * that count reaches zero.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.hqyc.R;
import com.rendara.utils.MLog;

public class AppMain extends Application{
	private static boolean isBackground;
	private static Context ctx;
	
	public static void showToast(String toastContent, int gravity, int left, int top) {
		showToast(toastContent, gravity, left, top, Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that static readers such as Constants find a context.
		ctx = this;
		com.blankj.utilcode.util.Utils.init(this);
		registerActivityLifecycleCallbacks(new MActivityLifeCycleListener());
	}

	/**
	 * The caller picks gravity, offsets and duration; the four-argument overload forwards here
	 * with Toast.LENGTH_SHORT.
	 */
	public static void showToast(String toastContent, int gravity, int left, int top,
			int duration) {
		LayoutInflater inflater = LayoutInflater.from(ctx());
		final View layout=inflater.inflate(R.layout.toast_layout, null);
		TextView toastTV=layout.findViewById(R.id.toast_text);
		toastTV.setText(toastContent);
		
		Toast toast=new Toast(ctx());
		toast.setGravity(gravity, left, top);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}	
	
	public static void showToast(String toastContent) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		final View layout=inflater.inflate(R.layout.toast_layout, null);
		TextView toastTV=layout.findViewById(R.id.toast_text);
		toastTV.setText(toastContent);
		
		Toast toast=new Toast(ctx);
		// Fixed placement: top centre, pushed down by the show_toast_yOffset dimension truncated
		// to whole pixels.
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 
				(int)res().getDimension(R.dimen.show_toast_yOffset));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	public static Context ctx() {
		return ctx;
	}

	public static boolean isBackground() {
		return isBackground;
	}

	public static Resources res() {
		return ctx.getResources();
	}

	public static class MActivityLifeCycleListener
			implements ActivityLifecycleCallbacks {
		
		private int foregroundCount=0;
		/**
		 * Drops by one for each stop caused by a configuration change, so the start that follows
		 * is absorbed here instead of counting as a new visible activity.
		 */
		private int bufferCount=0;

		private MActivityLifeCycleListener() {}

		@Override
		public void onActivityCreated(Activity activity,
				Bundle savedInstanceState) {
			MLog.d(activity.toString(), "onActivityCreated");
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			MLog.d(activity.toString(), "onActivityDestroyed");
		}

		@Override
		public void onActivityPaused(Activity activity) {
			MLog.d(activity.toString(), "onActivityPaused");
		}

		@Override
		public void onActivityResumed(Activity activity) {
			MLog.d(activity.toString(), "onActivityResumed");
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			MLog.d(activity.toString(), "onActivitySaveInstanceState");
		}

		@Override
		public void onActivityStarted(Activity activity) {
			MLog.d(activity.toString(), "onActivityStarted");
			if (foregroundCount<=0) {
				isBackground = false;
			}
			
			// Starts that follow a configuration change only balance the earlier stop
			if (bufferCount<0) {
				++bufferCount;
			} else {
				++foregroundCount;
			}
			
		}

		@Override
		public void onActivityStopped(Activity activity) {
			MLog.d(activity.toString(), "onActivityStopped");
			// Example: rotating the only visible activity sets bufferCount to -1 while
			// foregroundCount stays 1; its restart returns bufferCount to 0, and isBackground
			// never changes.
			if(activity.isChangingConfigurations()) {
				--bufferCount;
				MLog.d(activity.toString(), "activity configs change");
			} else {
				--foregroundCount; 
				if (foregroundCount <= 0) {
					MLog.d(activity.toString(), "is background");
					isBackground = true;
				}
			}
		}
	}
}
