/*
 * Builds a table indexed by ActivityType ordinal that gives EXAM 1 and MEETING 2; any other
 * activity type reads as 0.
 */
package app.timetable.switchmap;

import pl.edu.velvaro.mobilny.entities.tt.ActivityType;

// Maps ActivityType ordinals to switch case indices.
public final class ActivityTypeSwitchMap {
    public static final int[] activityTypeSwitchMap = new int[ActivityType.values().length];

    static {
        activityTypeSwitchMap[ActivityType.EXAM.ordinal()] = 1;
        activityTypeSwitchMap[ActivityType.MEETING.ordinal()] = 2;
    }
}
