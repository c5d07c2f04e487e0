/*
 * Copies each scroll position of this horizontal scroll view onto one linked view, so both move
 * together.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TablaDinamicaHorizontalScrollView extends HorizontalScrollView {
    /**
     * Must be set through setScrollVinculado before the first scroll, or the scroll callback fails
     * on null.
     */
    public HorizontalScrollView scrollVinculado;

    public TablaDinamicaHorizontalScrollView(Context context) {
        super(context);
    }

    public TablaDinamicaHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TablaDinamicaHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Keeps the linked scroll view at the same position
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        // scrollTo fires no callback when the position is unchanged, so two views linked to each
        // other settle instead of echoing forever.
        this.scrollVinculado.scrollTo(l, t);
    }

    public void setScrollVinculado(HorizontalScrollView scrollVinculado) {
        this.scrollVinculado = scrollVinculado;
    }
}
