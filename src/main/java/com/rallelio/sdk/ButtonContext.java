package com.rallelio.sdk;

import com.rallelio.sdk.context.Location;

/**
 * What a {@link ButtonDropin} is shown for: here the place the user is looking at.
 */
public class ButtonContext {

    private final Location subjectLocation;

    private ButtonContext(Location subjectLocation) {
        this.subjectLocation = subjectLocation;
    }

    public static ButtonContext withSubjectLocation(Location location) {
        return new ButtonContext(location);
    }

    public Location getSubjectLocation() {
        return subjectLocation;
    }
}
