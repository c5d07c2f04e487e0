/*
 * Serializes orders (Pedido), their lines, per-supplier totals, comments and visits, and payment
 * collections (CobroDeEfectos) into ISO-8859-1 byte records, each ended by CR LF. There are two
 * record styles. Fixed-width rows are built from padInt, toFixedBytes, formatDecimal and
 * formatDateTime. Delimited rows use the separator from AppSettings.getExtrasSepCampo(). Each
 * header writer emits the column names for one delimited writer in the same order, so a header and
 * its writer must change together. Every method is static and keeps no state between calls;
 * callers pass the stream and, for order records, idx, which is written as a 4-digit order number.
 */
package unnamed;

import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.trx.DataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class OrderExporter {

   /**
    * Each character of a field normally becomes one byte in this charset, which is what lets the
    * fixed-width layouts below count characters as bytes.
    */
   public static final String CARACTERES = "ISO-8859-1";
   /**
    * Byte written for any character ISO-8859-1 cannot represent, e.g. 'é' is kept but '€' becomes
    * '.'.
    */
   private static final byte CARACTER_REEMPLAZO = '.'; // Carácter por el
   // que se reemplazan los fuera del rango de caracteres especificado
   public static final byte[] LINE_BREAK = {13, 10}; // Retorno de carro y salto de línea

   /**
    * Returns exactly maxLength ASCII digits, right-aligned and zero-padded, e.g. padInt(42, 4)
    * gives "0042".
    */
   public static byte[] padInt(int i, int maxLength) {
      byte[] ret = new byte[maxLength];
      for (int x = 0; x < maxLength; x++) {
         ret[x] = '0';
      }
      // Negative input yields all zeros, e.g. padInt(-3, 4) gives "0000".
      if (i < 0) {
         return ret;
      }
      for (int x = maxLength - 1; x >= 0; x--) {
         // Adds the digit to the '0' already stored to get its ASCII code; digits that do not fit
         // are dropped, so padInt(12345, 4) gives "2345".
         ret[x] += i % 10;
         i = i / 10;
      }
      return ret;
   }

   /**
    * Variable-width counterpart of toFixedBytes: the result is always s.length() bytes. Positions
    * the encoder leaves unfilled stay as spaces, e.g. a surrogate pair (two chars) becomes one '.'
    * followed by a trailing space.
    */
   public static byte[] toLatinBytes(String s) {
      CharsetEncoder encoder = Charset.forName(CARACTERES).newEncoder();
      byte[] replacement = {CARACTER_REEMPLAZO};
      encoder.replaceWith(replacement).
         onMalformedInput(CodingErrorAction.REPLACE).
         onUnmappableCharacter(CodingErrorAction.REPLACE);
      int length = s.length();
      byte[] bytes = new byte[length];
      for (int z = 0; z < length; z++) {
         bytes[z] = ' ';
      }
      try {
         ByteBuffer buffer = encoder.encode(CharBuffer.wrap(s));
         buffer.rewind();
         // Copies no more than the target array holds, so a longer encoding cannot overflow it.
         buffer.get(bytes, 0, Math.min(length, buffer.limit()));
      } catch (CharacterCodingException e) {
      }
      for (int z = 0; z < length; z++) {
         if (bytes[z] > 255)
         {
            bytes[z] = CARACTER_REEMPLAZO;
         }
      }
      return bytes;
   }

   /**
    * Left-aligns s in a field of exactly length bytes, e.g. ("AB", 4) gives "AB  " and ("ABCDEF",
    * 4) gives "ABCD"; every fixed-width column in the records below depends on this width.
    */
   public static byte[] toFixedBytes(String s, int length) {
      CharsetEncoder encoder = Charset.forName(CARACTERES).newEncoder();
      byte[] replacement = {CARACTER_REEMPLAZO};
      encoder.replaceWith(replacement).
         onMalformedInput(CodingErrorAction.REPLACE).
         onUnmappableCharacter(CodingErrorAction.REPLACE);
      byte[] bytes = new byte[length];
      // The space pre-fill is what provides the right padding when s is shorter than length.
      for (int z = 0; z < length; z++) {
         bytes[z] = ' ';
      }
      try {
         ByteBuffer buffer = encoder.encode(CharBuffer.wrap(s));
         buffer.rewind();
         buffer.get(bytes, 0, Math.min(length, buffer.limit()));
      } catch (CharacterCodingException e) {
      }
      for (int z = 0; z < length; z++) {
         if (bytes[z] > 255)
         {
            bytes[z] = CARACTER_REEMPLAZO;
         }
      }
      return bytes;
   }

   /**
    * Writes the absolute value, so the sign is lost, with three decimals, zero-padded on the left
    * to exactly length bytes. For example, 12.5 with length 8 gives "12.500", then "0012.500";
    * -12.3456 with length 5 gives "12.346", which is trimmed to "12.35".
    */
   public static byte[] formatDecimal(BigDecimal value, int length) {
      String val = value.abs(). // Valor absoluto
         setScale(3, RoundingMode.HALF_UP). // 3 decimales
         toPlainString(); // Sin exponente
      // Precision is given up first, one decimal at a time, before any integer digits are touched.
      if (val.length() > length) {
         val = val.substring(0, val.length() - 1); // Elimina el último decimal
      }
      if (val.length() > length) {
         val = val.substring(0, val.length() - 1); // Elimina el segundo decimal
      }
      if (val.length() > length) {
         // If two decimals are still too long, the text is handed to ViewUtils.recortar with these
         // arguments.
         val = ViewUtils.recortar(val, -2, 0); // Decimal en la posición anterior
      }
      while (val.length() > length) {
         // Any remaining excess is cut from the left, so high-order integer digits are lost rather
         // than the field growing.
         val = val.substring(1); // va quitando caracteres por la izquierda, para dejar la parte entera
      }
      while (val.length() < length) {
         val = "0" + val; // rellena con ceros por la izquierda
      }
      return toFixedBytes(val, length);
   }

   /**
    * Produces 13 bytes: "dd/MM/yy" (8) directly followed by "HH:mm" (5) with no space, in the
    * phone's default zone; Locale.US keeps the digits ASCII.
    */
   public static byte[] formatDateTime(Date date) {
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyHH:mm", Locale.US);
      sdf.setTimeZone(TimeZone.getDefault()); // Con la configuración de este teléfono
      return toFixedBytes(sdf.format(date), 13);
   }

   public static byte[] newLine() {
      // Hands out a copy so a caller that modifies the returned array cannot alter LINE_BREAK for
      // later records.
      return LINE_BREAK.clone();
   }

   /**
    * For each order line, writes a 77-byte fixed-width record plus CR LF to output and, in
    * parallel, a 20-byte line-type name plus CR LF to nombres. Row N of one stream therefore
    * matches row N of the other.
    */
   public static void writeLinesWithTypes(Pedido pedido,
      int idx,
      ByteArrayOutputStream nombres,
      ByteArrayOutputStream output)
      throws IOException, SQLException {
      List<Linea> lineas = null;
      try {
         lineas = pedido.getLineas();
      } catch (DataException ex) {
         // Rewraps the ORM exception so callers only deal with IOException.
         throw new IOException(ex);
      }
      for (Linea l : lineas) {
         //CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4)+ ARTICULO(12)+TIPOARTICULOLINEA(4)+UNIDADES(6)+CODIGOTIPO(5)+PRECIO(8)+DESCUENTO(5)+DESCUENTO2(5)+CANTIDADPACK(8)+DEPOSITO(6)
         output.write(toFixedBytes(pedido.getCliente().getCodigo(), 10));
         // Only the low four digits of idx survive, e.g. idx 12 is written as "0012".
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toFixedBytes(l.getCodigoProveedor(), 4));
         output.write(OrderExporter.toFixedBytes(l.getArticulo().getCodigoNTV(), 12));
         String codigotipo = "";
         String nombretipo = "";
         TiposArticuloLinea tipoalinea = l.getTiposarticulolinea();
         // Without a line type, both the code and the name are written as blanks. A type with no
         // code still contributes its name.
         if (tipoalinea != null) {
            // Refreshed before its code and name are read, which is where the declared
            // SQLException can come from.
            tipoalinea.refresh();
            if (tipoalinea.getCodigo() != null) {
               codigotipo = tipoalinea.getCodigo().getCodigo();
            }
            nombretipo = tipoalinea.getNombre();
         }
         output.write(OrderExporter.toFixedBytes(codigotipo, 4));
         nombres.write(OrderExporter.toFixedBytes(nombretipo, 20));
         // Units are truncated to an int. Negatives become "000000", and more than six digits keep
         // only the low six.
         output.write(OrderExporter.padInt(l.getUnidades().intValue(), 6));
         output.write(OrderExporter.toFixedBytes("00000", 5)); // Siempre a cero
         output.write(OrderExporter.formatDecimal(l.getPrecio(), 8));
         output.write(OrderExporter.formatDecimal(l.getDescuentoLinea(1), 5));
         output.write(OrderExporter.formatDecimal(l.getDescuentoLinea(2), 5));
         output.write(OrderExporter.toFixedBytes("00000000", 8)); // Siempre a cero
         output.write(OrderExporter.formatDecimal(l.getDeposito(), 6));
         // Both streams end the row together, keeping nombres aligned with output.
         output.write(OrderExporter.newLine());
         nombres.write(OrderExporter.newLine());
      }
   }

   /**
    * Writes one delimited row per order line with five fields: idx, client code, supplier, article
    * name and description. These match the columns from writeArticleHeader.
    */
   public static void writeLineDescriptions(Pedido pedido, int idx, ByteArrayOutputStream output)
      throws IOException, SQLException {
      String sep = AppSettings.getExtrasSepCampo();
      List<Linea> lineas = null;
      try {
         lineas = pedido.getLineas();
      } catch (DataException ex) {
         throw new IOException(ex);
      }
      for (Linea l : lineas) {
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(pedido.getCliente().getCodigo()));
         output.write(OrderExporter.toLatinBytes(sep));
         // The supplier code keeps its fixed 4-byte width even in this delimited row.
         output.write(OrderExporter.toFixedBytes(l.getCodigoProveedor(), 4));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(l.getArticulo().getArticulo()));
         output.write(OrderExporter.toLatinBytes(sep));
         // Si no tiene descripción se incluye una cadena vacía,
         // para que siga habiendo 5 campos separados por el
         // separador en cada registro (línea) del fichero
         output.write(OrderExporter.toLatinBytes((l.getDescripcion() == null || l.getDescripcion().equals(""))
            ? "" : l.getDescripcion()));
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Same 77-byte layout as writeLinesWithTypes, but the line-type column is always blank and no
    * names stream is written. It needs no type refresh, so no SQLException is declared.
    */
   public static void writeOrderLines(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      List<Linea> lineas = null;
      try {
         lineas = pedido.getLineas();
      } catch (DataException ex) {
         throw new IOException(ex);
      }
      for (Linea l : lineas) {
         //CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4)+ ARTICULO(12)+TIPOARTICULOLINEA(4)+UNIDADES(6)+CODIGOTIPO(5)+PRECIO(8)+DESCUENTO(5)+DESCUENTO2(5)+CANTIDADPACK(8)+DEPOSITO(6)
         output.write(OrderExporter.toFixedBytes(pedido.getCliente().getCodigo(), 10));
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toFixedBytes(l.getCodigoProveedor(), 4));
         output.write(OrderExporter.toFixedBytes(l.getArticulo().getCodigoNTV(), 12));
         output.write(OrderExporter.toFixedBytes("", 4)); // TIPOARTICULOLINEA siempre a vacío
         output.write(OrderExporter.padInt(l.getUnidades().intValue(), 6));
         output.write(OrderExporter.toFixedBytes("00000", 5)); // Siempre a cero
         output.write(OrderExporter.formatDecimal(l.getPrecio(), 8));
         output.write(OrderExporter.formatDecimal(l.getDescuentoLinea(1), 5));
         output.write(OrderExporter.formatDecimal(l.getDescuentoLinea(2), 5));
         output.write(OrderExporter.toFixedBytes("00000000", 8)); // Siempre a cero
         output.write(OrderExporter.formatDecimal(l.getDeposito(), 6));
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Writes one fixed-width totals record per supplier key of getTotales(). Each record is 83
    * bytes before CR LF: client, idx, supplier, order date, header discount, both totals, the
    * collection placeholder, delivery date, the supplier's client order reference and the schedule
    * placeholder.
    */
   public static void writeTotals(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      SimpleDateFormat djf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
      // Delivery dates are formatted in UTC, while the order date through formatDateTime uses the
      // phone's default zone.
      djf.setTimeZone(TimeZone.getTimeZone("UTC"));
      Map<Proveedor, BigDecimal> tdp = pedido.getTotalesSinDescuento();
      Map<Proveedor, BigDecimal> totales = pedido.getTotales();
      // Records follow the key order of the totales map, and the undiscounted total is looked up
      // in tdp with the same key.
      for (Proveedor p : totales.keySet()) {
         //CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4) + FECHA(13) + DESCUENTOPEDIDOENCAB(5) +
         // TOTALSINDTOPEDLIN(8) + TOTALCONDTOPEDLIN(8) + TOTALCOBRO(8) + FECHAENTREGA(10) + HORARIO(3)
         output.write(OrderExporter.toFixedBytes(pedido.getCliente().getCodigo(), 10));
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toFixedBytes(p.getCodigo(), 4));
         output.write(OrderExporter.formatDateTime(pedido.getFecha()));
         output.write(OrderExporter.formatDecimal(pedido.getDescuento(p), 5)); // Descuento del encabezado
         output.write(OrderExporter.formatDecimal(tdp.get(p), 8)); // Sin desc. pedido
         output.write(OrderExporter.formatDecimal(totales.get(p), 8)); // Con desc. pedido
         output.write(OrderExporter.toFixedBytes("00000.00", 8)); // (TOTALCOBRO(8)) Siempre a cero
         Date fecha = pedido.getFechaEntrega(p);
         if (fecha != null) {
            output.write(OrderExporter.toFixedBytes(djf.format(fecha), 10));
         } else {
            // A missing delivery date still occupies its 10 bytes as spaces, so later columns keep
            // their offsets.
            output.write(OrderExporter.toFixedBytes("", 10));
         }
         output.write(OrderExporter.toFixedBytes(pedido.getPedidoCliente(p), 10));
         output.write(OrderExporter.toFixedBytes("000", 3)); // (HORARIO(3)) Siempre a '000'
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Writes, per supplier, the fixed 18-byte prefix followed by the supplier's summary string,
    * which is not padded or truncated.
    */
   public static void writeSupplierData(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      // One GestionDatos is reused for all suppliers; cargarDatosFinales(p) is called on it before
      // the summary for that same supplier is read.
      GestionDatos gdf = new GestionDatos(pedido);
      for (Proveedor p : pedido.getProveedores()) {
         gdf.cargarDatosFinales(p);
         // CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4) + DATOSFINALES
         String datos = gdf.getResumenDatosFinales(p);
         output.write(OrderExporter.toFixedBytes(pedido.getCliente().getCodigo(), 10));
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toFixedBytes(p.getCodigo(), 4));
         output.write(OrderExporter.toLatinBytes(datos));
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Writes one delimited row per supplier whose columns match writeOrderHeader: client, idx,
    * supplier, payment code and, conditionally, a 20-byte client order reference.
    */
   public static void writeSupplierLines(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      GestionDatos gestionDatos = new GestionDatos(pedido);
      String sep = AppSettings.getExtrasSepCampo();
      for (Proveedor p : pedido.getProveedores()) {
         gestionDatos.cargarDatosFinales(p);
         output.write(OrderExporter.toLatinBytes(pedido.getCliente().getCodigo()));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.padInt(idx, 4));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toFixedBytes(p.getCodigo(), 4));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(gestionDatos.getCodigoFormaPago(p)));
         // Both strings are parsed as integers, so leading zeros are ignored: "010600" becomes
         // 10600, which is at least 10514, and the extra column is added. The same test in
         // writeOrderHeader must stay identical or the header and rows disagree.
         if (Integer.valueOf(AppSettings.getVersionPiode()) >= Integer.valueOf("010514") ||
            AppSettings.isJson()) {
            output.write(OrderExporter.toLatinBytes(sep));
            output.write(OrderExporter.toFixedBytes(gestionDatos.getPedidoCliente2(p), 20));
         }
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Splits each supplier's comment into 20-character chunks and writes one 38-byte record per
    * chunk. A null comment writes nothing, and so does an empty one, because the loop never runs.
    */
   public static void writeComments(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      for (Proveedor p : pedido.getProveedores()) {
         Integer configured = ConfigurarActivity.configuredValue;
         //CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4) + LINEA(20)
         // Cada línea en una columna de 20 caracteres
         String comentario = pedido.getComentario(p);
         if (comentario == null) {
            continue;
         }
         // Newlines become '#' so a comment cannot break the CR LF record structure.
         comentario = comentario.replace('\n', '#');
         // For example, a 45-character comment gives chunks 0–20, 20–40 and 40–45, so three
         // records; the last is padded with 15 spaces.
         for (int i = 0; i < comentario.length(); i += 20) {
            String chunk = comentario.substring(i, Math.min(comentario.length(), i + 20));
            output.write(
               OrderExporter.toFixedBytes(pedido.getCliente().getCodigo(), 10));
            output.write(OrderExporter.padInt(idx, 4));
            output.write(
               OrderExporter.toFixedBytes(p.getCodigo(), 4));
            output.write(OrderExporter.toFixedBytes(chunk, 20));
            output.write(newLine());
         }
      }
   }

   /**
    * Same chunked 38-byte layout as writeComments, applied to each supplier's visit text.
    */
   public static void writeVisits(Pedido pedido, int idx, OutputStream output)
      throws IOException {
      for (Proveedor p : pedido.getProveedores()) {
         //CLIENTE(10) + NUMEROPEDIDOCLIENTE(4) + PROVEEDOR(4) + LINEA(20)
         // Cada línea en una columna de 20 caracteres
         String visita = pedido.getVisita(p);
         if (visita == null) {
            continue;
         }
         visita = visita.replace('\n', '#');
         for (int i = 0; i < visita.length(); i += 20) {
            String chunk = visita.substring(i, Math.min(visita.length(), i + 20));
            output.write(OrderExporter.toFixedBytes(pedido.getCliente().getCodigo(), 10));
            output.write(OrderExporter.padInt(idx, 4));
            output.write(OrderExporter.toFixedBytes(p.getCodigo(), 4));
            output.write(OrderExporter.toFixedBytes(chunk, 20));
            output.write(newLine());
         }
      }
   }

   /**
    * Writes one delimited row per collection, with nine fields in the column order written by
    * writeEffectsHeader.
    */
   public static void writeEffects(
      List<CobroDeEfectos> efectos,
      ByteArrayOutputStream output)
      throws IOException {
      String sep = AppSettings.getExtrasSepCampo();
      String nombreAux;
      String codigoAux;
      for (CobroDeEfectos efecto: efectos) {
         Cliente cliente = efecto.getCliente();
         // Without a client, the code and name columns are empty, but their separators are still
         // written so the field count stays fixed.
         if (cliente != null) {
            nombreAux = cliente.getDescripcion();
            codigoAux = cliente.getCodigo();
         } else {
            nombreAux = "";
            codigoAux = "";
         }
         output.write(OrderExporter.toLatinBytes(efecto.getEfectoscobroorigen()));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(efecto.getTipo()));
         output.write(OrderExporter.toLatinBytes(sep));
         // The amount is written unsigned in 5 bytes, e.g. 3.25 gives "3.250" and 12.5 gives
         // "12.50".
         output.write(OrderExporter.formatDecimal(efecto.getImporte(), 5));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.formatDateTime(efecto.getFecha()));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(efecto.getNotas()));
         output.write(OrderExporter.toLatinBytes(sep));
         // Empty value filling the EFECTO column of the header.
         output.write(OrderExporter.toLatinBytes(""));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(codigoAux));
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes(nombreAux));
         output.write(OrderExporter.toLatinBytes(sep));
         // Last column, under the header's ID.
         output.write(OrderExporter.toLatinBytes(efecto.getCobrodeefecto().toString()));
         output.write(OrderExporter.newLine());
      }
   }

   /**
    * Writes a first line holding only the separator, then the column names for writeEffects.
    */
   public static void writeEffectsHeader(ByteArrayOutputStream output, String sep) throws IOException {
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.newLine());
      output.write(OrderExporter.toLatinBytes("EFECTOSCOBROORIGEN"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("TIPO"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("IMPORTE"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("FECHA"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("NOTAS"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("EFECTO"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("CODIGOCLIENTE"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("NOMBRECLIENTE"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("ID"));
      output.write(OrderExporter.newLine());
   }

   /**
    * Same separator-line-then-names layout, naming the five columns written by
    * writeLineDescriptions.
    */
   public static void writeArticleHeader(ByteArrayOutputStream output, String sep)
      throws IOException {
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.newLine());
      output.write(OrderExporter.toLatinBytes("CODIGO"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("CLIENTE"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("PROVEEDOR"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("ARTICULO"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("NOMBREARTICULO"));
      output.write(OrderExporter.newLine());
   }

   /**
    * Column names for writeSupplierLines; PEDIDOCLIENTE appears under the same condition that adds
    * its value there.
    */
   public static void writeOrderHeader(OutputStream output, String sep)
      throws IOException {
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.newLine());
      output.write(OrderExporter.toLatinBytes("CLIENTE"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("CODIGO"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("PROVEEDOR"));
      output.write(OrderExporter.toLatinBytes(sep));
      output.write(OrderExporter.toLatinBytes("FORMAPAGO"));
      if (Integer.valueOf(AppSettings.getVersionPiode()) >= Integer.valueOf("010514") ||
         AppSettings.isJson()) {
         output.write(OrderExporter.toLatinBytes(sep));
         output.write(OrderExporter.toLatinBytes("PEDIDOCLIENTE"));
      }
      output.write(OrderExporter.newLine());
   }

}
