/*
 * Static date and time helpers built on Date, Calendar and SimpleDateFormat. They centre on a
 * process-wide default zone that starts at GMT+08 and is read at call time by the formatter,
 * format, parse, calendar and operator shortcuts. Formatters are built fresh on each call.
 * date(String) turns free text into a Date by checking, in order, for digit-only timestamps, fixed
 * layouts, and finally a pattern rewritten from the text itself. The nested O wraps one Calendar
 * for fluent field setting, shifting, snapping to the start or end of a unit and comparison; its
 * granularity methods use that snapping to cut time into named Granularity buckets, while interval
 * splits the distance between two instants into an Interval of calendar parts and Chinese-labelled
 * text. The java.time conversions that take no zone use the fixed ZONE_ID_GMT rather than the
 * default zone.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.cast.Castor;

/**
 * 时间工具类
 */
public class Ts {


    /**
     * Zone used by date(String) to read the ISO form that ends in Z.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * A fixed offset of plus eight hours with no daylight saving. The java.time conversions fall
     * back to it when no zone is given.
     */
    public static final ZoneId ZONE_ID_GMT = ZoneId.of("GMT+08");
    /**
     * The same fixed offset as a legacy TimeZone. It is the starting value of DEFAULT_TIME_ZONE.
     */
    public static final TimeZone TIME_ZONE_GMT08 = TimeZone.getTimeZone(ZONE_ID_GMT);

    /**
     * 精确到毫秒的日期、时间表示格式
     */
    public static final String FORMAT_DATE_TIME_FULL = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 精确到秒的日期、时间表示格式
     */
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 精确到天的日期表示格式
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Time-only pattern. Parsing with it fills the date part from the epoch day in the formatter's
     * zone.
     */
    public static final String FORMAT_TIME = "HH:mm:ss";
    /**
     * The day and month names this pattern produces or accepts depend on the locale of the
     * SimpleDateFormat that uses it.
     */
    public static final String FORMAT_GMT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    /**
     * Month and day may have one or two digits, so both 2-digit and 1-digit month and day forms
     * match and go to dateFormatter().
     */
    public static final Pattern PATTERN_FORMAT_YYYY_MM_DD = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}$");
    /**
     * Date and time separated by one space, with one or two digits in each time field. This is
     * checked first in date(String).
     */
    public static final Pattern PATTERN_FORMAT_YYYY_MM_DD_HH_MI_SS = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$");
    /**
     * The separator before the fraction is an unescaped dot, which in a regex matches any single
     * character. The fraction itself has one to three digits.
     */
    public static final Pattern PATTERN_FORMAT_YYYY_MM_DD_HH_MI_SS_SSS = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}.\\d{1,3}$");
    /**
     * Group 1 is the local date-time with a T. Group 2 is a signed hh:mm offset, which
     * date(String) appends to "GMT" to form a zone id.
     */
    public static final Pattern PATTERN_FORMAT_YYYY_MM_DD_T_HH_MM_SS_TIMEZONE = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})([+-]\\d{2}:\\d{2})$");
    /**
     * Exactly three fraction digits and a literal Z. Group 1 is read in UTC by date(String).
     */
    public static final Pattern PATTERN_FORMAT_ISO_8601_Z = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.\\d{3})(Z)$");


    /**
     * 默认时区，如果不手动设定这个属性，默认是 GMT+08
     */
    private static TimeZone DEFAULT_TIME_ZONE = TIME_ZONE_GMT08;


    /**
     * date(String) uses these fragments with replaceAll to rewrite the input text into a
     * SimpleDateFormat pattern. The four name lists also choose the parsing locale.
     */
    private static final String daysReg = "(Mon|Tue|Wed|Thu|Fri|Sat|Sun)";
    private static final String daysChinaReg = "(星期一|星期二|星期三|星期四|星期五|星期六|星期日)";
    private static final String monthsReg = "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)";
    private static final String monthsChinaReg = "(一月|二月|三月|四月|五月|六月|七月|八月|九月|十月|十一月|十二月)";
    /**
     * One or two digits per field, so a time such as 9:5:7 is also rewritten to HH:mm:ss.
     */
    private static final String timeReg = "(\\d{1,2}:\\d{1,2}:\\d{1,2})";
    private static final String yearReg = "\\d{4}";
    /**
     * Any run of two digits. It is applied after the year and time replacements, so the digits it
     * can still see are the day of month.
     */
    private static final String dateReg = "\\d{2}";
    /**
     * Matches the zone word GMT or CST, which becomes zzz in the derived pattern.
     */
    private static final String zoneReg = "(GMT|CST)([^\\s]*?)";


    /**
     * Returns the shared default. Formatters and calendars made earlier keep the zone they were
     * built with, even after the default is changed.
     */
    public static TimeZone defaultTimeZone() {
        return DEFAULT_TIME_ZONE;
    }

    /**
     * This changes the zone for every later formatter, format and parse shortcut, calendar and
     * operator in the process.
     */
    public static void defaultTimeZone(TimeZone timeZone) {
        Ts.DEFAULT_TIME_ZONE = timeZone;
    }


    /**
     * A new SimpleDateFormat is made per call. SimpleDateFormat keeps parse and format state in
     * the instance and is not thread-safe, so each caller gets its own.
     */
    public static DateFormat datetimeFullFormatter(TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat(FORMAT_DATE_TIME_FULL);
        df.setTimeZone(timeZone);
        return df;
    }

    /**
     * TimeZone.getTimeZone(String) returns GMT for an id it does not recognise rather than
     * throwing, so a misspelled id formats in GMT.
     */
    public static DateFormat datetimeFullFormatter(String timeZone) {
        return datetimeFullFormatter(TimeZone.getTimeZone(timeZone));
    }

    /**
     * The default zone is read once, here. The returned formatter keeps that zone even if the
     * default changes later.
     */
    public static DateFormat datetimeFullFormatter() {
        return datetimeFullFormatter(defaultTimeZone());
    }


    /**
     * Second precision: formatting drops milliseconds and parsing leaves them at zero. Every
     * format overload that takes no pattern or DateFormat ends up using this formatter.
     */
    public static DateFormat datetimeFormatter(TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat(FORMAT_DATE_TIME);
        df.setTimeZone(timeZone);
        return df;
    }


    public static DateFormat datetimeFormatter(String timeZone) {
        return datetimeFormatter(TimeZone.getTimeZone(timeZone));
    }

    public static DateFormat datetimeFormatter() {
        return datetimeFormatter(defaultTimeZone());
    }

    /**
     * Parsing with this formatter gives the start of that day, 00:00:00.000, in the given zone.
     */
    public static DateFormat dateFormatter(TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat(FORMAT_DATE);
        df.setTimeZone(timeZone);
        return df;
    }

    public static DateFormat dateFormatter(String timeZone) {
        return dateFormatter(TimeZone.getTimeZone(timeZone));
    }

    public static DateFormat dateFormatter() {
        return dateFormatter(defaultTimeZone());
    }

    /**
     * Parsing a time alone gives that time of day on the epoch day in the given zone.
     */
    public static DateFormat timeFormatter(TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat(FORMAT_TIME);
        df.setTimeZone(timeZone);
        return df;
    }

    public static DateFormat timeFormatter(String timeZone) {
        return timeFormatter(TimeZone.getTimeZone(timeZone));
    }


    public static DateFormat timeFormatter() {
        return timeFormatter(defaultTimeZone());
    }


    /**
     * Each call builds a new instance. A pattern that SimpleDateFormat cannot read makes its
     * constructor throw IllegalArgumentException.
     */
    public static DateFormat formatter(String format, TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat(Ss.bvl(format, FORMAT_DATE_TIME));
        df.setTimeZone(timeZone);
        return df;
    }

    public static DateFormat formatter(String format, String timeZone) {
        return formatter(format, TimeZone.getTimeZone(timeZone));
    }

    /**
     * Like the other no-zone overloads, this uses the zone that is the default at the moment of
     * the call.
     */
    public static DateFormat formatter(String format) {
        return formatter(format, defaultTimeZone());
    }

    public static String format(Date date, DateFormat format) {
        return format.format(date);
    }

    /**
     * The pattern is always applied in defaultTimeZone(). To format in another zone, pass a
     * DateFormat from formatter(format, zone) to the overload above.
     */
    public static String format(Date date, String format) {
        return formatter(format).format(date);
    }


    /**
     * Renders yyyy-MM-dd HH:mm:ss in defaultTimeZone(), so any milliseconds are not shown.
     */
    public static String format(Date date) {
        return format(date, datetimeFormatter());
    }

    /**
     * Only the instant is taken from the calendar. Its own zone is ignored, and the formatter's
     * zone decides the text.
     */
    public static String format(Calendar calendar, DateFormat format) {
        return format(calendar.getTime(), format);
    }

    public static String format(Calendar calendar, String format) {
        return format(calendar.getTime(), format);
    }

    public static String format(Calendar calendar) {
        return format(calendar.getTime());
    }

    public static String format() {
        return format(DEFAULT_TIME_ZONE);
    }

    /**
     * getTime discards the calendar's zone, so the text is always in defaultTimeZone(), whatever
     * zone is passed. The zone changes which calendar is built, not the output.
     */
    public static String format(TimeZone timeZone) {
        return format(calendar(timeZone));
    }

    /**
     * Epoch milliseconds, shown at second precision in defaultTimeZone().
     */
    public static String format(long timestamp) {
        return format(date(timestamp));
    }

    public static String format(long timestamp, DateFormat format) {
        return format(date(timestamp), format);
    }

    public static String format(long timestamp, String format) {
        return format(date(timestamp), format);
    }


    /**
     * Both bounds are inclusive, so ranges that only touch count as a clash. For example, [1,5]
     * and [5,9] gives 5 >= 5 and 1 <= 9, which is true. Each range is expected to have its begin
     * no later than its end.
     */
    public static boolean rangeIsClash(Date range1Begin, Date range1End, Date range2Begin, Date range2End) {
        return range1End.compareTo(range2Begin) >= 0 && range1Begin.compareTo(range2End) <= 0;
    }

    /**
     * The calendar is in defaultTimeZone() and holds the Date's instant. setTime copies the
     * milliseconds, so later changes to the calendar leave the Date as it was.
     */
    public static Calendar calendar(Date date) {
        Calendar calendar = calendar();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar calendar(long timestamp) {
        Calendar calendar = calendar();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }

    /**
     * The seconds are widened to long before the multiply, so 1700000000 becomes 1700000000000 ms
     * without int overflow.
     */
    public static Calendar calendar(int unixTimestamp) {
        return calendar(unixTimestamp * 1000L);
    }

    public static Calendar calendar(String str, DateFormat format) {
        return calendar(date(str, format));
    }

    public static Calendar calendar(String str, String format) {
        return calendar(date(str, format));
    }

    public static Calendar calendar(String str) {
        return calendar(date(str));
    }

    /**
     * A new Calendar at the current instant, in defaultTimeZone() and the JVM default locale. The
     * no-zone calendar, now and operator helpers all start from here.
     */
    public static Calendar calendar() {
        return Calendar.getInstance(DEFAULT_TIME_ZONE);
    }

    public static Calendar calendar(TimeZone timeZone) {
        return Calendar.getInstance(timeZone);
    }

    /**
     * Gives the same instant as System.currentTimeMillis(); the zone argument path is explained at
     * date(TimeZone).
     */
    public static Date now() {
        return now(DEFAULT_TIME_ZONE);
    }

    public static Date now(TimeZone timeZone) {
        return date(timeZone);
    }


    public static Date nowWithoutMilliseconds() {
        return nowWithoutMilliseconds(DEFAULT_TIME_ZONE);
    }

    /**
     * The calendar keeps the current instant; only the millisecond field is set to 0. For example,
     * a time 123 ms past a second becomes that second exactly.
     */
    public static Date nowWithoutMilliseconds(TimeZone timeZone) {
        Calendar calendar = calendar();
        calendar.setTimeZone(timeZone);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String now(String format) {
        return now(format, DEFAULT_TIME_ZONE);
    }

    /**
     * now(timeZone) is an instant with no zone, and format(Date, String) applies
     * defaultTimeZone(). So the text does not depend on the zone passed here.
     */
    public static String now(String format, TimeZone timeZone) {
        return format(now(timeZone), format);
    }


    public static Date date() {
        return date(DEFAULT_TIME_ZONE);
    }

    /**
     * Calendar.getTime returns an instant, which is the same in every zone. So the result is the
     * current time whatever zone is given; the zone only affects field reads, which are not used
     * here.
     */
    public static Date date(TimeZone timeZone) {
        Calendar calendar = calendar();
        calendar.setTimeZone(timeZone);
        return calendar.getTime();
    }

    /**
     * Boxed epoch milliseconds for the current time.
     */
    public static Long timestamp() {
        return timestamp(DEFAULT_TIME_ZONE);
    }

    public static Long timestamp(TimeZone timeZone) {
        return date(timeZone).getTime();
    }

    /**
     * This is the only timestamp overload that accepts null: a null Date gives null. The string
     * overloads throw instead, through date(String).
     */
    public static Long timestamp(Date date) {
        return null == date ? null : date.getTime();
    }

    public static Long timestamp(String date, String format) {
        return timestamp(date(date, format));
    }

    public static Long timestamp(String date) {
        return timestamp(date(date));
    }

    public static String timestampStr() {
        return timestampStr(DEFAULT_TIME_ZONE);
    }

    public static String timestampStr(TimeZone timeZone) {
        return Os.toString(timestamp(timeZone));
    }


    public static String timestampStr(Date date) {
        return Os.toString(timestamp(date));
    }

    public static Integer unixTimestamp() {
        return unixTimestamp(DEFAULT_TIME_ZONE);
    }

    /**
     * Integer division by 1000 drops the milliseconds. The int cast wraps once the seconds exceed
     * Integer.MAX_VALUE.
     */
    public static Integer unixTimestamp(TimeZone timeZone) {
        return (int) (timestamp(timeZone) / 1000);
    }

    /**
     * For a null date, timestamp(date) returns null, and unboxing it for the division throws
     * NullPointerException.
     */
    public static Integer unixTimestamp(Date date) {
        return (int) (timestamp(date) / 1000);
    }

    public static String unixTimestampStr() {
        return unixTimestampStr(DEFAULT_TIME_ZONE);
    }

    public static String unixTimestampStr(TimeZone timeZone) {
        return Os.toString(unixTimestamp(timeZone));
    }


    public static String unixTimestampStr(Date date) {
        return Os.toString(unixTimestamp(date));
    }

    /**
     * The value passes through a default-zone calendar but keeps the same instant; for example, 0
     * gives the epoch.
     */
    public static Date date(long timestamp) {
        return calendar(timestamp).getTime();
    }

    /**
     * The int is read as seconds, not milliseconds, through calendar(int).
     */
    public static Date date(int unixTimestamp) {
        return calendar(unixTimestamp).getTime();
    }

    /**
     * DateFormat.parse(String) reads from the start and stops once the pattern is satisfied, so
     * text left after a match is ignored rather than rejected. SimpleDateFormat is lenient by
     * default, so out-of-range fields roll over. A ParseException goes to JBolt.wrapThrow, whose
     * result is thrown.
     */
    public static Date date(String str, DateFormat format) {
        try {
            return format.parse(str);
        } catch (ParseException e) {
            throw JBolt.wrapThrow(e);
        }
    }

    public static Date date(int datetime, String format) {
        return date(Os.toString(datetime), format);
    }

    /**
     * The pattern is applied in defaultTimeZone().
     */
    public static Date date(String str, String format) {
        return date(str, formatter(format));
    }

    /**
     * Parses free-form text. The first rule that fits decides the result, and a text that fits
     * none of them is rejected.
     */
    public static Date date(String str) {
        // A blank input is rejected before any regex work.
        if (Ss.isBlank(str)) {
            throw JBolt.makeThrow("datetime string can not be empty.");
        }
        // 如果传入的是字符串数字
        if (str.matches("^\\d+$")) {
            // For example, "1700000000" has 10 digits and is read as seconds, and "1700000000000"
            // has 13 digits and is read as milliseconds. Digit strings shorter than 10 skip this
            // block and go on to the layout checks below.
            int length = str.length();
            // 如果字符串 10 位或 10 位以上，且小于 13位，认为这是 unix 时间戳
            if (length >= 10 && length < 13)
                return date(Castor.me(str).toInt());
                // 如果字符串等于或大于 13 位，认为这是毫秒时间戳
            else if (length >= 13)
                return date(Castor.me(str).toLong());
        }

        // The checks run in a fixed order: date-time to seconds, date only, date-time with
        // fraction, offset form, then Z form. The first match returns.
        Matcher m;
        // yyyy-MM-DD HH:mm:ss
        m = PATTERN_FORMAT_YYYY_MM_DD_HH_MI_SS.matcher(str);
        if (m.matches())
            return date(str, datetimeFormatter());
            // yyyy-MM-DD
        else {
            m = PATTERN_FORMAT_YYYY_MM_DD.matcher(str);
            if (m.matches())
                return date(str, dateFormatter());
                // yyyy-MM-DD HH:mm:ss.SSS
            else {
                m = PATTERN_FORMAT_YYYY_MM_DD_HH_MI_SS_SSS.matcher(str);
                if (m.matches())
                    return date(str, datetimeFullFormatter());
                    // 2015-11-11T11:50:03+08:00
                else {
                    m = PATTERN_FORMAT_YYYY_MM_DD_T_HH_MM_SS_TIMEZONE.matcher(str);
                    if (m.matches()) {
                        // A suffix such as +08:00 becomes the zone id GMT+08:00. The text before
                        // it, with T turned into a space, is read with yyyy-MM-dd HH:mm:ss in that
                        // zone.
                        return date(m.group(1).replace("T", " "), datetimeFormatter("GMT" + m.group(2)));
                    } else {
                        m = PATTERN_FORMAT_ISO_8601_Z.matcher(str);
                        if (m.matches()) {
                            // Z means UTC, so the date-time with its three fraction digits is read
                            // with the full pattern in the UTC zone.
                            return date(m.group(1).replace("T", " "), formatter(FORMAT_DATE_TIME_FULL, UTC));
                        }
                    }
                }

            }
        }

        // This is reached only when no layout above matched. The input is rewritten step by step
        // into a pattern of its own shape, then parsed with that pattern.
        String format = str;
        SimpleDateFormat sdf = null;
        format = format.replaceAll(daysReg, "EEE");
        format = format.replaceAll(monthsReg, "MMM");
        format = format.replaceAll(daysChinaReg, "EEE");
        format = format.replaceAll(monthsChinaReg, "MMM");
        // The time is replaced before the two-digit rule runs, so its digits are already letters
        // and are not taken as a day.
        format = format.replaceAll(timeReg, "HH:mm:ss");
        format = format.replaceAll(yearReg, "yyyy");
        // The four-digit year has already become yyyy, so this rule cannot split it into two dd
        // groups. It leaves the remaining two-digit day as dd.
        format = format.replaceAll(dateReg, "dd");
        format = format.replaceAll(zoneReg, "zzz");

        // Any failure here, building the formatter too, is reported with the input string quoted
        // in the message.
        try {
            // An English day or month name selects Locale.ENGLISH. Otherwise a Chinese day or month
            // name selects Locale.CHINA. Otherwise the JVM default locale is used. The locale decides
            // which names the formatter will accept.
            if (Pattern.compile(daysReg).matcher(str).find() || Pattern.compile(monthsReg).matcher(str).find()) {
                sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            } else {
                if (Pattern.compile(daysChinaReg).matcher(str).find() || Pattern.compile(monthsChinaReg).matcher(str).find()) {
                    sdf = new SimpleDateFormat(format, Locale.CHINA);
                } else {
                    sdf = new SimpleDateFormat(format);
                }
            }
            // Text without a zone is read in defaultTimeZone(); a zone written in the text wins.
            sdf.setTimeZone(DEFAULT_TIME_ZONE);
            // The original text is parsed with the pattern derived from it, in the locale and zone
            // set above.
            return date(str, sdf);
        } catch (Exception e) {
            throw JBolt.makeThrow("can't parse date string '%s'.", str);
        }
    }

    /**
     * Calendar is lenient by default, so an out-of-range day or month rolls over instead of
     * failing. For example, day 30 in month 2 moves into month 3.
     */
    public static Date date(int year, int month, int date) {
        // month is 1-based and the time is cleared to 00:00:00.000. Fields are resolved in
        // defaultTimeZone().
        return operator().date(date).month(month).year(year).dateBegin().dateValue();
    }


    /**
     * Epoch milliseconds straight from the system clock. No zone is involved.
     */
    public static Long millis() {
        return System.currentTimeMillis();
    }

    public static Long millis(Date date) {
        return date.getTime();
    }

    public static Long millis(Calendar calendar) {
        return calendar.getTimeInMillis();
    }


    /**
     * Calendar大于
     */
    public static boolean gt(Calendar c1, Calendar c2) {
        // Calendar.after and before compare only the instants, so calendars in different zones are
        // ordered by time alone.
        return c1.after(c2);
    }

    /**
     * Calendar小于
     */
    public static boolean lt(Calendar c1, Calendar c2) {
        return c1.before(c2);
    }

    /**
     * Calendar大于等于
     */
    public static boolean gte(Calendar c1, Calendar c2) {
        // This is the negation of lt, so equal instants count as greater-or-equal; lte below works
        // the same way.
        return !(lt(c1, c2));
    }

    /**
     * Calendar小于等于
     */
    public static boolean lte(Calendar c1, Calendar c2) {
        return !(gt(c1, c2));
    }


    /**
     * Date大于
     */
    public static boolean gt(Date d1, Date d2) {
        // Date.after and before compare epoch milliseconds. Equal Dates are neither greater nor
        // less.
        return d1.after(d2);
    }

    /**
     * Date小于
     */
    public static boolean lt(Date d1, Date d2) {
        return d1.before(d2);
    }


    /**
     * Date大于等于
     */
    public static boolean gte(Date d1, Date d2) {
        // This is the negation of lt, so equal Dates give true here and in lte.
        return !(lt(d1, d2));
    }


    /**
     * Date小于等于
     */
    public static boolean lte(Date d1, Date d2) {
        return !(gt(d1, d2));
    }


    /**
     * Ordered by instant. With no arguments the stream is empty and the result is null.
     */
    public static Calendar max(Calendar... cs) {
        return Stream.of(cs).max(Calendar::compareTo).orElse(null);
    }

    public static Calendar min(Calendar... cs) {
        return Stream.of(cs).min(Calendar::compareTo).orElse(null);
    }


    public static Date max(Date... ds) {
        return Stream.of(ds).max(Date::compareTo).orElse(null);
    }

    public static Date min(Date... ds) {
        return Stream.of(ds).min(Date::compareTo).orElse(null);
    }


    public static Date toDate(Instant instant) {
        return Date.from(instant);
    }

    public static Date toDate(ZonedDateTime zonedDateTime) {
        return Date.from(zonedDateTime.toInstant());
    }

    /**
     * ZonedDateTime.atZone handles a gap in a zone with daylight saving by moving the time
     * forward, and an overlap by taking the earlier offset. A fixed offset such as GMT+08 has
     * neither.
     */
    public static Date toDate(LocalDateTime localDateTime, ZoneId zoneId) {
        ZonedDateTime zdt = localDateTime.atZone(zoneId);
        return Date.from(zdt.toInstant());
    }

    /**
     * The fixed ZONE_ID_GMT is used, not defaultTimeZone(), so changing the default does not
     * change this result.
     */
    public static Date toDate(LocalDateTime localDateTime) {
        return toDate(localDateTime, ZONE_ID_GMT);
    }

    /**
     * The result is the first instant of that day at the given zone's offset.
     */
    public static Date toDate(LocalDate localDate, ZoneId zoneId) {
        ZonedDateTime zdt = localDate.atStartOfDay().atZone(zoneId);
        return toDate(zdt);
    }

    public static Date toDate(LocalDate localDate) {
        return toDate(localDate, ZONE_ID_GMT);
    }


    /**
     * Types are tried in the order shown, and a Date is returned as the same object. A String goes
     * through date(String) with all its rules and exceptions. Any other type throws, naming its
     * class.
     */
    public static Date toDate(Object datetimeObject) {
        if (null == datetimeObject)
            return null;
        if (datetimeObject instanceof LocalDateTime)
            return toDate((LocalDateTime) datetimeObject);
        if (datetimeObject instanceof ZonedDateTime)
            return toDate((ZonedDateTime) datetimeObject);
        if (datetimeObject instanceof LocalDate)
            return toDate((LocalDate) datetimeObject);
        if (datetimeObject instanceof Date)
            return (Date) datetimeObject;
        if (datetimeObject instanceof Instant)
            return toDate((Instant) datetimeObject);
        // Delegates to date(String), so digit-only text is read as a timestamp.
        if (datetimeObject instanceof String)
            return date((String) datetimeObject);
        if (datetimeObject instanceof Calendar)
            return ((Calendar) datetimeObject).getTime();
        throw JBolt.makeThrow("Unsupported date type. {}", datetimeObject.getClass());
    }


    /**
     * Calendar.getInstance() uses the JVM default zone and locale, not defaultTimeZone(). Only the
     * instant comes from localDateTime read at zoneId.
     */
    public static Calendar toCalendar(LocalDateTime localDateTime, ZoneId zoneId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDate(localDateTime, zoneId));
        return calendar;
    }

    public static Calendar toCalendar(LocalDateTime localDateTime) {
        return toCalendar(localDateTime, ZONE_ID_GMT);
    }


    public static LocalDateTime toLocalDateTime(Date date, ZoneId zoneId) {
        return date.toInstant().atZone(zoneId).toLocalDateTime();
    }

    /**
     * Reads the fields at the fixed ZONE_ID_GMT offset, whatever defaultTimeZone() is.
     */
    public static LocalDateTime toLocalDateTime(Date date) {
        return date.toInstant().atZone(ZONE_ID_GMT).toLocalDateTime();
    }

    /**
     * Each timestamp is in milliseconds. The order of the two does not matter.
     */
    public static Interval interval(long timestamp1, long timestamp2) {
        return interval(date(timestamp1), date(timestamp2));
    }

    /**
     * Both arguments are checked for null first. The result does not depend on which date is
     * earlier.
     */
    public static Interval interval(Date d1, Date d2) {
        JBolt.requireNotNull(d1, "d1");
        JBolt.requireNotNull(d2, "d2");

        Date begin, end;

        // begin is the earlier of the two. Only the month and day walk below needs the dates
        // ordered; the millisecond figure uses the absolute difference.
        if (d1.getTime() <= d2.getTime()) {
            begin = d1;
            end = d2;
        } else {
            begin = d2;
            end = d1;
        }


        Interval interval = new Interval();
        // At each step below, the quotient is stored as both the total field and the remainder
        // field, and then the remainder field is reduced with %. So the totals are whole counts of
        // that unit, while the plain fields are what is left after the larger units.
        interval.totalMilliseconds = interval.milliseconds = Math.abs(d1.getTime() - d2.getTime());
        interval.totalSeconds = 0L;
        interval.totalMinutes = 0L;
        interval.totalHours = 0L;
        interval.totalDates = 0L;
        interval.totalMonths = 0L;
        interval.totalYears = 0L;

        interval.seconds = 0L;
        interval.minutes = 0L;
        interval.hours = 0L;
        interval.dates = 0L;
        interval.months = 0L;
        interval.years = 0L;

        // level records the largest unit reached: 0 for milliseconds, then 1 to 6 for seconds,
        // minutes, hours, days, months and years.
        interval.level = 0;
        interval.millisecondsFormat = "";
        interval.secondsFormat = "";
        interval.minutesFormat = "";
        interval.hoursFormat = "";
        interval.datesFormat = "";
        // Worked example, 90061001 ms: seconds 90061 and ms 1; minutes 1501 and seconds 1; hours
        // 25 and minutes 1; days 1 and hours 1, at level 4. totalSeconds is 90061, totalMinutes
        // 1501 and totalHours 25.
        if (interval.milliseconds >= 1000) {
            interval.totalSeconds = interval.seconds = interval.milliseconds / 1000;
            interval.milliseconds %= 1000;
            interval.level = 1;
            if (interval.seconds >= 60) {
                interval.totalMinutes = interval.minutes = interval.seconds / 60L;
                interval.seconds %= 60;
                interval.level = 2;
                if (interval.minutes >= 60) {
                    interval.totalHours = interval.hours = interval.minutes / 60L;
                    interval.minutes %= 60;
                    interval.level = 3;
                    if (interval.hours >= 24) {
                        interval.totalDates = interval.dates = interval.hours / 24L;
                        interval.hours %= 24L;
                        interval.level = 4;
                        // From 28 days on, months are counted on the calendar instead of by fixed
                        // lengths. This uses default-zone operators, starting at begin and ending
                        // at end.
                        if (interval.dates >= 28) {
                            Ts.O beginCalendar = operator(begin);
                            Ts.O endCalendar = operator(end);
                            // The original day of month is kept, so every monthly step aims for
                            // the same day.
                            int beginDate = beginCalendar.date();
                            Ts.O lastCalendar;
                            while (true) {
                                lastCalendar = operator(beginCalendar);
                                beginCalendar.addMonth(1);
                                // addMonth has already pinned the day to the last day of a shorter
                                // month. This step puts the original day back in longer months.
                                // For example, a begin on day 31 steps to day 30 in a 30-day month
                                // and back to 31 in the month after.
                                if (beginCalendar.datesOfMonth() >= beginDate) {
                                    beginCalendar.date(beginDate);
                                } else {
                                    beginCalendar.date(beginCalendar.datesOfMonth());
                                }

                                // The walk stops at the first step strictly after end. A step
                                // landing exactly on end counts as a whole month.
                                if (beginCalendar.timestampValue() > endCalendar.timestampValue()) {
                                    break;
                                }
                                interval.months++;
                            }

                            // lastCalendar is the last monthly step that was not past end, or
                            // begin itself if no month fitted. The remaining whole days are
                            // counted from it one at a time, replacing the 24-hour day count. The
                            // hours, minutes and seconds keep their earlier values.
                            beginCalendar = lastCalendar;
                            interval.dates = 0L;

                            // The same rule as the month walk: a step that lands exactly on end
                            // still counts as a day.
                            while (true) {
                                beginCalendar.addDate(1);
                                if (beginCalendar.timestampValue() > endCalendar.timestampValue()) {
                                    break;
                                }
                                interval.dates++;
                            }
                        }

                        // totalMonths is the whole month count before it is split into years.
                        if (interval.months > 0L) {
                            interval.level = 5;
                            interval.totalMonths = interval.months;
                        }
                        // For example, 14 months gives totalYears and years of 1, and months of 2,
                        // at level 6.
                        if (interval.months >= 12L) {
                            interval.totalYears = interval.years = interval.months / 12L;
                            interval.months %= 12L;
                            interval.level = 6;
                        }
                    }
                }
            }
        }

        // Each text starts at the largest non-zero part and leaves out parts that are zero.
        // datesFormat stops at days, hoursFormat at hours, and so on down to millisecondsFormat.
        if (interval.years > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.years + "年";
            interval.secondsFormat = interval.secondsFormat + interval.years + "年";
            interval.minutesFormat = interval.minutesFormat + interval.years + "年";
            interval.hoursFormat = interval.hoursFormat + interval.years + "年";
            interval.datesFormat = interval.datesFormat + interval.years + "年";
        }

        if (interval.months > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.months + "月";
            interval.secondsFormat = interval.secondsFormat + interval.months + "月";
            interval.minutesFormat = interval.minutesFormat + interval.months + "月";
            interval.hoursFormat = interval.hoursFormat + interval.months + "月";
            interval.datesFormat = interval.datesFormat + interval.months + "月";
        }

        // For example, exactly 3600000 ms gives "1时" in the milliseconds, seconds, minutes and
        // hours texts. datesFormat stays empty, because hours are not added to it.
        if (interval.dates > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.dates + "天";
            interval.secondsFormat = interval.secondsFormat + interval.dates + "天";
            interval.minutesFormat = interval.minutesFormat + interval.dates + "天";
            interval.hoursFormat = interval.hoursFormat + interval.dates + "天";
            interval.datesFormat = interval.datesFormat + interval.dates + "天";
        }

        if (interval.hours > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.hours + "时";
            interval.secondsFormat = interval.secondsFormat + interval.hours + "时";
            interval.minutesFormat = interval.minutesFormat + interval.hours + "时";
            interval.hoursFormat = interval.hoursFormat + interval.hours + "时";
        }

        if (interval.minutes > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.minutes + "分";
            interval.secondsFormat = interval.secondsFormat + interval.minutes + "分";
            interval.minutesFormat = interval.minutesFormat + interval.minutes + "分";
        }

        if (interval.seconds > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.seconds + "秒";
            interval.secondsFormat = interval.secondsFormat + interval.seconds + "秒";
        }

        if (interval.milliseconds > 0L) {
            interval.millisecondsFormat = interval.millisecondsFormat + interval.milliseconds + "毫秒";
        }

        return interval;
    }


    /**
     * 毫秒格式化
     */
    public static String millisecondsFormatted(long milliseconds) {
        // Every value under 1000, including 0 and every negative value, is returned directly, for
        // example "0毫秒".
        if (milliseconds < 1000) {
            return milliseconds + "毫秒";
        }

        StringBuilder rs = new StringBuilder();
        long temp;

        // 毫秒
        temp = milliseconds % 1000;
        if (temp > 0) {
            rs.append(temp).append("毫秒");
        }

        // 秒
        milliseconds = milliseconds / 1000;
        // Whole seconds under a minute end here, even when the seconds are 0: an input of 1000
        // gives "1秒".
        if (milliseconds < 60) {
            rs.insert(0, "秒").insert(0, milliseconds);
            return rs.toString();
        } else {
            temp = milliseconds % 60;
            if (temp > 0) {
                rs.insert(0, "秒").insert(0, temp);
            }
        }

        // 分钟
        milliseconds = milliseconds / 60;
        if (milliseconds < 60) {
            rs.insert(0, "分").insert(0, milliseconds);
            return rs.toString();
        } else {
            temp = milliseconds % 60;
            if (temp > 0) {
                rs.insert(0, "分").insert(0, temp);
            }
        }

        // 小时
        milliseconds = milliseconds / 60;
        if (milliseconds < 24) {
            rs.insert(0, "小时").insert(0, milliseconds);
            return rs.toString();
        } else {
            temp = milliseconds % 24;
            if (temp > 0) {
                rs.insert(0, "小时").insert(0, temp);
            }
        }

        // Days are the largest unit; no months or years are split off.
        milliseconds = milliseconds / 24;
        rs.insert(0, "天").insert(0, milliseconds);

        return rs.toString();
    }

    /**
     * 获得一个操作器
     */
    public static O operator(Calendar calendar) {
        return new O(calendar);
    }

    public static O operator(O operator) {
        // This copies through the timestamp, giving an independent Calendar in defaultTimeZone().
        return operator(operator.dateValue().getTime());
    }

    /**
     * setTime copies the instant, so the operator never changes the caller's Date.
     */
    public static O operator(Date date) {
        Calendar calendar = calendar();
        calendar.setTime(date);
        return operator(calendar);
    }

    public static O operator() {
        return operator(calendar());
    }

    /**
     * The text follows the parsing rules and exceptions of date(String).
     */
    public static O operator(String str) {
        return operator(date(str));
    }

    public static O operator(long timestamp) {
        return operator(date(timestamp));
    }

    /**
     * A Long is read as milliseconds and an Integer as seconds. A null argument or any other type
     * reaches the throw, and for null, obj.getClass() throws NullPointerException first.
     */
    public static O operator(Object obj) {
        if (obj instanceof Date)
            return operator((Date) obj);
        if (obj instanceof String)
            return operator((String) obj);
        if (obj instanceof Long)
            return operator(((Long) obj).longValue());
        if (obj instanceof Calendar)
            return operator((Calendar) obj);
        // Integer 按 unix 时间戳（秒）处理
        if (obj instanceof Integer)
            return operator(1000L * (Integer) obj);
        // The message names the class that no branch accepted.
        throw new UnsupportedOperationException(Ss.format("Unsupported type of {}", obj.getClass()));
    }

    /**
     * Calendar 操作器
     */
    public static class O {

        /**
         * This is a mutable fluent wrapper, and every setter returns this for chaining. Months are
         * 1-based in and out, unlike Calendar.MONTH. Calendars made by calendar() use
         * defaultTimeZone().
         */
        private final Calendar calendar;

        /**
         * Instances come only from the Ts.operator factories.
         */
        private O(Calendar calendar) {
            this.calendar = calendar;
        }

        public O year(int year) {
            calendar.set(Calendar.YEAR, year);
            return this;
        }

        public int year() {
            return calendar.get(Calendar.YEAR);
        }

        /**
         * Calendar.MONTH is 0-based, so 1 is stored as 0. Under the lenient default, 13 rolls into
         * January of the next year.
         */
        public O month(int month) {
            calendar.set(Calendar.MONTH, month - 1);
            return this;
        }

        public int month() {
            return calendar.get(Calendar.MONTH) + 1;
        }

        /**
         * Sets the day of month. Under the lenient default, 0 gives the last day of the previous
         * month.
         */
        public O date(int date) {
            calendar.set(Calendar.DATE, date);
            return this;
        }

        public int date() {
            return calendar.get(Calendar.DATE);
        }

        public O hour(int hour) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            return this;
        }

        public int hour() {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }

        public O minute(int minute) {
            calendar.set(Calendar.MINUTE, minute);
            return this;
        }

        public int minute() {
            return calendar.get(Calendar.MINUTE);
        }

        public O second(int second) {
            calendar.set(Calendar.SECOND, second);
            return this;
        }

        public int second() {
            return calendar.get(Calendar.SECOND);
        }

        public O millisecond(int millisecond) {
            calendar.set(Calendar.MILLISECOND, millisecond);
            return this;
        }

        public int millisecond() {
            return calendar.get(Calendar.MILLISECOND);
        }

        /**
         * calendarTimeUnit is a Calendar field constant such as Calendar.MONTH, and time may be
         * negative.
         */
        public O add(int time, int calendarTimeUnit) {
            calendar.add(calendarTimeUnit, time);
            return this;
        }

        /**
         * Units from days down to milliseconds are applied. NANOSECONDS and MICROSECONDS match no
         * case and leave the calendar unchanged.
         */
        public O add(int time, TimeUnit unit) {
            switch (unit) {
                case MILLISECONDS:
                    calendar.add(Calendar.MILLISECOND, time);
                    break;
                case SECONDS:
                    calendar.add(Calendar.SECOND, time);
                    break;
                case MINUTES:
                    calendar.add(Calendar.MINUTE, time);
                    break;
                case HOURS:
                    calendar.add(Calendar.HOUR_OF_DAY, time);
                    break;
                case DAYS:
                    calendar.add(Calendar.DAY_OF_MONTH, time);
                    break;
            }
            return this;
        }

        /**
         * MICROSECONDS matches no case and leaves the calendar unchanged.
         */
        public O add(int time, GranularityUnit unit) {
            switch (unit) {
                case MILLISECONDS:
                    calendar.add(Calendar.MILLISECOND, time);
                    break;
                case SECONDS:
                    calendar.add(Calendar.SECOND, time);
                    break;
                case MINUTES:
                    calendar.add(Calendar.MINUTE, time);
                    break;
                case HOURS:
                    calendar.add(Calendar.HOUR_OF_DAY, time);
                    break;
                case DAYS:
                    calendar.add(Calendar.DAY_OF_MONTH, time);
                    break;
                case MONTHS:
                    calendar.add(Calendar.MONTH, time);
                    break;
                case YEARS:
                    calendar.add(Calendar.YEAR, time);
                    break;
            }
            return this;
        }

        /**
         * Returns the field value, not a total: DAYS gives the day of month. Units without a case
         * return 0.
         */
        public int get(TimeUnit unit) {
            switch (unit) {
                case MILLISECONDS:
                    return calendar.get(Calendar.MILLISECOND);
                case SECONDS:
                    return calendar.get(Calendar.SECOND);
                case MINUTES:
                    return calendar.get(Calendar.MINUTE);
                case HOURS:
                    return calendar.get(Calendar.HOUR_OF_DAY);
                case DAYS:
                    return calendar.get(Calendar.DAY_OF_MONTH);
            }
            return 0;
        }

        /**
         * MONTHS is 1-based, and days are the day of month. These are the values that granularity
         * takes modulo round.
         */
        public int get(GranularityUnit unit) {
            switch (unit) {
                case MILLISECONDS:
                    return calendar.get(Calendar.MILLISECOND);
                case SECONDS:
                    return calendar.get(Calendar.SECOND);
                case MINUTES:
                    return calendar.get(Calendar.MINUTE);
                case HOURS:
                    return calendar.get(Calendar.HOUR_OF_DAY);
                case DAYS:
                    return calendar.get(Calendar.DAY_OF_MONTH);
                case MONTHS:
                    return calendar.get(Calendar.MONTH) + 1;
                case YEARS:
                    return calendar.get(Calendar.YEAR);
            }
            return 0;
        }

        public O addYear(int year) {
            calendar.add(Calendar.YEAR, year);
            return this;
        }

        /**
         * Calendar.add with MONTH pins the day to the target month's last day. For example, day 31
         * plus one month into a 30-day month gives day 30.
         */
        public O addMonth(int month) {
            calendar.add(Calendar.MONTH, month);
            return this;
        }

        public O addDate(int date) {
            calendar.add(Calendar.DAY_OF_MONTH, date);
            return this;
        }

        public O addHour(int hour) {
            calendar.add(Calendar.HOUR_OF_DAY, hour);
            return this;
        }

        public O addMinute(int minute) {
            calendar.add(Calendar.MINUTE, minute);
            return this;
        }

        public O addSecond(int second) {
            calendar.add(Calendar.SECOND, second);
            return this;
        }

        public O addMillisecond(int millisecond) {
            calendar.add(Calendar.MILLISECOND, millisecond);
            return this;
        }

        /**
         * Sets the milliseconds directly, so amounts beyond the int range of about 24.8 days in
         * milliseconds can be added.
         */
        public O addMillisecond(long millisecond) {
            calendar.setTimeInMillis(calendar.getTimeInMillis() + millisecond);
            return this;
        }

        /**
         * MILLISECONDS and smaller units match no case and leave the time as it is.
         */
        public O begin(TimeUnit unit) {
            switch (unit) {
                case SECONDS:
                    secondBegin();
                    break;
                case MINUTES:
                    minuteBegin();
                    break;
                case HOURS:
                    hourBegin();
                    break;
                case DAYS:
                    dateBegin();
                    break;
            }
            return this;
        }

        public O begin(GranularityUnit unit) {
            switch (unit) {
                case SECONDS:
                    secondBegin();
                    break;
                case MINUTES:
                    minuteBegin();
                    break;
                case HOURS:
                    hourBegin();
                    break;
                case DAYS:
                    dateBegin();
                    break;
                case MONTHS:
                    monthBegin();
                    break;
                case YEARS:
                    yearBegin();
                    break;
            }
            return this;
        }

        public O end(TimeUnit unit) {
            switch (unit) {
                case SECONDS:
                    secondEnd();
                    break;
                case MINUTES:
                    minuteEnd();
                    break;
                case HOURS:
                    hourEnd();
                    break;
                case DAYS:
                    dateEnd();
                    break;
            }
            return this;
        }

        public O end(GranularityUnit unit) {
            switch (unit) {
                case SECONDS:
                    secondEnd();
                    break;
                case MINUTES:
                    minuteEnd();
                    break;
                case HOURS:
                    hourEnd();
                    break;
                case DAYS:
                    dateEnd();
                    break;
                case MONTHS:
                    monthEnd();
                    break;
                case YEARS:
                    yearEnd();
                    break;
            }
            return this;
        }

        /**
         * Each begin and end method first calls the one for the next smaller unit and then sets
         * its own field. For example, hourBegin zeroes the milliseconds, seconds and minutes.
         */
        public O secondBegin() {
            return millisecond(0);
        }

        public O secondEnd() {
            return millisecond(999);
        }

        public O minuteBegin() {
            return secondBegin().second(0);
        }

        public O minuteEnd() {
            return secondEnd().second(59);
        }

        public O hourBegin() {
            return minuteBegin().minute(0);
        }

        public O hourEnd() {
            return minuteEnd().minute(59);
        }

        /**
         * The result is 00:00:00.000 of the current day; dateEnd gives 23:59:59.999.
         */
        public O dateBegin() {
            return hourBegin().hour(0);
        }

        public O dateEnd() {
            return hourEnd().hour(23);
        }

        public O monthBegin() {
            return dateBegin().date(1);
        }

        /**
         * The method first goes to day 1 of the next month and steps back one day, so it works for
         * any current day. For example, from day 31 of a month followed by a 30-day month: add a
         * month gives day 30, monthBegin gives day 1, and minus a day gives day 31, which is then
         * set to 23:59:59.999.
         */
        public O monthEnd() {
            return addMonth(1).monthBegin().addDate(-1).dateEnd();
        }

        /**
         * The result is day 1 of January at 00:00:00.000 in the current year.
         */
        public O yearBegin() {
            return monthBegin().month(1);
        }

        /**
         * The result is the last instant of December in the current year.
         */
        public O yearEnd() {
            return month(12).monthEnd();
        }

        /**
         * Works on a copy, so this operator keeps its time. The result is 28 to 31.
         */
        public int datesOfMonth() {
            return cloneOperator().monthEnd().date();
        }


        /**
         * The copy goes through the timestamp into a new default-zone calendar, so it shares no
         * state with this operator.
         */
        public O cloneOperator() {
            return Ts.operator(dateValue().getTime());
        }


        /**
         * This is the live internal calendar, so changes to it move this operator.
         */
        public Calendar calendarValue() {
            return calendar;
        }

        public Date dateValue() {
            return calendar.getTime();
        }

        @Override
        public String toString() {
            return stringValue();
        }

        public String stringValue(DateFormat format) {
            return format(calendar, format);
        }

        public String stringValue(String format) {
            return format(calendar, format);
        }

        /**
         * The time is shown as yyyy-MM-dd HH:mm:ss in defaultTimeZone(), not in the calendar's own
         * zone.
         */
        public String stringValue() {
            return format(calendar);
        }


        /**
         * before and after compare instants only, as do the Date and long overloads.
         */
        public boolean lt(O target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.before(target.calendar);
        }

        public boolean lt(Date target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.getTimeInMillis() < target.getTime();
        }

        public boolean lt(Calendar target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.before(target);
        }

        public boolean lt(long target) {
            return this.calendar.getTimeInMillis() < target;
        }


        public boolean eq(O target) {
            JBolt.requireNotNull(target, "target");
            // Calendar.equals also compares settings such as the zone, not just the time. So for
            // the O and Calendar overloads, lte and gte need matching settings as well as an equal
            // time to be true on ties, while eq(Date) and eq(long) compare milliseconds only.
            return this.calendar.equals(target.calendar);
        }

        public boolean eq(Date target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.getTimeInMillis() == target.getTime();
        }

        public boolean eq(Calendar target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.equals(target);
        }

        public boolean eq(long target) {
            return this.calendar.getTimeInMillis() == target;
        }


        public boolean gt(O target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.after(target.calendar);
        }

        public boolean gt(Date target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.getTimeInMillis() > target.getTime();
        }

        public boolean gt(Calendar target) {
            JBolt.requireNotNull(target, "target");
            return this.calendar.after(target);
        }

        public boolean gt(long target) {
            return this.calendar.getTimeInMillis() > target;
        }


        /**
         * lte and gte combine lt or gt with the eq overload of the same argument type.
         */
        public boolean lte(O target) {
            return lt(target) || eq(target);
        }

        public boolean lte(Date target) {
            return lt(target) || eq(target);
        }

        public boolean lte(Calendar target) {
            return lt(target) || eq(target);
        }

        public boolean lte(long target) {
            return lt(target) || eq(target);
        }


        public boolean gte(O target) {
            return gt(target) || eq(target);
        }

        public boolean gte(Date target) {
            return gt(target) || eq(target);
        }

        public boolean gte(Calendar target) {
            return gt(target) || eq(target);
        }

        public boolean gte(long target) {
            return gt(target) || eq(target);
        }


        public long timestampValue() {
            return calendar.getTimeInMillis();
        }

        /**
         * The seconds are cut to int by the cast, as in unixTimestamp.
         */
        public int unixTimestampValue() {
            return (int) (timestampValue() / 1000);
        }


        /**
         * Finds the bucket of round units that contains this operator's time, aligned on field
         * values divisible by round, and returns its first and last millisecond with a display
         * name.
         */
        public Granularity granularity(int round, GranularityUnit unit) {

            // A negative round gives the same bucket as its positive value.
            round = Math.abs(round);

            // Works on a copy, so this operator is not moved.
            O begin = cloneOperator();
            O end;
            String format;


            // Checked before the switch, because a switch on a null enum throws
            // NullPointerException.
            if (null == unit) {
                throw JBolt.makeThrow("Unknown time unit. [unit={}]", unit);
            }

            // The name pattern for each unit shows the fields just above it. For example, a
            // MINUTES bucket starting at 14:30 is named "14时30分". MICROSECONDS reaches the default
            // case and throws.
            switch (unit) {
                case MILLISECONDS:
                    format = "mm分ss秒SSS毫秒";
                    break;
                case SECONDS:
                    format = "HH时mm分ss秒";
                    break;
                case MINUTES:
                    format = "HH时mm分";
                    break;
                case HOURS:
                    format = "dd日HH时";
                    break;
                case DAYS:
                    format = "MM月dd日";
                    break;
                case MONTHS:
                    format = "yyyy年MM月";
                    break;
                case YEARS:
                    format = "yyyy年";
                    break;
                default:
                    throw JBolt.makeThrow("Unknown time unit. [unit={}]", unit);
            }


            // With a round of 1, the bucket is simply the current unit: its start to its end.
            if (round == 1) {
                begin.begin(unit);
                end = begin.cloneOperator().end(unit);
            } else {
                // Example: at minute 37 with a round of 15, 37 % 15 = 7, so the bucket runs from
                // :30:00.000 to :44:59.999 after adding 14 and snapping the end. For MONTHS the
                // field is 1-based, so month 5 with round 3 gives months 3 to 5. A round of 0
                // makes % throw ArithmeticException.
                begin.add(-(get(unit) % round), unit)
                        .begin(unit);
                end = begin.cloneOperator()
                        .add(round - 1, unit)
                        .end(unit);
            }


            // The name is formatted from begin in defaultTimeZone().
            return new Granularity(begin.dateValue(), end.dateValue(), format);
        }

        /**
         * A round expression is a number followed by a unit letter from GranularityUnit.
         */
        public Granularity granularity(String round) {

            // For example, "15m" gives 15 MINUTES, and the letter is case-sensitive, so "1M" is
            // one month. An empty string throws StringIndexOutOfBoundsException, and a missing or
            // non-numeric number throws NumberFormatException.
            char u = round.charAt(round.length() - 1);
            int t = Integer.parseInt(round.substring(0, round.length() - 1));
            GranularityUnit unit = GranularityUnit.fromFormat(u);

            if (null == unit) {
                throw JBolt.makeThrow("Time expression is invalid.");
            }

            return granularity(t, unit);

        }


        /**
         * The list starts with the bucket containing this time, followed by earlier buckets going
         * back in time.
         */
        public List<Granularity> beforeGranularity(int round, GranularityUnit unit, int count) {
            Granularity current = granularity(round, unit);
            List<Granularity> rs = new ArrayList<>();
            // current is shifted in place by add on every pass, so copies go into the list;
            // without them every entry would be the same object.
            rs.add(current.clone());
            // Adds count - 1 further buckets, so a count of 0 or 1 still returns the one current
            // bucket.
            for (int i = 0, l = count - 1; i < l; i++) {
                current.add(-round, unit);
                Granularity target = current.clone();
                rs.add(target);
            }
            return rs;
        }


        public List<Granularity> beforeGranularity(String round, int count) {
            char u = round.charAt(round.length() - 1);
            int t = Integer.parseInt(round.substring(0, round.length() - 1));
            GranularityUnit unit = GranularityUnit.fromFormat(u);

            if (null == unit) {
                throw JBolt.makeThrow("Time expression is invalid.");
            }
            return beforeGranularity(t, unit, count);
        }


        /**
         * Same as beforeGranularity, but it steps forward by round each time.
         */
        public List<Granularity> afterGranularity(int round, GranularityUnit unit, int count) {
            Granularity current = granularity(round, unit);
            List<Granularity> rs = new ArrayList<>();
            rs.add(current.clone());
            for (int i = 0, l = count - 1; i < l; i++) {
                current.add(round, unit);
                Granularity target = current.clone();
                rs.add(target);
            }
            return rs;
        }


        public List<Granularity> afterGranularity(String round, int count) {
            char u = round.charAt(round.length() - 1);
            int t = Integer.parseInt(round.substring(0, round.length() - 1));
            GranularityUnit unit = GranularityUnit.fromFormat(u);
            if (null == unit) {
                throw JBolt.makeThrow("Time expression is invalid.");
            }
            return afterGranularity(t, unit, count);
        }


    }


    /**
     * 时间间隔的封装类
     */
    public static class Interval {
        /**
         * The total fields are whole counts of one unit over the span. totalMonths and totalYears
         * come from the calendar month walk and are 0 below 28 days.
         */
        public long totalMilliseconds;
        public long totalSeconds;
        public long totalMinutes;
        public long totalHours;
        public long totalDates;
        public long totalMonths;
        public long totalYears;
        /**
         * The remainder fields hold what is left after the larger units. Together they make up the
         * span.
         */
        public long milliseconds;
        public long seconds;
        public long minutes;
        public long hours;
        public long dates;
        public long months;
        public long years;
        /**
         * The largest unit reached, from 0 for milliseconds to 6 for years.
         */
        public int level;
        /**
         * Each text lists the non-zero parts from years down to its own unit, with Chinese labels;
         * it is empty if all those parts are 0.
         */
        public String millisecondsFormat;
        public String secondsFormat;
        public String minutesFormat;
        public String hoursFormat;
        public String datesFormat;

    }


    /**
     * 时间粒度单位
     */
    public static enum GranularityUnit {

        /**
         * Its letter parses, but O's add, begin and end ignore it, get returns 0 and granularity
         * throws.
         */
        MICROSECONDS("C"),
        MILLISECONDS("S"),
        SECONDS("s"),
        MINUTES("m"),
        HOURS("h"),
        DAYS("d"),
        MONTHS("M"),
        YEARS("y");


        /**
         * The single-letter code used in round expressions such as "15m". Upper and lower case
         * mean different units.
         */
        private final String format;

        GranularityUnit(String format) {
            this.format = format;
        }


        public String getFormat() {
            return format;
        }


        /**
         * Compares exactly, so it is case-sensitive. Returns null for no match, including a null
         * argument.
         */
        public static GranularityUnit fromFormat(String format) {
            for (GranularityUnit unit : values()) {
                if (unit.format.equals(format)) {
                    return unit;
                }
            }
            return null;
        }

        public static GranularityUnit fromFormat(char format) {
            return fromFormat(String.valueOf(format));
        }
    }

    /**
     * 记录一个 Granularity
     */
    public static class Granularity {
        /**
         * Package-private, so code in the same package can write them without the constructor's
         * derived values being updated.
         */
        Date begin;
        /**
         * begin as whole epoch seconds, cut to int.
         */
        int beginSeconds;
        Date end;
        int endSeconds;
        String name;
        String format;

        public Granularity() {
        }

        /**
         * Derives beginSeconds, endSeconds and name from the dates. For example, a MINUTES bucket
         * gets a name like "14时30分", formatted in defaultTimeZone().
         */
        public Granularity(Date begin, Date end, String nameFormat) {
            this.begin = begin;
            this.beginSeconds = ((int) (begin.getTime() / 1000));
            this.end = end;
            this.endSeconds = ((int) (end.getTime() / 1000));
            this.format = nameFormat;
            this.name = Ts.format(this.begin, this.format);
        }

        /**
         * Builds new Date objects through operators, so shifting a clone with add never changes
         * the original.
         */
        @Override
        public Granularity clone() {
            return new Granularity(operator(begin).dateValue(), operator(end).dateValue(), format);
        }

        public void add(int round, GranularityUnit unit) {
            // begin and end are shifted by the same amount, end back to the end of its unit (a
            // month end stays a month end), and the seconds and name are refreshed.
            this.begin = operator(begin).add(round, unit).dateValue();
            this.beginSeconds = ((int) (begin.getTime() / 1000));
            this.end = operator(end).add(round, unit).end(unit).dateValue();
            this.endSeconds = ((int) (end.getTime() / 1000));
            this.name = Ts.format(this.begin, this.format);
        }

        public Date getBegin() {
            return begin;
        }

        /**
         * Each setter stores only its own field. Changing begin or end here leaves beginSeconds,
         * endSeconds and name as they were, unlike add, which refreshes them.
         */
        public void setBegin(Date begin) {
            this.begin = begin;
        }

        public int getBeginSeconds() {
            return beginSeconds;
        }

        public void setBeginSeconds(int beginSeconds) {
            this.beginSeconds = beginSeconds;
        }

        public Date getEnd() {
            return end;
        }

        public void setEnd(Date end) {
            this.end = end;
        }

        public int getEndSeconds() {
            return endSeconds;
        }

        public void setEndSeconds(int endSeconds) {
            this.endSeconds = endSeconds;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            // The seconds fields and format are not included.
            return "Granularity{" +
                    "begin=" + begin +
                    ", end=" + end +
                    ", name='" + name + '\'' +
                    '}';
        }
    }




}
