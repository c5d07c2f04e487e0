package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *  Objeto JSON que contiene la informacion de una imagen
 */
public class Imagen
{

    public String paso;
    public String usuarioftp;
    public String servidor; // Servidor donde se encuentra almacenada
    public String carpeta;   // Carpeta donde se encuentra alojada la imagen

    /**
     * Values are stored as received; any of them is null when its key is absent from the JSON.
     */
    @JsonCreator
    public Imagen(@JsonProperty("paso") String paso, @JsonProperty("usuarioftp") String usuarioftp, @JsonProperty("servidor") String servidor, @JsonProperty("carpeta") String carpeta)
    {
        this.paso = paso;
        this.usuarioftp = usuarioftp;
        this.servidor = servidor;
        this.carpeta = carpeta;
    }

    public String getCarpeta()
    {
        return carpeta;
    }

    public String getPaso()
    {
        return paso;
    }

    public String getServidor()
    {
        return servidor;
    }
    /**
     * Returns usuarioftp; the getter name differs from the JSON key.
     */
    public String getUsuario()
    {
        return usuarioftp;
    }

}
