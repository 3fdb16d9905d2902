/*
 * Labels are read from string resources once, when the class first loads, so AppMain.onCreate must
 * have run; later locale changes do not update them.
 */
package utils;

import com.dream.hqyc.R;

public class Constants {

	public static final String HOME = AppMain.res().getString(R.string.home);
	public static final String SEARCH = AppMain.res().getString(R.string.search);
	public static final String FILTER = AppMain.res().getString(R.string.filter);
	public static final String ACCOUNT = AppMain.res().getString(R.string.my_account);
	public static final String SETTINGS = AppMain.res().getString(R.string.settings);
	public static final String SEARCH_RECORDS = "SEARCH_RECORDS";
}
