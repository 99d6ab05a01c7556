/*
 * Supplies the key and value strings used to tag events with user traits and time buckets, plus
 * helpers that compute some of the values. init is called from UBT_Instance.createInstance and
 * stores the cutoff used by determineMemberByTime. Until then the cutoff is 0, so any non-negative
 * creation time is classed as NewMember. getDayTime combines the weekday with a time-of-day bucket
 * taken from the current calendar. ubtEventBegin and ubtEventEnd pass an event to the shared
 * UBT_Instance with attribute 0, and do nothing when either the instance or the event is null.
 */
package com.jalderio.android.ubt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserBehaviorUtil {
    public static final String JALDERIO_APP_TAG = "jaldeRioApp";

    // user id
    public static final String KEY_USER_ID = "UserId";
    // login way
    public static final String KEY_WAY_LOGIN = "LogInWay";
    public static final String VALUE_WAY_LOGIN_OPEN = "LoginViaOpenId";
    public static final String VALUE_WAY_LOGIN_NORMAL = "LoginViaNormal";
    // membership
    public static final String KEY_MEMBERSHIP = "Membership";
    public static final String VALUE_MEMBERSHIP_GUEST = "Guest";
    // new and old membership
    public static final String KEY_NEW_OLD_MEMBER = "NewOldMember";
    public static final String VALUE_NEW_MEMBER = "NewMember";
    public static final String VALUE_OLD_MEMBER = "OldMember";
    // producer and consumer
    public static final String KEY_USAGE_P_C = "ProducerConsumerUsage";
    public static final String VALUE_USAGE_P_C_C = "Consumer";
    public static final String VALUE_USAGE_P_C_LHT_P = "LightProducer";
    public static final String VALUE_USAGE_P_C_HVY_P = "HeavyProducer";
    // heavy and light user
    public static final String KEY_USAGE_SOCIAL = "SocialerUsage";
    public static final String VALUE_USAGE_SOCIAL_LHT_S = "LightSocialer";
    public static final String VALUE_USAGE_SOCIAL_HVY_S = "HeavySocialer";
    // device manufacturer and model
    public static final String KEY_DEV_MANUF = "DeviceManufacturer";
    public static final String KEY_DEV_MODEL = "DeviceModel";

    // Day Time
    public static final String KEY_DAY_TIME = "DayTime";
    // Day of week
    public static final String KEY_DAY_OF_WEEK = "DayOfWeek";
    public static final String VALUE_DAY_OF_WEEK_MON = "Mon";
    public static final String VALUE_DAY_OF_WEEK_TUE = "Tue";
    public static final String VALUE_DAY_OF_WEEK_WED = "Wed";
    public static final String VALUE_DAY_OF_WEEK_THU = "Thu";
    public static final String VALUE_DAY_OF_WEEK_FRI = "Fri";
    public static final String VALUE_DAY_OF_WEEK_SAT = "Sat";
    public static final String VALUE_DAY_OF_WEEK_SUN = "Sun";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1. Calendar numbers Sunday as 1, so Sunday comes
     * first.
     */
    private static final String[] DAYS_OF_WEEK = {
                                        VALUE_DAY_OF_WEEK_SUN,
                                        VALUE_DAY_OF_WEEK_MON,
                                        VALUE_DAY_OF_WEEK_TUE,
                                        VALUE_DAY_OF_WEEK_WED,
                                        VALUE_DAY_OF_WEEK_THU,
                                        VALUE_DAY_OF_WEEK_FRI,
                                        VALUE_DAY_OF_WEEK_SAT
                                    };
    // Time of day
    public static final String KEY_TIME_OF_DAY = "TimeOfDay";
    public static final String VALUE_TIME_OF_DAY_MORNING = "Morning";
    public static final String VALUE_TIME_OF_DAY_MIDNIGHT = "Midnight";
    public static final String VALUE_TIME_OF_DAY_LUNCH = "Lunch";
    public static final String VALUE_TIME_OF_DAY_AFTERNOON = "Afternoon";
    public static final String VALUE_TIME_OF_DAY_DINNER = "Dinner";
    public static final String VALUE_TIME_OF_DAY_NIGHT = "Night";
    // members created before this time are old members
    private static long baseTime = 0;

	/**
	 * Parses in the default locale and time zone and returns epoch milliseconds. It returns -1
	 * when parsing fails; the stack trace is printed and the exception is not rethrown.
	 */
	public static long parseDateToLong(String format, String timeStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date date = simpleDateFormat.parse(timeStr);
            if(null == date) return -1;

            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
	}

	public static void init() {
		baseTime = parseDateToLong("yyyy-MM-dd hh:mm:ss", "2012-11-22 00:00:00");
	}
	
	/**
	 * A creation time strictly earlier than the cutoff is classed as old. With a cutoff of 1000, a
	 * time of 999 gives OldMember and 1000 gives NewMember.
	 */
	public static String determineMemberByTime(long userCreateTime) {
		return baseTime > userCreateTime ? VALUE_OLD_MEMBER : VALUE_NEW_MEMBER;
	}

    // "Mon.Morning"
    public static String getDayTime() {
        String dayTime = null;
        Calendar cal = Calendar.getInstance();
        if(null != cal) {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // Example: Wednesday at 12:45 gives DAY_OF_WEEK 4, so index 3 is "Wed", and the result
            // is "Wed.Lunch".
            dayTime = String.format("%s.%s", DAYS_OF_WEEK[dayOfWeek-1], getTimeOfDay(cal));
        }
        return dayTime;
    }

    /**
     * Buckets the hour of the 24-hour clock: 0–7 is Midnight, 8–11 is Morning, 12:00–13:29 is
     * Lunch, 13:30–17:59 is Afternoon, 18–20 is Dinner, and 21 onward is Night. The ranges do not
     * overlap, and each hour from 0 to 23 falls into exactly one of them.
     */
    private static String getTimeOfDay(Calendar cal) {
        String timeOfDay = null;
        if(null != cal) {
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            if(18 <= hourOfDay && 21 > hourOfDay) {
                timeOfDay = VALUE_TIME_OF_DAY_DINNER;
            } else if(21 <= hourOfDay) {
                timeOfDay = VALUE_TIME_OF_DAY_NIGHT;
            } else if(0 <= hourOfDay && 8 > hourOfDay) {
                timeOfDay = VALUE_TIME_OF_DAY_MIDNIGHT;
            } else if(8 <= hourOfDay && 12 > hourOfDay) {
                timeOfDay = VALUE_TIME_OF_DAY_MORNING;
            } else if(12 == hourOfDay || (13 == hourOfDay && 30 > minute))   {
                timeOfDay = VALUE_TIME_OF_DAY_LUNCH;
            } else if((13 == hourOfDay && 30 <= minute) || (14 <= hourOfDay && 18 > hourOfDay)) {
                timeOfDay = VALUE_TIME_OF_DAY_AFTERNOON;
            }
        }
        return timeOfDay;
    }

    public static void ubtEventBegin(UBT_Event evt){
        UBT_Instance ubt = UBT_Instance.getInstance();
        if(null == ubt) return;
        if(null == evt) return;
        // Attribute 0 is the same value as UBT_Event.UBT_EVENT_DEFAULT.
        ubt.eventBegin(evt, 0);
    }

    public static void ubtEventEnd(UBT_Event evt){
        if(null == UBT_Instance.getInstance()) return;
        if(null == evt) return;
        // Looks the instance up again rather than caching it, but applies the same null checks as
        // ubtEventBegin.
        UBT_Instance.getInstance().eventEnd(evt, 0);
    }
}
