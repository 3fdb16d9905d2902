/*
 * Static helpers for the app's display language, clock-style time text, stream reading and toasts.
 * The chosen language tag is kept through AppAdapter.Ins() under the key named by the app_language
 * string: switchLanguage writes it, and getAppLocale, updateLanguage, isCN and getDstLang read it
 * back through getLocale, where an empty tag means the system default. selectLanguage applies a
 * locale by building a configured Context on API 24 and up, or by updating the given context's
 * resources below that.
 */
package utils;

import app.text.TextHelper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.hqyc.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class EXUtils {

	private static void applyLanguage(Context c, Locale locale) {
		Resources resources = c.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			config.setLocales(new LocaleList(locale));
		} else {
			// Below API 24 the locale is pushed with updateConfiguration, changing the given
			// context's resources in place.
			config.locale = locale;				
			resources.updateConfiguration(config, dm);
		}
	}
	
	// Android 7.0及以上通过新的Context应用语言配置
	@TargetApi(Build.VERSION_CODES.N)
	private static Context createConfigurationResources(Context context, Locale locale) {
		Resources r = context.getResources();
		Configuration configuration = r.getConfiguration();
		configuration.setLocales(new LocaleList(locale));

		// Callers must use the returned context to get the locale.
		return context.createConfigurationContext(configuration);
	}

	public static void focusV(View v, boolean setFocusable, boolean isRequestFocus) {
		if (v != null) {
			v.setFocusable(setFocusable);
			if (isRequestFocus && setFocusable) {
				v.requestFocus();
			}
		}
	}
	
	// 获取应用设定的语言
	public static Locale getAppLocale(Context c) {
		String language = AppAdapter.Ins().getStr(
				AppMain.res().getString(R.string.app_language));
		return EXUtils.getLocale(c, language);
	}

	// 获取用户设定的界面语言，如果值为空，取得当前系统的语言
	public static Locale getLocale(Context c, String str) {
		// Example: null or "" gives Locale.getDefault(); "zh-TW" gives language zh, country TW.
		return TextUtils.isEmpty(str) ? Locale.getDefault() : Locale.forLanguageTag(str);
	}

	// 选颐语言
	public static Context selectLanguage(Context curContext, String str){
		Locale locale = getLocale(curContext, str);
		MLog.d("selectLanguage", locale.toString() + "");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			curContext = createConfigurationResources(curContext, locale);	
		} else {
			applyLanguage(curContext, locale);
		}
		return curContext;
	}

	/**
	 * Returns the app's language code, except that Chinese maps to one of two resource strings:
	 * traditional when the region or script is HK, TW or Hant, simplified otherwise. Example: tag
	 * zh-Hant-CN prints as zh_CN_#Hant, so countryName becomes Hant and the traditional string is
	 * returned.
	 */
	public static String getDstLang(Context context) {
		Locale systemDefaultLocale = getAppLocale(context);

		String countryName = systemDefaultLocale.getCountry().trim();
		String lang = systemDefaultLocale.getLanguage().trim();
		
		if (lang.equals("zh")) {
			Resources r = context.getResources();
			lang = r.getString(R.string.google_translation_def_simplified_chinese_lang);
			String hantLang = r.getString(R.string.google_translation_def_traditional_chinese_lang);
			String language = systemDefaultLocale.toString().trim();
			int idx = 0;
			if (language.contains("_#")) {
				idx = language.indexOf("_#") + 2;
			}
			// Without a "_#" script suffix idx stays 0, so countryName keeps the locale's country.
			if (idx > 0 && idx < language.length()) {
				countryName = language.substring(idx);
			}
			
			if (!TextUtils.isEmpty(countryName) && (countryName.equalsIgnoreCase("HK")
					|| countryName.equalsIgnoreCase("TW")
					|| countryName.equalsIgnoreCase("HANT"))) {
				return hantLang;
			}
		} 
			
		return lang;
	}
	
	// 选颐指定应用的语言
	public static void switchLanguage(Context c, String language){
		AppAdapter aa = AppAdapter.Ins();
		String key = AppMain.res().getString(R.string.app_language);
		String value = aa.getStr(key);
		// An empty request removes the stored tag; a non-empty one is saved unless it already
		// matches, and a match returns before anything is applied.
		if (TextUtils.isEmpty(language)) {
			if (value == language) {
				return;
			} else {
				aa.remove(key);
			}
		} else {
			if (!TextUtils.isEmpty(value) && value.equals(language)) {
				return;
			} else {
				aa.saveStr(key, language);
			}
		}

		selectLanguage(c, language);
	}
	
	// 更新应用的语言
	public static Context updateLanguage(Context c) {
		AppAdapter aa = AppAdapter.Ins();
		String language = aa.getStr(AppMain.res().getString(R.string.app_language));
		return selectLanguage(c, language);
	}

	/**
	 * Allocates what available() reports, reads it in one call and decodes with the platform
	 * charset; an IOException gives null.
	 */
	public static String inputStreamToString(InputStream is) {
		try {
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer, 0, size);
			return new String(buffer);
		} catch (IOException e) {
			return null;
		}
	}
	
	// 判断应用语言是否为中文
	public static boolean isCN(Context c) {
		Locale curLocale = getAppLocale(c);
		MLog.d("isCN", curLocale.toString());
		// True for any language code containing zh, simplified or traditional.
		return curLocale.getLanguage().contains("zh");
	}

	public static String unitFormat(int i) {
		String retStr = null;
		// Example: 7 gives "07"; 12 and -3 print unchanged.
		if (i >= 0 && i < 10) {
			retStr = String.format("0%d", i);
		} else {
			retStr = String.format("%d", i);
		}
		return retStr;
	}

	/**
	 * Example: 3725 s gives 62 minutes, so hour 1, minute 2, second 5 and "01:02:05"; 125 s stays
	 * in the first branch as "00:02:05".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = TextHelper.newBuilderString(
						"00:").append(unitFormat(minute))
						.append(":").append(unitFormat(second)).toString();
			} else {
				hour = minute / 60;
				// 100 hours (360000 s) or more shows this cap.
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time % 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}
	
	public static void showToast(Context context, String toastContent, int gravity, int left, int top,
			int textSize)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(R.layout.toast_layout, null);
		TextView toastTV = layout.findViewById(R.id.toast_text);
		toastTV.setTextSize(textSize);
		toastTV.setText(toastContent);

		Toast toast = new Toast(context);
		toast.setGravity(gravity, left, top);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

}
