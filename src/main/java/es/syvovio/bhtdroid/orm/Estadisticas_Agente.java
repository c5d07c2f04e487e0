/*
 * An ORMLite entity recording one agent event: a type label, a code, a marker in hora_tipo and a
 * client id. Each new instance is stamped with the current time in hora. The constructors fill the
 * other columns; the no-argument one is for the ORM.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public final class Estadisticas_Agente extends BaseDaoEnabled<Estadisticas_Agente, Integer> { 

	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;
	@DatabaseField(canBeNull = false)
	private String tipo="";
	@DatabaseField(canBeNull = false)
	private String codigo = "";
	/**
	 * DATE_STRING stores this as formatted text. It is set to the creation time, and the ORM
	 * overwrites it when a row is loaded.
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.DATE_STRING)
	private Date hora = new Date();
	/**
	 * Defaults to "ini", which the three-argument constructor leaves unchanged.
	 */
	@DatabaseField(canBeNull = false)
	private String hora_tipo="ini";
	@DatabaseField(canBeNull = false)
	private String cliente_id="";

	public Estadisticas_Agente() { // Para ORM

	}

	public Estadisticas_Agente(String codigo, String hora_tipo, String tipo, String c_id) {
		this.codigo = codigo;
		this.hora_tipo = hora_tipo;
		this.tipo = tipo;
		this.cliente_id=c_id;
	}

	/**
	 * Leaves hora_tipo as "ini" and hora as the creation time.
	 */
	public Estadisticas_Agente(String codigo, String tipo, String c_id) {
		this.codigo = codigo;
		this.tipo = tipo;
		this.cliente_id=c_id;
	}


	public String getCliente_id() {
		return cliente_id;
	}

	public String getCodigo() {
		return codigo;
	}

	public Date getHora() {
		return hora;
	}

	public String getHora_tipo() {
		return hora_tipo;
	}

	public Integer getId() {
		return id;
	}



	/**
	 * Labels callers can pass as the tipo argument.
	 */
	public static String TIPO_ARTICULO="articulo";
	public static String TIPO_COLECCION="coleccion";
	public static String TIPO_FAMILIA="familia";
	public static String TIPO_FILTRO="filtro";
	public static String TIPO_MULTIFOTO="multifoto";
	public static String TIPO_PEDIDO="pedido";
	public static String TIPO_RELACIONADOS="relacionados";
	public static String TIPO_SUBFAMILIA="subfamilia";
	public static String TIPO_VIDEO="video";

	public String getTipo() {
		return tipo;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}


	public void setHora(Date hora) {
		this.hora = hora;
	}

	public void setHora_tipo(String hora_tipo) {
		this.hora_tipo = hora_tipo;
	}

	public void setId(Integer id) {
		this.id = id;
	}



	public void setTipo(String tipo) {
		this.tipo = tipo;
	}


}
