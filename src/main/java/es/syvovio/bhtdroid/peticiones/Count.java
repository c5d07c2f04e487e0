package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
* Entidad <b>Count </b> Almacena los datos recogidos desde json 
*/

public class Count {
	
	/**String utilizado para almacenar posibles errores*/
	public String error = null, count, bloques, cadena = "";

	/**
	 * Only count and bloques come from the creator. cadena starts as "" until setCadena is called.
	 */
	@JsonCreator
	public Count(@JsonProperty("count") String count,
                 @JsonProperty("bloques") String bloques){
		this.error = null;
		this.count = count;	
		this.bloques = bloques;
		
	}	
	
	/**Método get que obtiene los bloques de líneas recogidas en la petición
	*@retun int con el numero de bloques recibidos
	*/	
	public int getBloques() {
		try {
			// The text is parsed on demand. For example "12" gives 12, while null or "abc" gives
			// 0.
			return Integer.valueOf(this.bloques);
		} catch(Exception ex) {	
			return 0;
		}
	}
	
	/**Método get que obtiene la cadena recogida en la petición
	*@retun String que contiene la cadena devuelta en la petición
	*/
    public String getCadena() {
        return this.cadena;
    }
	
    /**Método get que obtiene el número de líneas recogidas en la petición
	*@retun int con el número de líneas
	*/
    public int getCount() {
    	try {
    		// Same parsing as getBloques: a missing or non-numeric count gives 0, never an
    		// exception.
    		return Integer.valueOf(this.count);
    	} catch(Exception ex) {
    		return 0;
    	}
    }

    /**Método get que obtiene el error devuelto en la petición
	*@retun String con el error devuelto si no se produce ninguno devuelve null
	*/
	public String getError() {
		return error;
	}

    /**Método set que asigna un valor a la variable cadena
	*@param cadena String que contiene el valor recogido en la petición
	*/
    public void setCadena(String cadena) {
        this.cadena = cadena;
    }

    /**Método set que asigna un valor a la variable error
	*@param error String que contiene el valor recogido en la petición del servicon web
	*/
	public void setError(String error) {
		this.error = error;
	}
}
