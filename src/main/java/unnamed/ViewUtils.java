/*
 * Every helper is static and keeps no state. The methods that take a builder change it, and those
 * that return a String return the builder's whole content, not just the appended part:
 * appendAndBuild on a builder holding "a" with "b" and "c" gives "abc". Resource helpers without a
 * Context read through NTVTablet.getAppContext() on each call, so the application context must
 * already exist.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.List;

/**
 * Shared shortcuts: string building (a null argument is appended as "null"), string resources
 * read through the application context, text checks on input fields, catalogue settings and DAOs
 * of the current database. Callers know several of these under more than one name; each further
 * name hands over to the first method of its group (the catalogue settings all to
 * AppSettings.setCatalogoValor).
 */
public final class ViewUtils {

    /**
     * Used by every resource helper below that takes no Context; the helpers that take one read
     * through it instead.
     */
    private static String getString(int resId) {
        return NTVTablet.getAppContext().getString(resId);
    }

    // Catalogue settings, written as AppSettings.setCatalogoValor does.

    public static void guardarConfiguracion(Proveedor proveedor, String campo, String valor) {
        // Arguments pass through unchanged. Shown callers give a null proveedor for settings such
        // as lector_teclado.
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void addCatalogoValor(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void createCatalogoValor(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void saveValue(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void setCatalogoValue(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void setConfigurarCatalogo(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void setValue(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    public static void storeCatalogValue(Proveedor proveedor, String campo, String valor) {
        AppSettings.setCatalogoValor(proveedor, campo, valor);
    }

    // DAO of the current database; the id type is the one the caller declares.

    public static <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // D is inferred from the assignment without a runtime check, so declaring the wrong DAO
        // type fails with ClassCastException where the result is used.
        return OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(clazz);
    }

    // Views.

    /**
     * The row root three levels above a view inside a list row.
     */
    public static ViewParent getRowParent(View view) {
        // A null first or second parent throws NullPointerException; a missing third parent gives
        // null.
        return view.getParent().getParent().getParent();
    }

    public static ViewParent getRowView(View view) {
        return getRowParent(view);
    }

    // Text checks on fields.

    public static boolean isEmpty(TextView field) {
        // Tests for no characters at all: a field holding only spaces is not empty here, but
        // isBlank reports it as blank.
        return field.getText().toString().equals("");
    }

    public static boolean isEmptyInput(TextView field) {
        return isEmpty(field);
    }

    public static boolean isEmptyText(TextView field) {
        return isEmpty(field);
    }

    public static boolean isBlank(TextView field) {
        // trim drops spaces and control characters at both ends, so a field holding only a tab
        // counts as blank.
        return field.getText().toString().trim().equals("");
    }

    /**
     * True when the text is not a whole number such as "12" or "-3"; a lone "-" is not a number.
     */
    public static boolean isNotNumber(TextView field) {
        // The whole text must match, so "+5", "1.5", " 7" and "" are not numbers. A long run of
        // digits such as "9999999999" passes this check yet overflows Integer.parseInt.
        return !field.getText().toString().matches("-?[0-9]+");
    }

    public static boolean hasNonNumericText(TextView field) {
        return isNotNumber(field);
    }

    public static boolean textEquals(TextView field, String text) {
        // Exact, case-sensitive comparison; a null text gives false.
        return field.getText().toString().equals(text);
    }

    public static boolean hasText(TextView field, String text) {
        return textEquals(field, text);
    }

    public static boolean matchesText(TextView field, String text) {
        return textEquals(field, text);
    }

    public static boolean isTextEqual(TextView field, String text) {
        return textEquals(field, text);
    }

    // String resources.

    public static void addString(int resId, List<? super String> list) {
        // The list may be declared with any supertype of String, for example List<Object>.
        list.add(getString(resId));
    }

    public static void addStringResource(int resId, List<? super String> list) {
        addString(resId, list);
    }

    public static void appendResource(int resId, StringBuilder builder) {
        // No separator is added: the resource text lands directly after the builder's current
        // content.
        builder.append(getString(resId));
    }

    public static void appendResource(int resId, StringBuilder builder, String text) {
        // The resource text comes first, then text. appendWithResource puts its first string
        // before the resource instead.
        builder.append(getString(resId)).append(text);
    }

    public static void appendString(int resId, StringBuilder builder) {
        appendResource(resId, builder);
    }

    public static void appendString(Context context, int resId, StringBuilder builder, String text) {
        // Reads through the given context rather than the application one.
        builder.append(context.getString(resId)).append(text);
    }

    public static void appendMessage(int resId, StringBuilder builder) {
        appendResource(resId, builder);
    }

    public static void appendText(int resId, StringBuilder builder) {
        appendResource(resId, builder);
    }

    public static void appendAppString(int resId, StringBuilder builder, String text) {
        appendResource(resId, builder, text);
    }

    public static void appendContextString(Context context, int resId, StringBuilder builder, String text) {
        appendString(context, resId, builder, text);
    }

    public static void appendResourceText(Context context, int resId, StringBuilder builder, String text) {
        appendString(context, resId, builder, text);
    }

    public static void appendWithResource(StringBuilder builder, String s1, int resId, String s2, String s3) {
        // The order is s1, the resource text, s2, then s3.
        builder.append(s1).append(getString(resId)).append(s2).append(s3);
    }

    public static void appendWithString(StringBuilder builder, String s1, int resId, String s2, String s3) {
        appendWithResource(builder, s1, resId, s2, s3);
    }

    public static String appendAndBuild(StringBuilder builder, String s1, int resId) {
        // Same order as appendWithResource without the last two strings, but it also returns the
        // builder's text.
        return builder.append(s1).append(getString(resId)).toString();
    }

    public static String appendResourceAndBuild(StringBuilder builder, String s1, int resId) {
        return appendAndBuild(builder, s1, resId);
    }

    public static String appendResourceToString(StringBuilder builder, String s1, int resId) {
        return appendAndBuild(builder, s1, resId);
    }

    public static String buildMessage(StringBuilder builder, String s1, int resId) {
        return appendAndBuild(builder, s1, resId);
    }

    public static String buildWithString(StringBuilder builder, String s1, int resId) {
        return appendAndBuild(builder, s1, resId);
    }

    // Plain string building.

    public static String appendAndBuild(StringBuilder builder, String s1, String s2) {
        // Two-string form. The overload that takes an int resId in the third position reads a
        // resource instead, so the argument type decides which method runs.
        return builder.append(s1).append(s2).toString();
    }

    public static String buildMessage(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String buildMessageWithValue(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String appendTwoToString(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String appendToString(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String appendWithExtension(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String appendSeparated(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String unirSql(StringBuilder builder, String s1, String s2) {
        return appendAndBuild(builder, s1, s2);
    }

    public static String appendValue(StringBuilder builder, int value, String s) {
        // The int is written in decimal, so 12 and "px" add "12px" after any earlier content.
        return builder.append(value).append(s).toString();
    }

    public static String appendThreeAndBuild(StringBuilder builder, String s1, String s2, String s3) {
        return builder.append(s1).append(s2).append(s3).toString();
    }

    public static String appendThreeToString(StringBuilder builder, String s1, String s2, String s3) {
        return appendThreeAndBuild(builder, s1, s2, s3);
    }

    public static String appendAll(StringBuilder builder, String s1, String s2, String s3) {
        return appendThreeAndBuild(builder, s1, s2, s3);
    }

    public static String unirCondicionPlantilla(StringBuilder builder, String s1, String s2, String s3) {
        return appendThreeAndBuild(builder, s1, s2, s3);
    }

    public static String appendAllAndBuild(StringBuilder builder, String s1, String s2, String s3, String s4) {
        // Appends the four strings in the given order; componerConsulta and appendFourToString
        // forward here unchanged.
        return builder.append(s1).append(s2).append(s3).append(s4).toString();
    }

    public static String appendFourToString(StringBuilder builder, String s1, String s2, String s3, String s4) {
        return appendAllAndBuild(builder, s1, s2, s3, s4);
    }

    public static String componerConsulta(StringBuilder builder, String s1, String s2, String s3, String s4) {
        return appendAllAndBuild(builder, s1, s2, s3, s4);
    }

    public static StringBuilder componerFecha(String s1, String s2, String s3, String s4, String s5) {
        // Returns the builder rather than a String, so callers can keep appending; concatFive
        // turns it into text.
        return new StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5);
    }

    public static StringBuilder builderOfFive(String s1, String s2, String s3, String s4, String s5) {
        return componerFecha(s1, s2, s3, s4, s5);
    }

    public static StringBuilder concatBuilder(String s1, String s2, String s3, String s4, String s5) {
        return componerFecha(s1, s2, s3, s4, s5);
    }

    public static String concatFive(String s1, String s2, String s3, String s4, String s5) {
        // Unlike the other five-string helpers this returns text, and the builder it made is not
        // kept.
        return componerFecha(s1, s2, s3, s4, s5).toString();
    }

    public static String concatInt(String s, int value) {
        // Plain concatenation: "fila" and 3 give "fila3".
        return s + value;
    }

    public static String withIndex(String s, int index) {
        return concatInt(s, index);
    }

    /**
     * Appends String.format(format, args) to the builder and returns the whole text.
     */
    public static String appendFormat(String format, Object[] args, StringBuilder builder) {
        // String.format uses the default locale, so "%.2f" with 1.5 gives "1.50" or "1,50"
        // depending on the device. Too few args throws MissingFormatArgumentException.
        return builder.append(String.format(format, args)).toString();
    }

    public static String appendFormatted(String format, Object[] args, StringBuilder builder) {
        return appendFormat(format, args, builder);
    }

    /**
     * Appends the supplier code and then the suffix, e.g. "... like '" + code + "%'".
     */
    public static String appendProveedor(Proveedor proveedor, StringBuilder builder, String suffix) {
        // A null proveedor throws NullPointerException, while a null code is appended as "null".
        return builder.append(proveedor.getCodigo()).append(suffix).toString();
    }

    public static String appendSupplierCondition(Proveedor proveedor, StringBuilder builder, String suffix) {
        return appendProveedor(proveedor, builder, suffix);
    }

    public static String condicionTarifaProveedor(Proveedor proveedor, StringBuilder builder, String suffix) {
        return appendProveedor(proveedor, builder, suffix);
    }

    /**
     * s.substring(begin, s.length() + fromEnd): recortar(s, -3, 0) drops the last three characters.
     */
    public static String recortar(String s, int fromEnd, int begin) {
        // fromEnd counts back from the end and is normally zero or negative: "abcdef" with -2 and
        // 1 gives substring(1, 4), which is "bcd". A begin past the computed end, or an end
        // outside the string, throws StringIndexOutOfBoundsException.
        return s.substring(begin, s.length() + fromEnd);
    }

    public static String trimEnd(String s, int fromEnd, int begin) {
        return recortar(s, fromEnd, begin);
    }

    // Sizes of records whose text takes two bytes per character after a fixed header.

    public static int advance(String s, int bytesPerChar, int offset) {
        // The length in chars times bytesPerChar, plus the fixed part: "abc" with 2 and 4 gives
        // 10. Only the count of UTF-16 chars is used, not the encoded bytes.
        return s.length() * bytesPerChar + offset;
    }

    /**
     * byteLength and encodedLength forward unchanged, and their header argument becomes the offset
     * of advance.
     */
    public static int byteLength(String s, int bytesPerChar, int header) {
        return advance(s, bytesPerChar, header);
    }

    public static int encodedLength(String s, int bytesPerChar, int header) {
        return advance(s, bytesPerChar, header);
    }

    /**
     * (to - from) * weight + start, the linear step between two keyframes.
     */
    public static float interpolate(float to, float from, float weight, float start) {
        // With to 10, from 4, weight 0.5 and start 4 the result is 7. Weight 0 gives start, and
        // weight 1 gives start plus the span, which equals to only when start equals from.
        return (to - from) * weight + start;
    }
}
