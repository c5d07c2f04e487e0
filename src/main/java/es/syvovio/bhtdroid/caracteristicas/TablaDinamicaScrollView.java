/*
 * Copies each scroll position of this vertical scroll view onto one linked view, so both move
 * together.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TablaDinamicaScrollView extends ScrollView {
    /**
     * Must be set through setScrollVinculado before the first scroll, or the scroll callback fails
     * on null.
     */
    public ScrollView scrollVinculado;

    public TablaDinamicaScrollView(Context context) {
        super(context);
    }

    public TablaDinamicaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TablaDinamicaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Keeps the linked scroll view at the same position
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // An unchanged position fires no callback from scrollTo, so views linked both ways do not
        // loop.
        this.scrollVinculado.scrollTo(l, t);
    }

    public void setScrollVinculado(ScrollView scrollVinculado) {
        this.scrollVinculado = scrollVinculado;
    }
}
