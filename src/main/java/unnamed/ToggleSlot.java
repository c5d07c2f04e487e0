/*
 * Holds two sets of position, size and scale plus a fixed origin; the select methods return one
 * set or the other based on a single flag.
 */
package unnamed;

public final class ToggleSlot {
	public int primaryX, primaryY, primaryWidth, primaryHeight;
	public double primaryScale ;
	public int altX, altY, altWidth, altHeight;
	public double altScale ;
	public final double originX, originY;

	/**
	 * A true argument returns the primary value and false returns the alt value; the other select
	 * methods follow the same rule.
	 */
	public final int selectX(boolean isAlt){
		return isAlt?this.primaryX:this.altX;
	}
	public final int selectY(boolean isAlt){
		return isAlt?this.primaryY:this.altY;
	}

	public final double selectScale(boolean isAlt){
		return isAlt?this.primaryScale:altScale;
	}
	public final int selectWidth(boolean isAlt){
		return isAlt?this.primaryWidth:altWidth;
	}
	public final int selectHeight(boolean isAlt){
		return isAlt?this.primaryHeight:altHeight;
	}

	/**
	 * Sets only positions and origin, so widths, heights and scales stay at zero.
	 */
	public ToggleSlot(int ppx, int ppy, int pax, int pay, double pdx, double pdy){
		this.primaryX   = ppx;
		this.primaryY   = ppy;
		this.altX   = pax;
		this.altY   = pay;
		this.originX   = pdx;
		this.originY   = pdy;
	}

	/**
	 * Argument order is primary position and size, alt position and size, origin, then primary
	 * scale and alt scale.
	 */
	public ToggleSlot(int ppx, int ppy, int pdx, int pdy,
			   int pax, int pay, int pbx, int pby,
			   double pcx, double pcy, double pfx, double pfy) {
		this.primaryX   = ppx;    this.primaryY   = ppy;
		this.primaryWidth  = pdx;       this.primaryHeight  = pdy;       this.primaryScale = pfx;

		this.altX   = pax;    this.altY   = pay;
		this.altWidth  = pbx;     this.altHeight  = pby;     this.altScale  = pfy;

		this.originX   = pcx;    this.originY   = pcy;
	}
}
