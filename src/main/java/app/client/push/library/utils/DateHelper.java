package app.client.push.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates as the registration checks compare them: yyyyMMddHHmmss now, yyyyMMdd shifted by days. */
public class DateHelper {

    public String getCurrentDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Today plus days (negative for the past) as yyyyMMdd; the second argument is unused. */
    public String shiftDate(int days, String unused) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    public String getOffsetDate(int days, String unused) {
        return shiftDate(days, unused);
    }
}
