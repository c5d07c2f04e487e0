/*
 * Inflates its layout, without attaching it to the container, and stores it in rootView. It then
 * sets a TargetClickListener, built with this fragment, on one child view. The constructor only
 * passes the context and preferences to BaseFragment.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ProviderInfoFragment extends BaseFragment {
   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.rootView = inflater.inflate(2131492986, container, false);
      this.rootView.findViewById(2131297045).setOnClickListener(new TargetClickListener(this));
      return this.rootView;
   }

   public ProviderInfoFragment(Context context, AppPreferences preferences) {
      super(context, preferences);
   }
}
