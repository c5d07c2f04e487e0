/*
 * Small static helpers: one reads a strong binder from a Parcel as an IObjectWrapper; the others,
 * with fixed argument counts, concatenate strings, put two Tablas-keyed entries into a map, append
 * four strings, or add four strings to a set.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import es.syvovio.bhtdroid.peticiones.Tablas;

import java.util.HashMap;
import java.util.HashSet;

public final class MiscUtils {
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so callers must not read from it afterwards.
        parcel.recycle();
        return wrapper;
    }
	public static String concat3(String a, String b, String c) {
		return a + b + c;
	}

	public static void putPair(Tablas key, HashMap into, String value, Tablas secondKey, String secondValue) {
		// Keys are the Tablas values' toString; if both keys are equal, the second value replaces
		// the first.
		into.put(key.toString(), value);
		into.put(secondKey.toString(), secondValue);
	}

	public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
		sb.append(a);
		sb.append(b);
		sb.append(c);
		sb.append(d);
	}

	public static void addAll(HashSet set, String a, String b, String c, String d) {
		set.add(a);
		set.add(b);
		set.add(c);
		set.add(d);
	}
}
