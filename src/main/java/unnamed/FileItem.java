/*
 * Names an entry in a file list and tags it with TIPO_CARPETA or TIPO_EXCEL; the no-argument
 * constructor makes a folder.
 */
package unnamed;

public final class FileItem {
    public static final int TIPO_CARPETA = 1;
    public static final int TIPO_EXCEL = 2;

    public int tipo;
    public String nombre;
    
    public FileItem() {
        this.tipo = TIPO_CARPETA;
    }

    public FileItem(int tipo, String nombre) {
        this.tipo = tipo;
        this.nombre = nombre;
    }

}
