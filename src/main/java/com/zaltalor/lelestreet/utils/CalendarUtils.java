/*
 * Writes reminders into the system calendar through the CalendarContract content provider.
 * addCalendarEventRemind first resolves a calendar id with checkAndAddCalendarAccounts, which
 * reuses the first existing calendar or creates a local one. It then inserts an event row and a
 * reminder row tied to that event's id, and reports the outcome through onCalendarRemindListener
 * synchronously on the calling thread. queryCalendarEvent looks up an existing event with
 * identical fields. Provider failures, including a SecurityException when a permission is missing,
 * are caught and turned into -1, "" or an error status.
 */
package com.zaltalor.lelestreet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.TimeZone;

/**
 * 系统日历提醒(CalendarContract)。需要 READ_CALENDAR 和 WRITE_CALENDAR 权限。
 */
public class CalendarUtils {

    /**
     * Used as the calendar name, account name and owner account of the local calendar this class
     * creates.
     */
    private static final String ACCOUNT_NAME = "lelestreet";

    /**
     * Exactly one of onFailed or onSuccess is called per addCalendarEventRemind call.
     */
    public interface onCalendarRemindListener {

        /**
         * CALENDAR_ERROR: no calendar id could be read or created. EVENT_ERROR: the event insert
         * returned null or any step threw. REMIND_ERROR: the reminder insert returned null, and
         * the event is left in the calendar.
         */
        enum Status {
            CALENDAR_ERROR, EVENT_ERROR, REMIND_ERROR
        }

        void onFailed(Status error_code);

        void onSuccess();
    }

    /**
     * 取第一个日历账户的 id；没有时新建一个本地日历账户。失败返回 -1
     */
    public static long checkAndAddCalendarAccounts(Context context) {
        // Any calendar row counts, not only the one this class creates; a negative id means none
        // could be read.
        long id = checkCalendarAccounts(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private static long checkCalendarAccounts(Context context) {
        // Only the _ID column is read, and the first row the provider returns decides the result.
        try (Cursor cursor = context.getContentResolver().query(Calendars.CONTENT_URI, new String[]{Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static long addCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(Calendars.NAME, ACCOUNT_NAME);
        values.put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        // Only sync adapters may insert into the Calendars table, so the URI marks the caller as
        // one and names the local account it acts for.
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        try {
            Uri result = context.getContentResolver().insert(uri, values);
            // The returned URI ends in the new row's id; for example, .../calendars/5 gives 5.
            return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 在日历里加一个从 start 到 end 的事件，并在开始前 previousMinutes 分钟提醒
     */
    public static void addCalendarEventRemind(Context context, String title, String description, long start, long end,
                                              int previousMinutes, onCalendarRemindListener listener) {
        // Creates a calendar as a side effect when the device has none.
        long calendarId = checkAndAddCalendarAccounts(context);
        if (calendarId < 0) {
            listener.onFailed(onCalendarRemindListener.Status.CALENDAR_ERROR);
            return;
        }
        try {
            ContentValues event = new ContentValues();
            // The provider needs a calendar id, DTSTART and EVENT_TIMEZONE for a one-off event;
            // start and end are epoch milliseconds.
            event.put(Events.CALENDAR_ID, calendarId);
            event.put(Events.TITLE, title);
            event.put(Events.DESCRIPTION, description);
            event.put(Events.DTSTART, start);
            event.put(Events.DTEND, end);
            // HAS_ALARM flags the event as having reminders, which matches the reminder row added
            // below.
            event.put(Events.HAS_ALARM, 1);
            event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(Events.CONTENT_URI, event);
            if (eventUri == null) {
                listener.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The reminder is linked to the event by the id at the end of the event URI.
            reminder.put(Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // Minutes before the start; for example, 15 with a 09:00 start alerts at 08:45.
            reminder.put(Reminders.MINUTES, previousMinutes);
            reminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            if (context.getContentResolver().insert(Reminders.CONTENT_URI, reminder) == null) {
                listener.onFailed(onCalendarRemindListener.Status.REMIND_ERROR);
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            listener.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
            return;
        }
        listener.onSuccess();
    }

    /**
     * 查找日历 calendarId 里标题、描述、起止时间都相同的事件，返回其 id；没有时返回 ""
     */
    public static String queryCalendarEvent(Context context, long calendarId, String title, String description, long start, long end) {
        // Placeholders bind title and description as arguments, so quotes in them need no
        // escaping; all five values must match exactly.
        String selection = Events.CALENDAR_ID + "=? AND " + Events.TITLE + "=? AND " + Events.DESCRIPTION + "=? AND "
                + Events.DTSTART + "=? AND " + Events.DTEND + "=?";
        String[] args = {String.valueOf(calendarId), title, description, String.valueOf(start), String.valueOf(end)};
        try (Cursor cursor = context.getContentResolver().query(Events.CONTENT_URI, new String[]{Events._ID}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // An empty string means no match or a failed query.
        return "";
    }
}
