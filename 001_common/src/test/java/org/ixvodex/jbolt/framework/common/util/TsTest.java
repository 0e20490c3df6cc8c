/*
 * Checks the date helpers in the framework's default time zone. It builds and formats dates,
 * measures intervals in hours and calendar months, floors times to a day granularity, and finds
 * year and month ends. It also parses ISO strings with a zone and free-text dates in English and
 * Chinese forms whatever the JVM's zone is.
 */
package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.TimeZone;

import org.ixvodex.jbolt.framework.common.lang.JBoltException;

import org.junit.jupiter.api.Test;

class TsTest {

    @Test
    void datesInTheFrameworkZone() {
        assertEquals("2025-01-01 00:00:00", Ts.format(Ts.date(2025, 1, 1)));
        assertEquals(Ts.defaultTimeZone().getID(), Ts.calendar().getTimeZone().getID());
        Ts.Interval interval = Ts.interval(Ts.date(2025, 1, 1), Ts.date(2025, 1, 3));
        // Two full days between the dates give 48 hours.
        assertEquals(48, interval.totalHours);
        assertEquals("2025-01-02 00:00:00", Ts.format(Ts.operator("2025-01-01").addDate(1).dateValue()));
        // The granularity "1d" floors 13:20 to the start of that day.
        assertEquals("2025-01-15 00:00:00", Ts.format(Ts.operator("2025-01-15 13:20:00").granularity("1d").getBegin()));
    }

    @Test
    void endsAndIsoStrings() {
        // The year end is the last second of 2025.
        assertEquals("2025-12-31 23:59:59", Ts.format(Ts.operator("2025-02-10").yearEnd().dateValue()));
        // The Z suffix means UTC, and midnight of 2020-01-01 in UTC is 1577836800000 ms after the
        // epoch.
        assertEquals(1577836800000L, Ts.date("2020-01-01T00:00:00.000Z").getTime());
        List<Ts.Granularity> months = Ts.operator("2025-01-15").afterGranularity("1M", 3);
        // Three months from January 15 give January, February and March, and the third ends on
        // March 31 at 23:59:59.
        assertEquals("2025-03-31 23:59:59", Ts.format(months.get(2).getEnd()));
    }

    @Test
    void intervalMonthsKeepTheTimeAndTheirTotal() {
        // January 31 to March 31 counts as 2 months, and the 2 hours between 10:00 and 12:00 stay
        // in the result.
        assertEquals("2月2时", Ts.interval(Ts.date("2025-01-31 10:00:00"), Ts.date("2025-03-31 12:00:00")).millisecondsFormat);
        // One month after January 30 leaves a single day up to March 1.
        assertEquals("1月1天", Ts.interval(Ts.date("2025-01-30 10:00:00"), Ts.date("2025-03-01 10:00:00")).millisecondsFormat);
        Ts.Interval interval = Ts.interval(Ts.date(2024, 1, 1), Ts.date(2025, 3, 1));
        assertEquals(1, interval.years);
        assertEquals(2, interval.months);
        // The total counts all 14 months, while years and months split them into 1 and 2.
        assertEquals(14, interval.totalMonths);
    }

    @Test
    void freeTextDatesUseTheFrameworkZone() {
        TimeZone jvm = TimeZone.getDefault();
        // Switching the JVM zone to UTC shows that parsing uses the framework zone, not the JVM
        // default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2015-11-11 11:50:03", Ts.format(Ts.date("Wed Nov 11 11:50:03 2015")));
            assertEquals("2015-11-11 11:50:03", Ts.format(Ts.date("Nov 11 11:50:03 2015")));
            assertEquals("2015-11-11 11:50:03", Ts.format(Ts.date("星期三 十一月 11 11:50:03 2015")));
        } finally {
            // Restores the JVM zone so that later tests are not affected.
            TimeZone.setDefault(jvm);
        }
        assertEquals("can't parse date string 'not a date'.",
                assertThrows(JBoltException.class, () -> Ts.date("not a date")).getMessage());
    }
}
