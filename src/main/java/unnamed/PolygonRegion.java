package unnamed;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;

public final class PolygonRegion extends Region {
    private static final int MAX_RESOLUCION = 2048;
    private static final int GROSOR_REGION = 1;
    public Path path;
    public String data;
    public Point center;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;

    /**
     * data holds points as "x,y;x,y;…". Each coordinate is scaled, then reduced by its offset and
     * truncated. For example, "10,20" with factors 2 and 3 and offsets 5 and 4 gives (15, 56).
     */
    public final void buildPath(float factorX, float factorY, float offsetX, float offsetY) {
        // Divido a string de puntos da rexión en pares de coordenadas
        String[] points = data.split(";");

        // Reinicio das ubicacións de esquina de rexión
        maxX = minX = maxY = minY = 0;
        path = null;

        // Proceso cada par de coordenadas
        for (String p : points) {
            // Empty pieces, such as one after a trailing ";", are skipped.
            if (!p.isEmpty()) {
                // Divido o par en coordenadas X e Y
                int separator = p.indexOf(","); // buscar caracter de separación(",")
                // Each piece must contain a comma, or substring(0, -1) throws. Parts that are not
                // integers make parseInt throw NumberFormatException.
                String sX = p.substring(0, separator);
                String sY = p.substring(separator + 1);

                // Calculo as novas coordenadas
                float px = Integer.parseInt(sX), py = Integer.parseInt(sY);
                int x = (int) (px * factorX - offsetX);
                int y = (int) (py * factorY - offsetY);

                // Comprobo se este punto é máis á esquerda/dereita ou
                // arriba/abaixo que os anteriores
                if (path == null) {
                    maxX = x;
                    minX = x;
                    maxY = y;
                    minY = y;
                } else {
                    // Once the bounds are set, a value above maxX cannot also be below minX, so
                    // else-if is enough.
                    if (x > maxX) {
                        maxX = x;
                    } else if (x < minX) {
                        minX = x;
                    }

                    if (y > maxY) {
                        maxY = y;
                    } else if (y < minY) {
                        minY = y;
                    }
                }

                // O primeiro punto inicia o camiño, os seguintes engádense con liñas
                if (path == null) {
                    path = new Path();
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }

        // Cerro o caminho
        path.close();

        // Calculo o centro do rectángulo que contén a rexión
        center.x = ((maxX - minX) / 2) + minX;
        center.y = ((maxY - minY) / 2) + minY;
    }

    public PolygonRegion() {
        center = new Point();
        center.x = 0;
        center.y = 0;
    }
}
