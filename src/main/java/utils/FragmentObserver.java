/*
 * A process-wide registry of BaseFragment instances in registration order, with fragmentNum
 * tracking the list size. release pops one back stack entry per registered fragment from the given
 * activity, then discards the list and the singleton so the next Ins() call builds a fresh one.
 */
package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.SolveVioActPageEx;

import java.util.ArrayList;
import java.util.Map;

import base.BaseFragment;

public class FragmentObserver {
	private static FragmentObserver ins;
	private int fragmentNum;
	private ArrayList<BaseFragment> fragments= new ArrayList<BaseFragment>();
	
	private FragmentObserver(){}
	
	public static FragmentObserver Ins() {
		if(ins==null) {
			synchronized (FragmentObserver.class) {
				if(ins==null)
					ins=new FragmentObserver();					
			}
		}
		return ins;
	}
	
	public void regFragment(BaseFragment fragment) {
		if(fragment==null)
			return;
		
		// Duplicates are ignored, which keeps fragmentNum equal to the list size.
		if(!fragments.contains(fragment)) {
			fragments.add(fragment);
			++fragmentNum;
		}
	}
	
	public void release(SolveVioActPageEx act) {
		if(fragments!=null) {
			FragmentManager fm=act.getSupportFragmentManager();
			// Pop one back stack entry per registered fragment
			while(fragmentNum--> 0) {
				fm.popBackStack();
			}
			fragments.clear();
			fragments=null;
		}
			
		ins=null;
	}
	
	public void unRegFragment(Fragment fragment) {
		if(fragment==null)
			return;
		if(fragments.contains(fragment)) {
			fragments.remove(fragment);
			--fragmentNum; 
		}
	}
	
	public int getFragmentNum() {
		return fragmentNum;
	}
	
	public BaseFragment getLastFragment() {
		// Indexes by the counter, so the result is the most recently registered fragment still in
		// the list.
		return fragmentNum==0?null:fragments.get(fragmentNum-1);
	}
	
	public void refreshLastFragmentHeaders(Map<String, String> header) {
		if(header==null)
			return;
		BaseFragment lastFragment=getLastFragment();
	}
}
