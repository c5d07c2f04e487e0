package unnamed;

/**
 * Every constructed instance is appended to instances in creation order, so the static block fixes
 * the first ten entries.
 */
public final class ValueEnum {
    /** Almacena todas las instancias creadas de la clase. */
    public static ValueEnum[] instances = new ValueEnum[0];

    /** Valor de la instancia.*/
    public int value;

    /**
     * Constructor de la clase. Añade en el array las nuevas instancias
     * @param value Valor asignado a la instancia creada.
     */
    public ValueEnum(int value) {
        this.value = value;
        // Each construction replaces instances with an array one slot longer.
        ValueEnum[] new_instances = new ValueEnum[instances.length + 1];
        //Obtengo todos los elementos de instances y los añado a new_instances
        System.arraycopy(instances, 0, new_instances, 0, instances.length);
        new_instances[instances.length] = this;
        instances = new_instances;
    }

    public static final ValueEnum ONE;
    public static final ValueEnum SIX;

    static {
        new ValueEnum(0);
        // ONE and SIX sit at indexes 1 and 6 of instances.
        ONE = new ValueEnum(1);
        new ValueEnum(2);
        new ValueEnum(3);
        new ValueEnum(4);
        new ValueEnum(5);
        SIX = new ValueEnum(6);
        new ValueEnum(7);
        new ValueEnum(0x20);
        new ValueEnum(0xFF);
    }
}
