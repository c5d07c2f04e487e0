/*
 * Supplies ViewPager pages as fragments and batches the attach, add and detach calls of one update
 * pass into a single transaction that finishUpdate commits. Pages are looked up by a tag built
 * from the container id and position. A fragment that is found is reattached; otherwise the page
 * at that position in the activity's primaryPages list is added. setPrimaryItem moves menu
 * visibility and the user-visible hint to the current page. The cast in instantiateItem means this
 * works only as a CaracteristicasActivity.SectionPagerAdapter.
 */
package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;

public abstract class TabFragmentPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "FragmentPagerAdapter";
    public final androidx.fragment.app.FragmentManager fragmentManager;
    public androidx.fragment.app.FragmentTransaction currentTransaction = null;
    public Fragment currentPrimaryItem = null;

    public TabFragmentPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
        // The container id is part of every fragment tag and is the add target, so a container
        // without an id is refused.
        if (viewGroup.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        if (this.currentTransaction == null) {
            this.currentTransaction = fragmentManager.beginTransaction();
        }
        long itemId = position;
        String tag = makeFragmentTag(viewGroup.getId(), itemId);

        Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // Pages detached by destroyItem are still known to the manager, so the tag lookup
            // finds them and they are reattached rather than rebuilt.
            this.currentTransaction.attach(fragment);
        } else {
            CaracteristicasFragment page = (CaracteristicasFragment) ((CaracteristicasActivity.SectionPagerAdapter) this).activity.primaryPages.get(position);
            // A newly added page has familia and subfamilia cleared.
            page.familia = null;
            page.subfamilia = null;
            fragment = page;
            this.currentTransaction.add(viewGroup.getId(), fragment, makeFragmentTag(viewGroup.getId(), itemId));
        }
        // Every page except the current primary one starts hidden from the menu and the user.
        if (fragment != this.currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        if (this.currentTransaction == null) {
            this.currentTransaction = this.fragmentManager.beginTransaction();

        }
        this.currentTransaction.detach((Fragment) obj);
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int position, Object obj) {
        Fragment fragment = (Fragment) obj;
        if (fragment != this.currentPrimaryItem) {
            Fragment previous = this.currentPrimaryItem;
            if (previous != null) {
                previous.setMenuVisibility(false);
                this.currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        androidx.fragment.app.FragmentTransaction transaction = this.currentTransaction;
        if (transaction != null) {
            // Commits synchronously, even after the activity's state has been saved. Clearing the
            // field makes the next pass open a new transaction.
            transaction.commitNowAllowingStateLoss();
            this.currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return ((Fragment) obj).getView() == view;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public static String makeFragmentTag(int viewId, long id) {
        // Example: container id 7 and position 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
