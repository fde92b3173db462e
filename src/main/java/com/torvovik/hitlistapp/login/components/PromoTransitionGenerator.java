package com.torvovik.hitlistapp.login.components;

import android.graphics.RectF;
import android.view.animation.Interpolator;

import com.flaviofaria.kenburnsview.Transition;
import com.flaviofaria.kenburnsview.TransitionGenerator;

/**
 * Moves the promo background back and forth between the whole picture (cropped to the view's
 * shape) and a closer view of its centre; a new picture starts again from the whole picture.
 */
public class PromoTransitionGenerator implements TransitionGenerator {

    private static final float ZOOM = 0.8f;

    private final long duration;
    private final Interpolator interpolator;
    private RectF lastDrawableBounds;
    private boolean zoomedIn;

    public PromoTransitionGenerator(long duration, Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public Transition generateNextTransition(RectF drawableBounds, RectF viewport) {
        if (!drawableBounds.equals(lastDrawableBounds)) {
            zoomedIn = false;
            lastDrawableBounds = new RectF(drawableBounds);
        }

        RectF whole = crop(drawableBounds, viewport, 1f);
        RectF close = crop(drawableBounds, viewport, ZOOM);
        Transition transition = zoomedIn
                ? new Transition(close, whole, duration, interpolator)
                : new Transition(whole, close, duration, interpolator);
        zoomedIn = !zoomedIn;
        return transition;
    }

    /** The centred rect of the viewport's aspect ratio that fits the drawable, scaled by scale. */
    private static RectF crop(RectF drawableBounds, RectF viewport, float scale) {
        float ratio = viewport.width() / viewport.height();
        float width = drawableBounds.width();
        float height = drawableBounds.height();
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        width *= scale;
        height *= scale;
        float left = drawableBounds.centerX() - width / 2;
        float top = drawableBounds.centerY() - height / 2;
        return new RectF(left, top, left + width, top + height);
    }
}
