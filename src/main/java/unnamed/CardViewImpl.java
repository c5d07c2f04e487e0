/*
 * Implements the card delegate interface by keeping a RoundRectDrawableWithShadow as the card's
 * background and storing radius, color and shadow padding on that drawable. Every accessor reaches
 * the drawable through getShadowDrawable, which casts the delegate to CardView$a and reads its
 * field a, so initialize must run before any other call. A change to radius, padding or the
 * overlap and compat flags recomputes the drawable's bounds and invalidates it. updateInternals
 * then derives the view padding from the compat-padding setting through updatePadding. Elevation
 * itself is read from and written to the card view.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView$a;

public final class CardViewImpl implements CardViewDelegate {
    @Override
    public float getRadius(CardDelegate cardDelegate) {
        return getShadowDrawable(cardDelegate).radius;
    }

    @Override
    public void setRadius(CardDelegate cardDelegate, float radius) {
        RoundRectDrawableWithShadow cardBackground = getShadowDrawable(cardDelegate);
        // Only a changed radius triggers bounds recomputation and a redraw; the view padding is
        // not recalculated here.
        if (radius != cardBackground.radius) {
            cardBackground.radius = radius;
            cardBackground.updateBounds(null);
            cardBackground.invalidateSelf();
        }
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void setBackgroundColor(CardDelegate delegate, ColorStateList color) {
        RoundRectDrawableWithShadow cardBackground = getShadowDrawable(delegate);
        cardBackground.setColor(color);
        cardBackground.invalidateSelf();
    }

    @Override
    public void updateInternals(CardDelegate cardDelegate, float maxElevation) {
        RoundRectDrawableWithShadow cardBackground = getShadowDrawable(cardDelegate);
        // Compat padding is read from the outer card view, while corner-overlap prevention comes
        // from the delegate's a().
        boolean useCompatPadding = ((CardView$a) cardDelegate).this$0.getUseCompatPadding();
        boolean preventCornerOverlap = ((CardView$a) cardDelegate).a();
        // The drawable's padding field holds the maximum elevation, and it is rewritten only when
        // it or either flag differs.
        if (maxElevation != cardBackground.padding || cardBackground.useCompatPadding != useCompatPadding ||
                cardBackground.preventCornerOverlap != preventCornerOverlap) {
            cardBackground.padding = maxElevation;
            cardBackground.useCompatPadding = useCompatPadding;
            cardBackground.preventCornerOverlap = preventCornerOverlap;
            cardBackground.updateBounds(null);
            cardBackground.invalidateSelf();
        }
        // Runs even when nothing changed, so the view padding always follows the current compat
        // flag.
        updatePadding(cardDelegate);
    }

    @Override
    public void refreshDrawable(CardDelegate cardDelegate) {
        // Passing the stored max elevation back in leaves the drawable unchanged and only
        // refreshes the padding.
        updateInternals(cardDelegate, getShadowSize(cardDelegate));
    }

    @Override
    public void updateRadius(CardDelegate cardDelegate) {
        updateInternals(cardDelegate, getShadowSize(cardDelegate));
    }

    @Override
    public ColorStateList getBackgroundColor(CardDelegate cardDelegate) {
        return getShadowDrawable(cardDelegate).color;
    }

    @Override
    public float getMinWidth(CardDelegate cardDelegate) {
        // The card must fit two corner radii across: a radius of 8 gives a minimum width of 16.
        return getRadius(cardDelegate) * 2;
    }

    @Override
    public float getMinHeight(CardDelegate cardDelegate) {
        return getRadius(cardDelegate) * 2;
    }

    @Override
    public void updatePadding(CardDelegate cardDelegate) {
        // Without compat padding, the content padding is cleared to zero on all four sides.
        if (!((CardView$a) cardDelegate).this$0.getUseCompatPadding()) {
            ((CardView$a) cardDelegate).b(0, 0, 0, 0);
            return;
        }
        final float elevation = getShadowSize(cardDelegate);
        final float radius = getRadius(cardDelegate);
        // Rounding up means a fractional padding such as 3.2 becomes 4, never less than computed;
        // left and right share hPadding, top and bottom share vPadding.
        final int hPadding = (int) Math.ceil(ShadowPadding
                .calculateHorizontalPadding(elevation, radius, ((CardView$a) cardDelegate).a()));
        final int vPadding = (int) Math.ceil(ShadowPadding
                .calculateVerticalPadding(elevation, radius, ((CardView$a) cardDelegate).a()));
        ((CardView$a) cardDelegate).b(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void setElevation(CardDelegate cardDelegate, float elevation) {
        ((CardView$a) cardDelegate).this$0.setElevation(elevation);
    }

    @Override
    public float getElevation(CardDelegate cardDelegate) {
        return ((CardView$a) cardDelegate).this$0.getElevation();
    }

    @Override
    public void initialize(CardDelegate cardDelegate, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        RoundRectDrawableWithShadow cardBackground =
                new RoundRectDrawableWithShadow(backgroundColor, radius);
        final CardView$a contentView = (CardView$a) cardDelegate;
        // Storing the drawable in field a first is what lets getShadowDrawable find it in every
        // later call.
        contentView.a = cardBackground;
        contentView.this$0.setBackgroundDrawable(cardBackground);
        View cardView = ((CardView$a) cardDelegate).this$0;
        cardView.setClipToOutline(true);
        cardView.setElevation(elevation);
        // Applies the max elevation as the drawable's padding and sets the initial view padding.
        updateInternals(cardDelegate, maxElevation);
    }

    public RoundRectDrawableWithShadow getShadowDrawable(CardDelegate cardDelegate) {
        // Throws ClassCastException if the delegate is not a CardView$a or its field a holds
        // another drawable type.
        return (RoundRectDrawableWithShadow) ((CardView$a) cardDelegate).a;
    }

    @Override
    public float getShadowSize(CardDelegate cardDelegate) {
        // The shadow size is the max elevation kept as the drawable's padding, not the view's
        // current elevation.
        return getShadowDrawable(cardDelegate).padding;
    }

}
