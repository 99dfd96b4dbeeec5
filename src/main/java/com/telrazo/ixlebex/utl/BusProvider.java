/*
 * Hands out one shared Otto Bus, recreating it only if the field is null.
 */
package com.telrazo.ixlebex.utl;

import com.squareup.otto.Bus;

public final class BusProvider {
    private static Bus BUS = new Bus();

    public static Bus getInstance() {
        if (BUS == null) {
            BUS = new Bus();
        }
        return BUS;
    }
}
