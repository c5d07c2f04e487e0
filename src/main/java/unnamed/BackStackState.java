/*
 * Carries a back-stack snapshot through an Android Parcel. writeToParcel writes five fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackStackState implements Parcelable {
    public FragmentStateEntry[] fragmentStates;
    public int[] ids;
    public androidx.fragment.app.b[] backStack;
    /**
     * Starts at -1 for instances made with the empty constructor; the Parcel constructor
     * overwrites it.
     */
    public int currentIndex = -1;

    public int transitionStyle;

    public BackStackState() {
    }

    /**
     * Reads must mirror writeToParcel's order exactly; swapping any two reads would put values
     * into the wrong fields.
     */
    public BackStackState(Parcel in) {
        this.fragmentStates = in.createTypedArray(FragmentStateEntry.CREATOR);
        this.ids = in.createIntArray();
        this.backStack = in.createTypedArray(androidx.fragment.app.b.CREATOR);
        this.currentIndex = in.readInt();
        this.transitionStyle = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.fragmentStates, flags);
        dest.writeIntArray(this.ids);
        dest.writeTypedArray(this.backStack, flags);
        dest.writeInt(this.currentIndex);
        dest.writeInt(this.transitionStyle);
    }

    public static final Creator<BackStackState> CREATOR = new Creator<BackStackState>() {
        @Override
        public BackStackState createFromParcel(Parcel in) {
            return new BackStackState(in);
        }

        @Override
        public BackStackState[] newArray(int size) {
            return new BackStackState[size];
        }
    };
}
