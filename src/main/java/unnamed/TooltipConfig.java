/*
 * Mutable tooltip settings: colors, icon, text styling, title, subtitle and touch dismissal. The
 * fields are public, and the setters write the same fields. The constructor sets the text
 * defaults, while background, border, icon and title stay null until set.
 */
package unnamed;

import android.graphics.Typeface;

public final class TooltipConfig {
    /**
     * The nine positions form a 3x3 grid numbered row by row from the top left, so the row is
     * value / 3 and the column is value % 3. For example, 7 is the bottom row, middle column.
     */
    public static final int POS_BOTTOM_CENTER = 7;
    public static final int POS_BOTTOM_LEFT = 6;
    public static final int POS_BOTTOM_RIGHT = 8;
    public static final int POS_MIDDLE_CENTER = 4;
    public static final int POS_MIDDLE_LEFT = 3;
    public static final int POS_MIDDLE_RIGHT = 5;
    public static final int POS_TOP_CENTER = 1;
    public static final int POS_TOP_LEFT = 0;
    public static final int POS_TOP_RIGHT = 2;
    /**
     * Null in these Integer fields means the value was never set; the int setters box their
     * argument into them.
     */
    public Integer backgroundColor;
    public Integer borderColor;
    public Integer iconRes;
    public Integer textColor;
    public boolean bold;
    public Integer textSize;
    public String text;
    public Typeface typeface;
    public String title;
    public String subtitle;
    public boolean dismissOnTouch;
    
    public TooltipConfig() {
        this.textColor = -16777216;
        this.bold = false;
        this.textSize = 14;
        this.text = "";
        this.typeface = Typeface.DEFAULT;
        this.subtitle = "";
        this.dismissOnTouch = false;
    }
    
    /**
     * Replaces null or the literal string null with an empty string and keeps it in the field, so
     * later reads also see the empty string.
     */
    public String getText() {
        if (this.text == null || this.text.equals("null")) {
            this.text = "";
        }
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
