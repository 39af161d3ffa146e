/*
 * Converts between epoch milliseconds, date strings and readable durations, formatting calendar
 * dates in Korea time. The calendar and dateFormat fields are replaced on each changeToDate call,
 * so their values after a call belong to that call. Durations are split into hours, minutes and
 * seconds arithmetically rather than through the calendar, and unit labels come from string
 * resources of the passed activity.
 */
package zennodex.rgui.utility;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.rgui.define.Define;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHandler
{
    public static final String TAG = "DateHandler";
    public static String[] dayArrEn = {
            "Sun",
            "Mon",
            "Tue",
            "Wed",
            "Thu",
            "Fri",
            "Sat"
    };
    public static String[] dayArrKr = {
            "일",
            "월",
            "화",
            "수",
            "목",
            "금",
            "토"
    };

    public TimeZone timeZone;
    public Calendar calendar;
    public DateFormat dateFormat;

    private DateHandler dateHandler;

    public DateHandler()
    {
        this.timeZone = TimeZone.getTimeZone("Asia/Seoul");
        this.calendar = Calendar.getInstance(timeZone);
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
        this.dateFormat.setTimeZone(timeZone);
    }

    public String changeToDate(String date)
    {
        // The string must hold epoch milliseconds as a long; Long.valueOf throws
        // NumberFormatException otherwise.
        return this.changeToDate(Long.valueOf(date));
    }

    public String changeToDate(long date)
    {
        this.dateFormat= new SimpleDateFormat("yyyyMMdd");
        this.dateFormat.setTimeZone(this.timeZone);
        // The calendar uses the default zone, but only the instant matters: the output zone is the
        // format's Seoul zone, so 0 gives "19700101".
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(date);
        return this.dateFormat.format(this.calendar.getTime());
    }

    public String changeToDateDash(long date)
    {
        this.dateFormat= new SimpleDateFormat("yyyy-MM-dd");
        this.dateFormat.setTimeZone(this.timeZone);
        this.calendar = Calendar.getInstance();
        this.calendar.setTimeInMillis(date);
        return this.dateFormat.format(this.calendar.getTime());
    }


    public String changeToTime(long time)
    {
        // Treats the value as a duration, not a clock time; hours wrap at 24, so 90061000 ms (one
        // day, one hour, one minute, one second) gives "01:01:01".
        int second = (int)(time/1000)%60;
        int minute = (int)(time/(1000*60)%60);
        int hour = (int)(time/(1000*60*60)%24);
        return String.format(Locale.US,"%02d:%02d:%02d",hour,minute,second);
    }

    public String getCurrentTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A fixed GMT+9 offset, not the Seoul zone object, produces "yyyy-MM-dd HH:mm:ss" for the
        // current moment.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return dateFormat.format(date);
    }


    public long dateToMilli(String time)
    {
        // Stays 0 when the text does not parse as "yyyy-MM-dd"; parsing uses the device's default
        // zone.
        long result = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date date = dateFormat.parse(time);
            result = date.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public long dateToMS(String time)
    {
        // Dashes are stripped so text in "yyyy-MM-dd HH:mm:ss" form matches the "yyyyMMdd
        // HH:mm:ss" pattern.
        String newTime = time.replace("-", "");
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        try
        {
            date = dateFormat.parse(newTime);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public long timeToMS(String time)
    {
        String[] arr = time.split(":");
        // Expects "HH:mm:ss"; "01:02:03" gives 3000 + 120000 + 3600000 = 3723000.
        return Integer.parseInt(arr[2]) * 1000 + Integer.parseInt(arr[1]) * 60000 + Integer.parseInt(arr[0]) * 3600000;
    }

    public String timeToKR(String time, MainActivity activity)
    {
        if(time == null)
            return "";
        String[] timeArr = time.split(":");

        String h = timeArr[0];
        String m = timeArr[1];
        String s = timeArr[2];

        String result = "";

        // Zero parts are left out, so "00:05:30" shows only minutes and seconds.
        result += h.equals("00") ? "" : h + activity.getResources().getString(R.string.time_h);
        result += m.equals("00") ? "" : m + activity.getResources().getString(R.string.time_m);
        result += s.equals("00") ? "" : s + activity.getResources().getString(R.string.time_s);

        return result;
    }

    public String toRankingTime(long ms, MainActivity activity)
    {
        // Keeps hundredths of a second: 1234 ms leaves 234, then 23, shown as "23".
        long msP = ms % 1000;
        msP = msP / 10;
        String ms2 = String.format(Locale.US, "%02d", msP);

        String time = this.changeToTime(ms);

        if(time == null)
            return "";

        String[] timeArr = time.split(":");

        // Whole days, since changeToTime drops everything past 24 hours.
        String D = "" + (int)(ms/(1000*60*60)/24);
        String h = timeArr[0];
        String m = timeArr[1];
        String s = timeArr[2];

        String result = "";
        s+= "." + ms2;

        // Days, hours and minutes are omitted when zero while seconds always show; 61230 ms gives
        // an empty day and hour, "01" minutes and "01.23" seconds, each joined by a space.
        D = D.equals("0") ? "" : D + activity.getResources().getString(R.string.time_d);
        h = h.equals("00") ? "" : h + activity.getResources().getString(R.string.time_h);
        m = m.equals("00") ? "" : m + activity.getResources().getString(R.string.time_m);
        s = s + activity.getResources().getString(R.string.time_s);

        result += D + " " + h + " " + m + " " + s;

        return result;
    }

    public String getCountryDay(String kr)
    {
        if(!Define.isKR())
        {
            int idx = 0;
            // A name not found in the Korean list leaves idx at 0, returning "Sun".
            for(int i=0; i<this.dayArrKr.length; i++)
            {
                if(this.dayArrKr[i].equals(kr))
                {
                    idx = i;
                    break;
                }
            }
            return this.dayArrEn[idx];
        }
        else
        {
            return kr;
        }
    }

    public String getCurDate()
    {
        return changeToDate(String.valueOf(System.currentTimeMillis()));
    }

    public long getCurMillisecond()
    {
        Date curDate = new Date();
        return curDate.getTime();
    }

}
