/*
 * Integer message codes for loading, playback, seeking, hiding controls, payment, speech results,
 * subscriptions, login and toasts. The values are distinct: 1–16, 18–23, 40, 41, 48–57, 60, 61, 64
 * and 65, so a new code must avoid these.
 */
package utils;

public class MSG {	
	public static final int LOAD_PKINDS=1;
	public static final int LOAD_CKINDS=2;
	public static final int LOAD_MOVIES=3;
	public static final int LOAD_SER_CKINDS=4;
	public static final int LOAD_SER_MOVIES=5;
	public static final int LOAD_MOVIES_INFO = 6;
	public static final int LOAD_MOVIE_DETAIL=7;
	public static final int PLAY_URL=8;
	public static final int DETAIL_SHOW_HIDE_CENTER=9;
	public static final int LOAD_SPEED=10;
	
	public static final int UPDATE_SEEKBAR_PROGRESS=11;
	public static final int EXEC_SEEK=12;
	
	public static final int HIDE_VIDEO_CTRL=13;
	public static final int HIDE_T9_WINDOW=14;
	
	public static final int PAY=15;
	public static final int CHANGE_PS=16;
	
	public static final int SHOW_ACT=18;
	
	public static final int HANDLE_SCROLL=19;
	
	public static final int HIDE_SCROLL_TEXT=20;
	
	public static final int PAY_VAL=21;
	public static final int EXEC_PAY = 22;
	public static final int LOAD_FILTER_CATEGORY = 23;
	
	public static final int RETRY=48;
	
	public static final int SPEECH_LIB_INIT_OVER=49;
	public static final int SPEECH_LIB_INIT_DATAS_OVER=50;
	public static final int SPEECH_LIB_RESULT=51;
	public static final int SPEECH_LIB_FINAL_RESULT=52;
	public static final int SPEECH_LIB_FINAL_RESULT_DATA_PAGE=53;
	public static final int SPEECH_LIB_JUMP_OTH_APP=54;
	public static final int SPEECH_LIB_SPEAK=55;
	public static final int SPEECH_LIB_FINAL_RESULT_DATA_TRANS=56;
	public static final int INIT_REFRESH_DATAS=57;
	
	public static final int LOAD_SEL_SUB=60;
	public static final int ADD_SUB=61;
	
	/**
	 * Declared after the 48–61 block but numbered 40 and 41; the order in the file does not follow
	 * the values.
	 */
	public static final int CLOSE_CHINA=40;
	
	public static final int SCAN_PLAY_URL=41;
	
	public static final int LOGIN_RESULT = 64;
	public static final int SHOW_TOAST_MSG = 65;
}
