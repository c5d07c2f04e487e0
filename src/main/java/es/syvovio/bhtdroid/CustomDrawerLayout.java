/*
 * A DrawerLayout that never takes touch events from its children, since its intercept hook returns
 * false, and that adds setExpanded to open or close the drawer on the start edge.
 */
package es.syvovio.bhtdroid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
	
	public CustomDrawerLayout(Context context) {
        super(context);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override  
    public final boolean onInterceptTouchEvent (MotionEvent event){
    	// Never intercepts, so the touch events reach the children
    	return false;
    }

    /**
     * Abre (true) o cierra (false) el panel lateral.
     */
    public final void setExpanded(boolean expanded) {
        // GravityCompat.START follows the layout direction, so in a right-to-left layout this
        // drawer is the one on the right.
        if (expanded) {
            openDrawer(GravityCompat.START);
        } else {
            closeDrawer(GravityCompat.START);
        }
    }


}
