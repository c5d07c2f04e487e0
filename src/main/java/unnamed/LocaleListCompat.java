package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * A compat wrapper for the {@link LocaleList} class.
 */
public final class LocaleListCompat
{
	/**
	 * Always 0. The static block also builds an empty list by calling a() with no locales.
	 */
	public static final int b;
	public LocalizedValue a;

	static
	{
		b = 0;
		a();
	}
	
	/**
	 * Wraps the given locales, using {@link LocaleList} on API 24 and above
	 * @param list array of locales
	 * @return the wrapped list of locales
	 */
	public static LocaleListCompat a(Locale ... list)
	{
		// LocaleList exists only from API 24. Older versions fall back to LegacyLocaleList.
		if (Build.VERSION.SDK_INT >= 24)
		{
			LocaleList localeListInstance = new LocaleList((Locale[])list);
			return new LocaleListCompat(new PlatformLocaleList(localeListInstance));
		}
		LegacyLocaleList localeListInstancePortNotImpl = new LegacyLocaleList((Locale[])list);
		return new LocaleListCompat(localeListInstancePortNotImpl);
	}
	
	public LocaleListCompat(LocalizedValue ip)
	{
		a = ip;
	}

	@Override
	public final boolean equals(Object obj)
	{
		// Equality, hashing and text all delegate to the wrapped list.
		return obj instanceof LocaleListCompat && a.equals(((LocaleListCompat)obj).a);
	}

	@Override
	public final int hashCode()
	{
		return a.hashCode();
	}

	@Override
	public final String toString()
	{
		return a.toString();
	}
}
