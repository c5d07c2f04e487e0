package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ModeFragment extends ClienteBaseFragment {
    public final int mode;

    public ModeFragment() {
        super();
        mode = 0;
    }

    /**
     * Every mode inflates the same layout with no parent, so the layout root's layout_ attributes
     * are not applied.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        switch (mode) {
            case 0:
                return rootView = inflater.inflate(2131492954, null);
            case 1:
                return rootView = inflater.inflate(2131492954, null);
            default:
                return rootView = inflater.inflate(2131492954, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every branch has the same effect. It relies on rootView having been set by onCreateView
        // and retains the instance across configuration changes.
        switch (mode) {
            case 0:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                setRetainInstance(true);
                context = rootView.getContext();
                break;
            case 1:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                break;
            default:
                super.onActivityCreated(savedInstanceState);
                setRetainInstance(true);
                context = rootView.getContext();
                break;
        }
    }

    /**
     * Fragments recreated by the system use the no-argument constructor, so mode reverts to 0
     * then.
     */
    public ModeFragment(int mode) {
        super();
        this.mode = mode;
    }
}
