/*
 * Builds one table indexed by RegistrationRoundStatus ordinal that gives ACTIVE 1, CLOSED 2 and
 * PREPARING 3; it is sized from values().length, so any other constant reads 0.
 */
package app.registration.switchmap;

import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus;

// Maps RegistrationRoundStatus ordinals to switch case indices.
public final class RegistrationRoundStatusSwitchMap {
    public static final int[] registrationRoundStatusSwitchMap = new int[RegistrationRoundStatus.values().length];

    static {
        registrationRoundStatusSwitchMap[RegistrationRoundStatus.ACTIVE.ordinal()] = 1;
        registrationRoundStatusSwitchMap[RegistrationRoundStatus.CLOSED.ordinal()] = 2;
        registrationRoundStatusSwitchMap[RegistrationRoundStatus.PREPARING.ordinal()] = 3;
    }
}
