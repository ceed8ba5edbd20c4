package np.com.ozi.theawesomenesstrainingapp.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date and time text stored with each entry. The gratitude filters match the date text
 * exactly, so every date here has the same format.
 */
public class DateUtils {

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static String getCurrentDate() {
        return format("dd MMM yyyy", Calendar.getInstance());
    }

    public static String getCurrentTime() {
        return format("hh:mm a", Calendar.getInstance());
    }

    /**
     * Yesterday's date, as getCurrentDate wrote it a day ago.
     */
    public static String getAlternateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return format("dd MMM yyyy", calendar);
    }
}
