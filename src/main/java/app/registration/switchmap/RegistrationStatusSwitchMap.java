/*
 * Builds five int tables indexed by enum ordinals that turn a registration status into a positive
 * case number: four for UserRegistrationStatus and one for CourseRegistrationStatus. They are
 * filled once in the static initializer, and a constant not written into a table keeps the default
 * 0.
 */
package app.registration.switchmap;

import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus;
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus;

// Maps registration status ordinals to switch case indices, one table per switch.
public final class RegistrationStatusSwitchMap {
    public static final int[] courseRegistrationStatusMap;
    public static final int[] userRegistrationStatusMap1;
    public static final int[] userRegistrationStatusMap2;
    public static final int[] userRegistrationStatusMap3;
    public static final int[] userRegistrationStatusMap4;

    static {
        // Sized from values().length, so any user status ordinal is a valid index.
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
        // Map2 adds REFUSED_PERMANENTLY as 4 after the three shared entries, and statuses not
        // listed read 0.
        userMap2[UserRegistrationStatus.REFUSED_PERMANENTLY.ordinal()] = 4;
        // Map3 holds the same four entries as map2.
        int[] userMap3 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap3 = userMap3;
        userMap3[notConcerning.ordinal()] = 1;
        userMap3[accepted.ordinal()] = 2;
        userMap3[ask.ordinal()] = 3;
        userMap3[UserRegistrationStatus.REFUSED_PERMANENTLY.ordinal()] = 4;
        // Map4 holds only the three shared entries, matching map1.
        int[] userMap4 = new int[UserRegistrationStatus.values().length];
        userRegistrationStatusMap4 = userMap4;
        userMap4[notConcerning.ordinal()] = 1;
        userMap4[accepted.ordinal()] = 2;
        userMap4[ask.ordinal()] = 3;
        // The course table numbers CLOSED 1 through ONLY_UNREGISTER 4 in the order written.
        int[] courseMap = new int[CourseRegistrationStatus.values().length];
        courseRegistrationStatusMap = courseMap;
        courseMap[CourseRegistrationStatus.CLOSED.ordinal()] = 1;
        courseMap[CourseRegistrationStatus.REGISTER_ONLY.ordinal()] = 2;
        courseMap[CourseRegistrationStatus.REGISTER_AND_UNREGISTER.ordinal()] = 3;
        courseMap[CourseRegistrationStatus.ONLY_UNREGISTER.ordinal()] = 4;
    }
}
