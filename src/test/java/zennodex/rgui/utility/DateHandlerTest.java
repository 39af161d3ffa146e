package zennodex.rgui.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The time arithmetic the quest reset (timeToMS), the free gacha countdown (changeToTime), the
 * event payment offer (dateToMilli) and the key log stamps (getCurrentTime) rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateHandlerTest {

    DateHandler dates = new DateHandler();

    @Test
    public void timesAndDatesConvert() {
        assertEquals(3723000, dates.timeToMS("01:02:03"));
        assertEquals(86399000, dates.timeToMS("23:59:59"));

        assertEquals("01:02:03", dates.changeToTime(3723000));
        assertEquals("01:01:01", dates.changeToTime(90061000));
        assertEquals("00:00:00", dates.changeToTime(999));

        long midnight = LocalDate.of(2024, 6, 10).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(midnight, dates.dateToMilli("2024-06-10"));
        assertEquals(0, dates.dateToMilli("10.06.2024"));

        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String before = ZonedDateTime.now(ZoneId.of("Asia/Seoul")).format(format);
        String stamp = dates.getCurrentTime();
        String after = ZonedDateTime.now(ZoneId.of("Asia/Seoul")).format(format);
        assertTrue(stamp, before.compareTo(stamp) <= 0 && stamp.compareTo(after) <= 0);
    }
}
