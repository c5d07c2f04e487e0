/*
 * Holds per-sheet layout and print settings for a TableModel owner, such as paper size,
 * orientation, margins, headers, print resolution, visibility and protection flags. The
 * constructor sets defaults from constants but leaves zoom, rowHeight, columnWidth and the three
 * headers at zero or null. setZoom, setRowHeight and setColumnWidth mark the settings dirty, while
 * setVisible does not.
 */
package unnamed;

public final class SheetSettings {

    /**
     * Also used as the initial cell alignment.
     */
    public static final PaperSize defaultStyle = PaperSize.DEFAULT;
    public ZipUtil paperSize;

    public ZipUtil orientation;
    public int zoom;
    public TableModel owner;
    public int printResolutionX;
    public int printResolutionY;
    public HeaderText leftHeader;
    public HeaderText rightHeader;
    public HeaderText centerHeader;
    public boolean fitToPage;
    public int printScale;
    public boolean dirty;
    /**
     * The default column width
     */
    public int defaultColumnWidth;
    /**
     * The default row height
     */
    public int defaultRowHeight;
    public int pageNumber;
    public boolean visible;
    public DimensionState rowsState;
    public DimensionState colsState;
    public int rowHeight;
    public int columnWidth;
    public PaperSize cellAlignment;
    public boolean showZeros;
    public boolean protectedSheet;
    public boolean locked;
    public boolean hiddenRows;
    public boolean selected;
    public int firstRow;
    public int firstColumn;
    public boolean autoCalc;

    /**
     * Defaults: left and right margins 0.75, top and bottom 1.0, header and footer 0.5, print
     * resolution 300 on both axes, and one copy. zoomFactor starts at 100 but is a separate field
     * from zoom, which stays 0 until setZoom is called.
     */
    public SheetSettings(TableModel pc) {
        owner = pc;
        paperSize = ZipUtil.DEFAULT_PAPER_SIZE;
        orientation = ZipUtil.DEFAULT_ORIENTATION;
        cellAlignment = defaultStyle;
        printGrid = false;
        dirty = false;
        locked = false;
        firstColumn = 0;
        firstRow = 0;
        // Default column width 8 and default row height 255.
        defaultColumnWidth = DEFAULT_DEFAULT_COLUMN_WIDTH;
        defaultRowHeight = DEFAULT_DEFAULT_ROW_HEIGHT;
        visible = true;
        autoCalc = true;
        rowsState = new DimensionState();
        colsState = new DimensionState();
        fitToPage = false;
        protectedSheet = false;
        zoomFactor = DEFAULT_ZOOM_FACTOR;
        hiddenRows = false;
        showZeros = true;
        printHeadings = false;
        selected = true;
        headerMargin = DEFAULT_HEADER_MARGIN;
        footerMargin = DEFAULT_FOOTER_MARGIN;
        printResolutionX = DEFAULT_PRINT_RESOLUTION;
        printResolutionY = DEFAULT_PRINT_RESOLUTION;
        leftMargin = DEFAULT_WIDTH_MARGIN;
        rightMargin = DEFAULT_WIDTH_MARGIN;
        topMargin = DEFAULT_HEIGHT_MARGIN;
        bottomMargin = DEFAULT_HEIGHT_MARGIN;
        copies = 1;
    }

    public boolean printGrid;

    /**
     * Writes zoom, not zoomFactor.
     */
    public final void setZoom(int i) {
        zoom = i;
        dirty = true;
    }

    public final void setRowHeight(int i) {
        rowHeight = i;
        dirty = true;
    }

    /**
     * Unlike the other setters, this one leaves dirty unchanged.
     */
    public final void setVisible(boolean t) {
        visible = t;
    }

    public final void setColumnWidth(int i) {
        columnWidth = i;
        dirty = true;
    }

    public boolean pageBreaksCalculated;
    public int zoomFactor;
    public boolean printGridLines;
    public boolean printHeadings;
    public double headerMargin;
    public double footerMargin;
    public double topMargin;
    public double bottomMargin;
    public double leftMargin;
    public double rightMargin;
    public int copies;
    /**
     * The default column width
     */
    private static final int DEFAULT_DEFAULT_COLUMN_WIDTH = 8;
    /**
     * The default row height
     */
    public static final int DEFAULT_DEFAULT_ROW_HEIGHT = 255;
    private static final int DEFAULT_NORMAL_MAGNIFICATION = 100;
    private static final int DEFAULT_PAGE_BREAK_PREVIEW_MAGNIFICATION = 60;
    private static final int DEFAULT_PRINT_RESOLUTION = 300;
    private static final double DEFAULT_HEADER_MARGIN = 0.5;
    private static final double DEFAULT_FOOTER_MARGIN = 0.5;
    private static final double DEFAULT_WIDTH_MARGIN = 0.75;
    private static final double DEFAULT_HEIGHT_MARGIN = 1.0;
    private static final int DEFAULT_ZOOM_FACTOR = 100;

}
