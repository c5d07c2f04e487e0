package unnamed;

/** The type of Worksheet Cell */
public final class CellType {

  /** Empty */
  public static final CellType EMPTY =
    new CellType("Empty");

  /** Label (i.e. a string) */
  public static final CellType LABEL =
    new CellType("Label");

  /** Number */
  public static final CellType NUMBER =
    new CellType("Number");

  /** Boolean */
  public static final CellType BOOLEAN =
    new CellType("Boolean");

  /** Error */
  public static final CellType ERROR =
    new CellType("Error");

  /** Numerical Formula within the cell */
  public static final CellType NUMERICAL_FORMULA =
    new CellType("Numerical Formula");

  /** Date formula within the cell */
  public static final CellType DATE_FORMULA =
    new CellType("Date Formula");

  /** String Formula within the cell */
  public static final CellType STRING_FORMULA =
    new CellType("String Formula");

  /** Boolean Formula within the cell */
  public static final CellType BOOLEAN_FORMULA =
    new CellType("Boolean Formula");

  /** Formula Error */
  public static final CellType FORMULA_ERROR =
    new CellType("Formula Error");

  /** A date cell */
  public static final CellType DATE =
    new CellType("Date");

  /** The description of the cell type */
  public String description;

  /**
   * equals is not overridden, so two CellTypes with the same description are different objects;
   * compare against the shared constants.
   */
  public CellType(String s) {
    description = s;
  }

  /**
   * Convenience method for retrieving the description of this cell type
   *
   * @return the description of this cell type
   */
  public String toString() {
    // For example, NUMERICAL_FORMULA prints "Numerical Formula".
    return description;
  }
}
