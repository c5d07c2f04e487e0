/*
 * Implements the card delegate by keeping a RoundRectDrawable as each card's background and
 * reading and writing its radius, shadow sizes and colour. create builds the drawable, stores it
 * in the delegate's field a and sets it on the card view. Every other method reaches it through
 * getCardBackground, so create has to run first. Setters that change the geometry end with
 * updatePadding, which derives the card's minimum size from getMinWidth and getMinHeight and
 * passes the drawable's padding on to the delegate.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardView$a;

import java.util.Objects;

public class CardViewImpl2 implements CardViewDelegate {
    public final RectF tmpRect = new RectF();

    @Override
    public final void initStatic(CardDelegate cardDelegate) {
    }

    @Override
    public final void setRadius(CardDelegate cardDelegate, float radius) {
        RoundRectDrawable cardBackground = getCardBackground(cardDelegate);
        Objects.requireNonNull(cardBackground);
        // Rounds half up for non-negative input: 2.4 becomes 2 and 2.5 becomes 3.
        float newRadius = (int) (radius + .5f); // r = floor(r + 0.5)
        // The check uses the unrounded value, so -0.3 is rejected even though it would round to 0.
        if (radius < 0.0f) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        // The drawable is only marked dirty and redrawn when the rounded radius differs, but
        // padding is recomputed either way.
        if (cardBackground.cornerRadius != newRadius) {
            cardBackground.cornerRadius = newRadius;
            cardBackground.dirty = true;
            cardBackground.invalidateSelf();
        }
        updatePadding(cardDelegate);
    }

    @Override
    public final void initialize(CardDelegate cardDelegate) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        CardView$a delegate = (CardView$a) cardDelegate;
        background.preventCornerOverlap = delegate.a();
        background.invalidateSelf();
        updatePadding(delegate);
    }

    @Override
    public final void updatePadding(CardDelegate cardDelegate) {
        Rect shadowPadding = new Rect();
        getCardBackground(cardDelegate).getPadding(shadowPadding);
        // Fractional minimums round up, so 20.2 becomes 21, keeping the size at least the computed
        // value.
        int minWidth = (int) Math.ceil(getMinWidth(cardDelegate));
        int minHeight = (int) Math.ceil(getMinHeight(cardDelegate));
        CardView$a delegate = (CardView$a) cardDelegate;
        CardView view = delegate.this$0;
        // The view's minimum is raised only when the computed one exceeds the minimum the user
        // set; this method never lowers it.
        if (minWidth > view.mUserSetMinWidth) {
            CardView.access$101(view, minWidth);
        }
        view = delegate.this$0;
        if (minHeight > view.mUserSetMinHeight) {
            CardView.access$201(view, minHeight);
        }
        int left = shadowPadding.left;
        int top = shadowPadding.top;
        int right = shadowPadding.right;
        int bottom = shadowPadding.bottom;
        ((CardView$a) cardDelegate).b(left, top, right, bottom);
    }

    @Override
    public final void create(CardDelegate cardDelegate, Context context, ColorStateList colorStateList, float radius, float elevation, float maxElevation) {
        RoundRectDrawable background = new RoundRectDrawable(context.getResources(), colorStateList, radius, elevation, maxElevation);
        CardView$a delegate = (CardView$a) cardDelegate;
        background.preventCornerOverlap = delegate.a();
        background.invalidateSelf();
        delegate.a = background;
        delegate.this$0.setBackgroundDrawable(background);
        updatePadding(delegate);
    }

    @Override
    public final float getRadius(CardDelegate cardDelegate) {
        return getCardBackground(cardDelegate).cornerRadius;
    }

    @Override
    public final void setElevation(CardDelegate cardDelegate, float elevation) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        // Keeps the current maximum and changes only the shadow size.
        background.setShadowSize(elevation, background.maxShadowSize);
        updatePadding(cardDelegate);
    }

    @Override
    public final float getElevation(CardDelegate cardDelegate) {
        return getCardBackground(cardDelegate).shadowSize;
    }

    @Override
    public final void setMaxElevation(CardDelegate cardDelegate, float maxElevation) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        // Keeps the current shadow size and changes only the maximum.
        background.setShadowSize(background.shadowSize, maxElevation);
        updatePadding(cardDelegate);
    }

    @Override
    public final float getMaxElevation(CardDelegate cardDelegate) {
        return getCardBackground(cardDelegate).maxShadowSize;
    }

    @Override
    public final float getMinWidth(CardDelegate cardDelegate) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        float maxShadowSize = background.maxShadowSize;
        // Each side needs the larger of the full shadow and half the shadow plus corner radius and
        // inset; with shadow 4, radius 2, inset 1 that is max(4, 5) * 2 = 10, plus (4 + 1) * 2 =
        // 10, for 20.
        float hPadding = Math.max(maxShadowSize, maxShadowSize / 2.0f + (background.cornerRadius + background.insetShadow)) * 2.0f;
        return (hPadding + ((background.maxShadowSize + background.insetShadow) * 2.0f));
    }

    @Override
    public final float getMinHeight(CardDelegate cardDelegate) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        float maxShadowSize = background.maxShadowSize;
        // Same as the width but with the shadow scaled by 1.5: shadow 4, radius 2, inset 1 gives
        // max(4, 3 + 3) * 2 = 12, plus (6 + 1) * 2 = 14, for 26.
        float vPadding = Math.max(maxShadowSize, maxShadowSize * 1.5f / 2.0f + (background.cornerRadius + background.insetShadow)) * 2.0f;
        return (vPadding + ((background.maxShadowSize * 1.5f + background.insetShadow) * 2.0f));
    }

    public final RoundRectDrawable getCardBackground(CardDelegate cardDelegate) {
        return (RoundRectDrawable) ((CardView$a) cardDelegate).a;
    }

    @Override
    public final ColorStateList getBackgroundColor(CardDelegate cardDelegate) {
        return getCardBackground(cardDelegate).backgroundColor;
    }

    @Override
    public final void setBackgroundColor(CardDelegate cardDelegate, ColorStateList color) {
        RoundRectDrawable background = getCardBackground(cardDelegate);
        // Only redraws; padding and minimum size are not recomputed.
        background.setBackgroundColor(color);
        background.invalidateSelf();
    }
}
