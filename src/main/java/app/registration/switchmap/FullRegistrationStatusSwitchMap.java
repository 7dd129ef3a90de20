/*
 * Builds seven int tables, each indexed by an enum constant's ordinal, that turn a registration
 * status into a small positive case number. Six tables cover UserRegistrationStatus and one covers
 * CourseRegistrationStatus, and they differ in which constants they list and in what order. All
 * seven are filled once in the static initializer when the class is initialized, and a constant
 * left out of a table reads as 0.
 */
package app.registration.switchmap;

import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus;
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus;

// Maps registration status ordinals to switch case indices, one table per switch.
public final class FullRegistrationStatusSwitchMap {
    public static final int[] courseRegistrationStatusMap;
    public static final int[] userRegistrationStatusMap1;
    public static final int[] userRegistrationStatusMap2;
    public static final int[] userRegistrationStatusMap3;
    public static final int[] userRegistrationStatusMap4;
    public static final int[] userRegistrationStatusMap5;
    public static final int[] userRegistrationStatusMap6;

    static {
        // Each table is sized from values().length, so any ordinal of the enum is a valid index
        // and statuses not assigned below keep Java's default 0.
        int[] userMap1 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap1 = userMap1;
        UserRegistrationStatus notConcerning = UserRegistrationStatus.NOT_CONCERNING;
        userMap1[notConcerning.ordinal()] = 1;
        UserRegistrationStatus accepted = UserRegistrationStatus.ACCEPTED;
        userMap1[accepted.ordinal()] = 2;
        UserRegistrationStatus ask = UserRegistrationStatus.ASK;
        userMap1[ask.ordinal()] = 3;
        int[] userMap2 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap2 = userMap2;
        userMap2[notConcerning.ordinal()] = 1;
        userMap2[accepted.ordinal()] = 2;
        userMap2[ask.ordinal()] = 3;
        // Map3 leaves out ASK, so ASK reads 0 here, and instead numbers REFUSED 3 and
        // REFUSED_PERMANENTLY 4 after the shared first two entries.
        int[] userMap3 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap3 = userMap3;
        userMap3[notConcerning.ordinal()] = 1;
        userMap3[accepted.ordinal()] = 2;
        UserRegistrationStatus refused = UserRegistrationStatus.REFUSED;
        userMap3[refused.ordinal()] = 3;
        UserRegistrationStatus refusedPermanently = UserRegistrationStatus.REFUSED_PERMANENTLY;
        userMap3[refusedPermanently.ordinal()] = 4;
        // Map4 uses its own order: REFUSED_PERMANENTLY 1, REFUSED 2, NOT_CONCERNING 3, with
        // ACCEPTED and ASK reading 0.
        int[] userMap4 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap4 = userMap4;
        userMap4[refusedPermanently.ordinal()] = 1;
        userMap4[refused.ordinal()] = 2;
        userMap4[notConcerning.ordinal()] = 3;
        int[] userMap5 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap5 = userMap5;
        userMap5[notConcerning.ordinal()] = 1;
        userMap5[accepted.ordinal()] = 2;
        userMap5[ask.ordinal()] = 3;
        // The course table numbers CLOSED 1 through ONLY_UNREGISTER 4 in the order written.
        int[] courseMap = new int[CourseRegistrationStatus.values().length];
        courseRegistrationStatusMap = courseMap;
        courseMap[CourseRegistrationStatus.CLOSED.ordinal()] = 1;
        courseMap[CourseRegistrationStatus.REGISTER_ONLY.ordinal()] = 2;
        courseMap[CourseRegistrationStatus.REGISTER_AND_UNREGISTER.ordinal()] = 3;
        courseMap[CourseRegistrationStatus.ONLY_UNREGISTER.ordinal()] = 4;
        // Map6 is the only user table here that gives all five named statuses a nonzero number,
        // running from ACCEPTED at 1 to ASK at 5.
        int[] userMap6 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap6 = userMap6;
        userMap6[accepted.ordinal()] = 1;
        userMap6[notConcerning.ordinal()] = 2;
        userMap6[refused.ordinal()] = 3;
        userMap6[refusedPermanently.ordinal()] = 4;
        userMap6[ask.ordinal()] = 5;
    }
}
