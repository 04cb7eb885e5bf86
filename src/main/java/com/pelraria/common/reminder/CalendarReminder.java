/*
 * Writes recurring daily check-in events with a one-minute alert into the device calendar through
 * the calendar content provider. addReminderWithPermission requests READ_CALENDAR and
 * WRITE_CALENDAR if either is missing, then runs addSignReminders through BackgroundExecutor and
 * reports the boolean result through CalendarCallback. addSignReminders finds the local calendar
 * whose account_name equals accountName, creating it as a sync adapter when absent. For each
 * configured entry it deletes events with the same title before inserting a new one, so repeated
 * calls replace events instead of stacking them. The static names are read from resources when the
 * class is first loaded.
 */
package com.pelraria.common.reminder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.lib.common.utils.BackgroundExecutor;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarReminder {
	
	/**
	 * Raw provider URIs are used for every query, insert and delete; they use the
	 * com.android.calendar authority that CalendarContract's calendars, events and reminders
	 * tables live under.
	 */
	private static String calendarsUri = "content://com.android.calendar/calendars";
	private static String eventsUri = "content://com.android.calendar/events";
	private static String remindersUri = "content://com.android.calendar/reminders";
	/**
	 * These resource lookups run during static initialisation, so ResourceUtils must be usable
	 * before this class is first touched.
	 */
	private static String calendarName = ResourceUtils.getString(R.string.d0);
	/**
	 * accountName is the only key queryCalendarId matches on, and createCalendar also writes it as
	 * the owner account, so changing it makes existing calendars invisible to the lookup and a new
	 * one gets created.
	 */
	private static String accountName = ResourceUtils.getString(R.string.cy);
	private static String accountType = ResourceUtils.getString(R.string.dt);
	/**
	 * The display name is a resource format string filled with the app name; the lint suppression
	 * covers a format string lint cannot check.
	 */
	@SuppressLint("StringFormatInvalid")
	private static String displayName = String.format(ResourceUtils.getString(R.string.cz), ResourceUtils.getString(com.qq.e.R.string.app_name));

	/**
	 * 获取或创建个人日历的ID
	 */
	private static int getOrCreateCalendarId(Context context) {
		// Returns an existing matching calendar id, or creates the calendar and looks it up again;
		// -1 means neither the query nor the insert produced a usable calendar.
		int calId = queryCalendarId(context);
		if (calId >= 0) {
			return calId;
		} else {
			if ((createCalendar(context)) >= 0) {
				return queryCalendarId(context);
			} else {
				return -1;
			}
		}
	}

	/**
	 * 查询个人日历id
	 */
	@SuppressLint("Range")
	private static int queryCalendarId(Context context) {
		// Reads every calendar row with no selection and compares account_name in Java; the first
		// matching row's id is returned.
		Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
		try {
			// A null cursor means the provider could not be queried, which is reported as -1 like
			// "not found".
			if (userCursor == null) {
				return -1;
			}
			int count = userCursor.getCount();
			if (count > 0) {
				userCursor.moveToFirst();
				while (!userCursor.isAfterLast()) {
					String name = userCursor.getString(userCursor.getColumnIndex("account_name"));
					if (!TextUtils.isEmpty(name) && accountName.equals(name)) {
						// Returning from inside try still runs finally, so the cursor is closed on
						// the match path as well.
						return userCursor.getInt(userCursor
								.getColumnIndex(CalendarContract.Calendars._ID));
					}
					userCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// Any exception while reading rows is logged and the method falls through to -1.
			e.printStackTrace();
		} finally {
			if (userCursor != null) {
				userCursor.close();
			}
		}
		return -1;
	}

	/**
	 * 创建个人日历账户
	 */
	private static long createCalendar(Context context) {
		// The calendar's time zone is fixed to the device default at the moment the calendar is
		// created.
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, calendarName);

		value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);

		//设置为可见
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		//设置日历的颜色
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);

		// Owner access level lets this app write events into the calendar it creates.
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
				Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER));

		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);

		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());

		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);

		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);


		Uri calendarUri = Uri.parse(calendarsUri);

		// The provider only lets sync adapters insert calendars, so the URI carries the
		// caller-is-sync-adapter flag plus the same account name and type as the row values.
		calendarUri = calendarUri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
				.build();
		Uri result = context.getContentResolver().insert(calendarUri, value);
		// Yields the new calendar row id, or -1 when the insert returned no URI.
		return result == null ? -1 : ContentUris.parseId(result);
	}

	/**
	 * 添加日历提醒
	 */
	public static void addReminderWithPermission(final Activity activity, final String title, final String description, final CalendarCallback callback) {
		// Both calendar permissions must already be held to skip the request; holding only one
		// still triggers the request dialog.
		boolean isGrant = PermissionUtils.hasPermissions(activity, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        if(!isGrant) {
            PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The insert runs off the calling thread because addSignReminders performs
                    // several provider queries and writes.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean hasAdd = false;
                            try {
                                // An exception from addSignReminders leaves hasAdd false, so it is
                                // reported as failure rather than propagating.
                                hasAdd = addSignReminders(activity, title, description);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The callback is invoked from the BackgroundExecutor task, not from
                            // the thread that called this method.
                            if (callback != null) {
                                if (hasAdd) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onDenied() {
                    // On denial the failure callback fires immediately without touching the
                    // calendar.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        } else {
			// Permission already held: same background insert and callback as the onGranted path.
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					boolean hasAdd = false;
					try {
						hasAdd = addSignReminders(activity, title, description);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (callback != null) {
						if(hasAdd) {
							callback.onSuccess();
						} else {
							callback.onFailure();
						}
					}
				}
			});
		}
	}

	/**
	 * 添加多个签到日历提醒
	 */
	public static boolean addSignReminders(Context context, String title, String description) throws Exception {
		// A calendar must exist first; without one nothing is deleted or inserted and false is
		// returned.
		int calendarId = getOrCreateCalendarId(context);
		if (calendarId < 0) {
			return false;
		}
		boolean isSuccess = false;
		// The config is a JSON array stored in SpStorage; the default "[]" sends control to the
		// single 14-day fallback event.
		String eventJson = SpStorage.getString("polling_sign_calendar_config", "[]");
		JSONArray eventArray = new JSONArray(eventJson);
		if (eventArray.length() > 0) {
			for (int i = 0; i < eventArray.length(); i++) {
				JSONObject jsonObject = eventArray.getJSONObject(i);
				// Each entry supplies sign_num (days of recurrence plus one), optional name and
				// sign_text overriding title and description, and time as "HH:mm".
				int signNum = jsonObject.optInt("sign_num");
				String name = jsonObject.optString("name");
				String signText = jsonObject.optString("sign_text");
				String time = jsonObject.optString("time");
				// time must contain a colon: "21:30" gives hour 21 and minute 30 today, while a
				// value without one makes split[1] throw, and the exception leaves this method.
				String[] split = time.split(":");
				Calendar curDate = Calendar.getInstance();
				curDate.set(Calendar.HOUR_OF_DAY, StringUtils.toInt(split[0]));
				curDate.set(Calendar.MINUTE, StringUtils.toInt(split[1]));
				curDate.set(Calendar.SECOND, 0);
				// The start is today at the configured time even if that time has already passed;
				// milliseconds keep the current clock value.
				long start = curDate.getTime().getTime();

				// title and description are reassigned, so an entry without name or sign_text
				// inherits the value set by the previous entry.
				if (!TextUtils.isEmpty(name)) {
					title = name;
				}
				if (!TextUtils.isEmpty(signText)) {
					description = signText;
				}
				// Deleting by title first makes re-running this method replace the earlier events
				// instead of duplicating them.
				deleteEventsByTitle(context, title);
				// days is sign_num minus one, e.g. sign_num 7 gives 6 so the rule ends six days
				// after today; isSuccess is overwritten each pass, so the result reflects the last
				// entry.
				isSuccess = insertEvent(context, title, description, start, signNum - 1, calendarId);
			}
		} else {
			// Fallback when no config exists: one event at 08:00 today repeating for 14 more days.
			deleteEventsByTitle(context, title);
			Calendar curDate = Calendar.getInstance();
			curDate.set(Calendar.HOUR_OF_DAY, 8);
			curDate.set(Calendar.MINUTE, 0);
			curDate.set(Calendar.SECOND, 0);
			long start = curDate.getTime().getTime();
			isSuccess = insertEvent(context, title, description, start, 14, calendarId);
		}
		return isSuccess;
	}

	/**
	 * 插入日历事件
	 *
	 * @param startMillis 事件开始时间
	 * @param days 提醒天数
	 * @throws Exception
	 */
	private static boolean insertEvent(Context context, String title, String description, long startMillis, int days, int CALENDARS_ID) throws Exception {
		// A null context yields false before any provider access.
		if(context == null) {
			return false;
		}
		Calendar curDate = Calendar.getInstance();
		curDate.setTimeInMillis(startMillis);
		startMillis = curDate.getTime().getTime();

		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.TITLE, title);
		event.put(CalendarContract.Events.DESCRIPTION, description);
		event.put(CalendarContract.Events.CALENDAR_ID, CALENDARS_ID);
		// Start and end are equal, so each occurrence is a zero-length event that serves only as
		// an alarm anchor.
		event.put(CalendarContract.Events.DTSTART, startMillis);
		event.put(CalendarContract.Events.DTEND, startMillis);
		// HAS_ALARM marks the event as having reminder rows, which are added after the event
		// insert below.
		event.put(CalendarContract.Events.HAS_ALARM, 1);
		// 设置时区
		event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

		// The end date is today plus days via DAY_OF_YEAR; the default lenient Calendar rolls
		// overflow into the next year, e.g. day 360 plus 14 lands in early January.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + days);
		Date endDate = calendar.getTime();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateNow = sdf.format(endDate);
		// The daily rule stops at the computed date at a fixed 09:30:00 time of day, so with days
		// 14 the event recurs on today and the following 14 days.
		event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;WKST=SU;UNTIL=" + dateNow + "T093000");
		// If the event insert returns null no reminder row is written and false is returned.
		Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
		if(newEvent == null) {
			return false;
		}
		// The new event's row id links the reminder row to it.
		long eventId = ContentUris.parseId(newEvent);
		//事件提醒的设定
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Reminders.EVENT_ID, eventId);
		// 提前1分钟有提醒
		values.put(CalendarContract.Reminders.MINUTES, 1);
		// METHOD_ALERT asks for an on-device alert rather than another delivery method.
		values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		Uri uri = context.getContentResolver().insert(Uri.parse(remindersUri), values);
		// true only when both rows were inserted; an event whose reminder insert fails remains in
		// the calendar.
		if(uri == null) {
			return false;
		}
		return true;
	}

	/**
	 * 根据标题删除事件
	 */
	@SuppressLint("Range")
	private static boolean deleteEventsByTitle(Context context, String deleteTitle) {
		if(context == null) {
			return false;
		}
		// Queries all events in every calendar with no selection, so same-titled events outside
		// this app's calendar are matched and deleted as well.
		Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);
		try {
			if (eventCursor == null)//查询返回空值 
			{
				return false;
			}
			if (eventCursor.getCount() > 0) {
				//遍历所有事件，找到title跟需要查询的title一样的项 
				for (eventCursor.moveToFirst(); !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
					String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
					// An empty or null title matches nothing, so nothing is deleted.
					if (!TextUtils.isEmpty(deleteTitle) && deleteTitle.equals(title)) {
						int eventId = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID));
						// Each match is deleted by its row id appended to the events URI.
						Uri eventUri = ContentUris.withAppendedId(Uri.parse(eventsUri), eventId);
						int rows = context.getContentResolver().delete(eventUri, null, null);
						if (rows == -1) {
							//事件删除失败 
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (eventCursor != null) {
				eventCursor.close();
			}
		}
		// Callers in this class ignore the return value.
		return false;
	}

	/**
	 * For one addReminderWithPermission call with a non-null callback, exactly one of these
	 * methods is invoked.
	 */
	public interface CalendarCallback {

		void onSuccess();

		void onFailure();
	}
}
