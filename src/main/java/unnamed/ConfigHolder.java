/*
 * Holds three parts; the constructor fills detalle and pie, leaving cabecera null until assigned.
 */
package unnamed;

public final class ConfigHolder {
   public BinaryResponse cabecera;
   public RawBox detalle;
   public ByteArrayData pie;

   public ConfigHolder(RawBox config, ByteArrayData opciones) {
      this.detalle = config;
      this.pie = opciones;
   }
}
