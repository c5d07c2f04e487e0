/*
 * Builds a Typeface from a single font family object through reflection.
 * getCreateFromFamiliesMethod looks up Typeface's declared createFromFamiliesWithDefault, which
 * takes an array of the family class, a String and two ints, and makes that method accessible.
 * createTypeface relies on the inherited fontFamilyClass and createFromFamiliesMethod being set.
 * It invokes the method statically with a one-element family array, "sans-serif" as the default
 * family, and −1 for both int arguments.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceFamilyCompat extends TypefaceFamilyCompatBase {
    private static final String DEFAULT_FAMILY = "sans-serif";
    private static final int RESOLVE_BY_FONT_TABLE = -1;
    private static final String CREATE_FROM_FAMILIES_WITH_DEFAULT_METHOD= "createFromFamiliesWithDefault";

    @Override
    public final Typeface createTypeface(Object fontFamily) {
        try {
            // The array's runtime type must be an array of fontFamilyClass so that it matches the
            // reflected parameter. A plain Object[] would be rejected by invoke with an
            // IllegalArgumentException.
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, fontFamily);
            return (Typeface) createFromFamiliesMethod.invoke(null, familyArray, DEFAULT_FAMILY, RESOLVE_BY_FONT_TABLE, RESOLVE_BY_FONT_TABLE);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method getCreateFromFamiliesMethod(Class<?> familyClass) throws NoSuchMethodException {
        // Creates a one-element instance only to obtain the array class for the parameter
        // signature.
        Object paramType = Array.newInstance(familyClass, 1);
        Method createFromFamiliesWithDefault = Typeface.class.getDeclaredMethod(TypefaceFamilyCompat.CREATE_FROM_FAMILIES_WITH_DEFAULT_METHOD,
                paramType.getClass(), String.class, int.class, int.class);
        // getDeclaredMethod can return non-public methods, so access is opened before the method
        // is returned for later invocation.
        createFromFamiliesWithDefault.setAccessible(true);
        return createFromFamiliesWithDefault;
    }
}
