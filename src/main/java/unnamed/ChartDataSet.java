/*
 * Chart data set that pools entries into list i with eight bound fields a to h. It resolves a
 * highlight's dataset index e, series index f and value b to an entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ChartDataSet extends BaseSelectionAdapter<ChartDataSeries<? extends ChartEntry>> {

	@Override
	 public final ChartEntry e(Highlight high) 
	{
	        List datasets = new ArrayList();
	        if (high.e >= datasets.size()) 	{ return null; }
	        
	        BarDataCollection dataset = (BarDataCollection)datasets.get(high.e);
	        if (high.f >= dataset.c()) return null;

	        List<? extends ChartEntry> vals = (List<ChartEntry>) dataset.b(high.f).q0();
	        
	        for (ChartEntry e : vals) 
	        {
	            // A NaN highlight value matches the first entry of the series; otherwise the first
	            // entry whose a() equals it exactly is returned.
	            if (e.a() == high.b || Float.isNaN(high.b)) return e;
	        }
	        return null;
	    }

	@Override
	public final void a() {
		if(i==null){
			i= new ArrayList<>();
		}
		else
		{
			i.clear();
		}
		
		// Maxima start at -Float.MAX_VALUE and minima at Float.MAX_VALUE, so the first collection
		// folded in replaces every bound.
		a = -3.4028235E+38f;
		b = Float.MAX_VALUE;
		c = -3.4028235E+38f;
		d = Float.MAX_VALUE;
		e = -3.4028235E+38f;
		f = Float.MAX_VALUE;
		g = -3.4028235E+38f;
		h = Float.MAX_VALUE;

		
		ArrayList<BarDataCollection> sets = new ArrayList<BarDataCollection>();
		for (BarDataCollection bs : sets) 
		{
			bs.a();
			List entries = bs.i;
			i.addAll(entries);

			//Actualizar máximos y mínimos
			if (bs.a > a) a = bs.a;
			if (bs.b < b) b = bs.b;
			if (bs.c > c) c = bs.c;
			if (bs.d < d) d = bs.d;
			if (bs.e > e) e = bs.e;
			if (bs.f < f) f = bs.f;
			if (bs.g > g) g = bs.g;
			if (bs.h < h) h = bs.h;
		}
	}

}
