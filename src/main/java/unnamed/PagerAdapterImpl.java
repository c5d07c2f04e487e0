/*
 * Supplies the help pager with one page per description, each a vertical layout built on demand
 * with a bold title above its text. Titles are optional per position: a missing one shows as empty
 * text and gives a null page title.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Páginas de la ayuda: cada una muestra su título y su descripción.
 */
public final class PagerAdapterImpl extends PagerAdapter {
    public final Context context;
    public final String[] descriptions;
    public final String[] titles;

    public PagerAdapterImpl(Context context, String[] descriptions, String[] titles) {
        this.context = context;
        this.descriptions = descriptions;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The descriptions set the page count, so titles past that length are never shown.
        return descriptions.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 at density 2.0, used as padding around the
        // page and above the description.
        int margen = (int) (16 * context.getResources().getDisplayMetrics().density);
        page.setPadding(margen, margen, margen, margen);
        TextView title = new TextView(context);
        title.setTextSize(22);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(position < titles.length ? titles[position] : "");
        TextView description = new TextView(context);
        description.setTextSize(18);
        description.setPadding(0, margen, 0, 0);
        description.setText(descriptions[position]);
        page.addView(title);
        page.addView(description);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : null;
    }
}
