/*
 * Any click, whichever view it comes from, opens dialog 2 on the stored fragment.
 */
package unnamed;

import android.view.View;

public final class TargetClickListener implements View.OnClickListener {
    public final ProviderInfoFragment target;

    public TargetClickListener(ProviderInfoFragment ProviderInfoFragment) {
        this.target = ProviderInfoFragment;
    }

    @Override public final void onClick(View view) {
        this.target.showDialog(2);
    }
}
