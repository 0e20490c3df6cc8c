package org.ixvodex.jbolt.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TsTest {

    // C16
    @Test
    void datesInTheFrameworkZone() {
        assertEquals("2025-01-01 00:00:00", Ts.format(Ts.date(2025, 1, 1)));
        assertEquals(Ts.defaultTimeZone().getID(), Ts.calendar().getTimeZone().getID());
        Ts.Interval interval = Ts.interval(Ts.date(2025, 1, 1), Ts.date(2025, 1, 3));
        assertEquals(48, interval.totalHours);
        assertEquals("2025-01-02 00:00:00", Ts.format(Ts.operator("2025-01-01").addDate(1).dateValue()));
        assertEquals("2025-01-15 00:00:00", Ts.format(Ts.operator("2025-01-15 13:20:00").granularity("1d").getBegin()));
    }

    @Test
    void endsAndIsoStrings() {
        assertEquals("2025-12-31 23:59:59", Ts.format(Ts.operator("2025-02-10").yearEnd().dateValue()));
        assertEquals(1577836800000L, Ts.date("2020-01-01T00:00:00.000Z").getTime());
        List<Ts.Granularity> months = Ts.operator("2025-01-15").afterGranularity("1M", 3);
        assertEquals("2025-03-31 23:59:59", Ts.format(months.get(2).getEnd()));
    }
}
