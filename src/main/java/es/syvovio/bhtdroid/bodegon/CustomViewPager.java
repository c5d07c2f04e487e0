/*
 * A ViewPager whose swipe paging can be fully allowed, limited to side strips, or blocked.
 * onMeasure records the width and onInterceptTouchEvent records the touch x. The limited mode
 * compares the two, and onTouchEvent reuses the x from the last intercept call. pagingMode is
 * static, so the mode set on one pager applies to all of them, while pagingEnabled belongs to each
 * instance.
 */
package es.syvovio.bhtdroid.bodegon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{
	
	/**
	 * 100 / 20 = 5, so each edge strip is a fifth of the width. With a width of 1000, only touches
	 * at x below 200 or above 800 can page.
	 */
	private static final int PORCENTAJE_DRAGABLE = 20;
	public static final int PAGING_COMPLETO=0;
	public static final int PAGING_LIMITADO=1;
	public static final int PAGING_DESHABILITADO=2;
	
	public int ancho;
	public int touchX;
	public boolean pagingEnabled=true;

	public static int pagingMode=0;
	
	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs); 
	}
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{ 
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Kept so the touch handlers can size the edge strips.
		this.ancho = View.MeasureSpec.getSize(widthMeasureSpec);
		 View.MeasureSpec.getSize(heightMeasureSpec); 
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev)
	{
		try
		{
			
			this.touchX = (int) ev.getX();
			ev.getY();
				
			switch(pagingMode)
			{
			case PAGING_COMPLETO:
				// Intercepts only when paging is on and ViewPager itself would intercept.
				return this.pagingEnabled && super.onInterceptTouchEvent(ev);
				
			case PAGING_LIMITADO:
				// Solo se permite arrastrar desde los bordes laterales
				int in = this.ancho / (100 / PORCENTAJE_DRAGABLE);
				int fin = this.ancho - (this.ancho / (100 / PORCENTAJE_DRAGABLE));
				boolean intercept = this.touchX < in || this.touchX > fin;
				
				return intercept && this.pagingEnabled && super.onInterceptTouchEvent(ev);
				
			case PAGING_DESHABILITADO:
				return false;
			}
			
			return this.pagingEnabled && super.onInterceptTouchEvent(ev);
			
			
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}		
	}
	
		 
	@Override
	public final boolean onTouchEvent(MotionEvent ev)
	{
		try
		{
			
			switch(pagingMode)
			{
				case PAGING_COMPLETO:
					// When paging is off, this returns true, which consumes the event without
					// moving the pages.
					return (!this.pagingEnabled) || (super.onTouchEvent(ev));
					
				case PAGING_LIMITADO:
					int in = this.ancho / (100 / PORCENTAJE_DRAGABLE);
					int fin = this.ancho - (this.ancho / (100 / PORCENTAJE_DRAGABLE));
					boolean intercept = this.touchX < in || this.touchX > fin;
					// A touch outside the edge strips is not consumed in limited mode.
					return intercept && ((!this.pagingEnabled) || (super.onTouchEvent(ev)));
					
				case PAGING_DESHABILITADO:
					return false;
				}
			// Modes other than the three constants behave like full paging.
			return (!this.pagingEnabled) || (super.onTouchEvent(ev));
		
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
	}
	
	public void setPagingEnabled(boolean b)
    {
        this.pagingEnabled = b;
    }
	 public void setPagingMode(int pagingStatus)
    {
	        // Writes the static field through the instance, which changes every pager.
	        this.pagingMode = pagingStatus;
    }
	
}
