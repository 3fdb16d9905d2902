/*
 * Turns raw RecyclerView touches into item click, long-press and vertical fling callbacks that
 * subclasses implement. Each event seen while intercepting or handling is fed to a
 * GestureDetector, whose nested listener finds the child view under the touch point and calls back
 * into the outer object. onInterceptTouchEvent always returns false, so the RecyclerView keeps its
 * own scrolling and the detector only observes.
 */
package utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rendara.utils.MLog;

public abstract class OnRecyclerItemTouchListener implements
    RecyclerView.OnItemTouchListener{
	
	private static final String TAG = "OnRecyclerItemTouchListener";

	public static class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener
    {
    	/**
    	 * Back-reference to the outer listener; null after release, which turns every gesture into
    	 * a no-op.
    	 */
    	private OnRecyclerItemTouchListener hostCls;
    	private RecyclerView recyclerView;
    	
    	public ItemTouchHelperGestureListener(OnRecyclerItemTouchListener hostCls, RecyclerView recyclerView)
    	{
    		super();
    		this.recyclerView = recyclerView;
    		this.hostCls = hostCls;
    	}
    	
        /**
         * 根据滑动方向回调上滑或下滑
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v,
        		float v2) 
        {   
        	if(hostCls==null)
        		return true;
        	
        	// A fling counts only when the vertical travel exceeds 50 px and the vertical
        	// velocity's magnitude exceeds 10, for the direction codes grouped in each case.
        	// Example: moving from y=400 to y=300 gives 100 > 50, so onFlingUp.
        	int direction=GestureEvent.getEventDirection(e1, e2);
        	switch (direction) {
			case 1:
			case 2:
			case 8:
				if((e1.getY() - e2.getY() > 50f)&&(Math.abs(v2)>10))
					hostCls.onFlingUp();
				break;

			case 4:
			case 5:
			case 6:
				if( e2.getY() - e1.getY() > 50f && Math.abs(v2)>10)
                	hostCls.onFlingDown();
			default:
				break;
			}        	
            // Returning true reports the fling as consumed to the detector.
            return true;
        }
        
        public void release()
        {
        	hostCls = null;
        	recyclerView = null;
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
        	super.onLongPress(e);
        	if(hostCls==null)
        		return;
        	
        	View view=null;
        	if(recyclerView!=null)
        		view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        	if(view!=null)
	            hostCls.onItemLongClick(view);
        }
        
		/**
		 * 单击事件
		 */
        @Override
        public boolean onSingleTapUp(MotionEvent e) 
        {
        	if(hostCls==null)
        		return true;
        	
        	View view=null;
        	if(recyclerView!=null)
        		view = recyclerView.findChildViewUnder(e.getX(), e.getY());
        	
        	if(view!=null)
	            hostCls.onItemClick(view);
        	
        	return true;
        }
        
    }

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private ItemTouchHelperGestureListener itemTouchHelperGestureListener;

    public OnRecyclerItemTouchListener(RecyclerView recyclerView)
    {
        // The nested listener holds this instance, so both are cleared together through release().
        itemTouchHelperGestureListener = new ItemTouchHelperGestureListener(this,recyclerView);
       
    	this.gestureDetector = new GestureDetector(recyclerView.getContext(),
    			itemTouchHelperGestureListener);
        this.recyclerView = recyclerView;
    }

    /**
     * 在onInterceptTouchEvent时让其捕获对该类的拦截
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    	MLog.d(TAG, "onInterceptTouchEvent");
    	gestureDetector.onTouchEvent(event);

        // Returning false lets the RecyclerView and its children keep processing the event.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    	MLog.d(TAG, "onInterceptTouchEvent");
    	gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    	MLog.d(TAG, "onRequestDisallowInterceptTouchEvent");
    }

    /**
     * 自己定义的接口
     */
    public abstract void onItemClick(View view);
    public abstract void onItemLongClick(View view);
    public abstract void onFlingUp();
    public abstract void onFlingDown();
    
    public void release() {
    	if(itemTouchHelperGestureListener!=null) {
    		itemTouchHelperGestureListener.release();
    		itemTouchHelperGestureListener = null;
    	}
    	gestureDetector = null;
    	recyclerView = null;
    }
    
}
