/*
 * Exercises UBT_Instance delivering to observers inside and outside the main process, and the
 * UBT_Event ids, params and parceling. It also covers UserBehaviorUtil's member and day-time
 * helpers and UbtLinkMovementMethod's click routing. Each instance test first clears the static
 * instance by reflection, because getInstance returns that single shared object. In the main
 * process calls reach the observers directly. In another process only userInfo does; session and
 * event calls travel as broadcasts, which the receiver hands on with attr 0 once a main-process
 * instance exists.
 */
package com.jalderio.android.ubt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalderio.android.TestCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UbtTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An app's observer that writes down each call it gets. */
    static class Recorder implements UBT_Observer {
        /**
         * Calls in arrival order, each as the method name and its argument, so a whole run
         * compares as one string.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Records only whether a context was passed, since ubt.preProc() takes none.
         */
        @Override public void preProc(Context ctx) { calls.add("preProc " + (ctx != null)); }
        @Override public void postProc() { calls.add("postProc"); }
        @Override public void sessionBegin(Context ctx, int attr) { calls.add("sessionBegin " + attr); }
        @Override public void sessionEnd(Context ctx, int attr) { calls.add("sessionEnd " + attr); }
        @Override public void eventBegin(UBT_Event evnt, int attr) { calls.add("eventBegin " + evnt._ID + " " + attr); }
        @Override public void eventEnd(UBT_Event evnt, int attr) { calls.add("eventEnd " + evnt._ID + " " + attr); }
        @Override public void userInfo(UBT_UserInfo info) { calls.add("userInfo " + info._UserID); }
    }

    private Recorder start(String processName) throws Exception {
        // Clears the private static instance so that createInstance builds a fresh one bound to
        // this recorder.
        TestCalls.staticField(UBT_Instance.class, "instance").set(null, null);
        Recorder recorder = new Recorder();
        UBT_Instance.createInstance(context, processName, new ArrayList<>(Collections.singletonList(recorder)));
        return recorder;
    }

    @Test
    public void mainProcessHandsEverythingToTheObservers() throws Exception {
        Recorder recorder = start(UBT_Instance.MAIN_PROCESS);
        UBT_Instance ubt = UBT_Instance.getInstance();
        ubt.preProc();
        ubt.sessionBegin(context, 3);
        UserBehaviorUtil.ubtEventBegin(new UBT_Event("song", "play"));
        UserBehaviorUtil.ubtEventEnd(new UBT_Event("song", "play"));
        // A null event reaches no observer: the expected list has a single eventEnd.
        UserBehaviorUtil.ubtEventEnd(null);
        ubt.userInfo(new UBT_UserInfo("u1", 'a', 'f'));
        ubt.sessionEnd(context, 4);
        ubt.postProc();
        // Events sent through UserBehaviorUtil arrive with attr 0 and with an id that joins the
        // two names, "song-play".
        assertEquals("[preProc true, sessionBegin 3, eventBegin song-play 0, eventEnd song-play 0, userInfo u1, sessionEnd 4, postProc]",
                recorder.calls.toString());
    }

    @Test
    public void otherProcessForwardsToTheMainProcessByBroadcast() throws Exception {
        // Any process name other than MAIN_PROCESS, here with ":remote" appended, makes the
        // instance forward instead of deliver.
        Recorder remote = start(UBT_Instance.MAIN_PROCESS + ":remote");
        UBT_Instance ubt = UBT_Instance.getInstance();
        ubt.sessionBegin(context, 3);
        ubt.eventBegin(new UBT_Event("song", "play"), 1);
        ubt.eventEnd(new UBT_Event("song", "stop"), 1);
        ubt.sessionEnd(context, 4);
        ubt.userInfo(new UBT_UserInfo("u1", 'a', 'f'));
        // Only userInfo reached the local observer; the four session and event calls became four
        // broadcasts.
        assertEquals("[userInfo u1]", remote.calls.toString());
        assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        // The broadcasts reach the manifest's receiver in the main process.
        Recorder main = start(UBT_Instance.MAIN_PROCESS);
        // Idling the main looper delivers the queued broadcasts to the receiver, which now finds
        // the main-process instance; the attrs 3, 1 and 4 given earlier all arrive as 0.
        shadowOf(getMainLooper()).idle();
        assertEquals("[sessionBegin 0, eventBegin song-play 0, eventEnd song-stop 0, sessionEnd 0]", main.calls.toString());
    }

    @Test
    public void eventIdsParamsAndParcelRoundTrip() {
        // An empty second name leaves the id as the first name alone, and a null first name gives
        // a null id.
        assertEquals("song", new UBT_Event("song", "")._ID);
        assertNull(new UBT_Event(null, "play")._ID);
        UBT_Event event = new UBT_Event("song", "play", UBT_Event.UBT_EVENT_DURATION, "k1", "v1", "k2", "v2");
        // Adding k1 again replaces its value, so the map still holds two entries.
        event.addParam("k1", "v3");

        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UBT_Event copy = UBT_Event.CREATOR.createFromParcel(parcel);
        assertEquals("song-play", copy._ID);
        assertEquals("play", copy._ID2);
        assertEquals(UBT_Event.UBT_EVENT_DURATION, copy._Attr);
        // After the round trip the copy keeps the joined id, the second name, the attribute and an
        // equal parameter map.
        assertEquals(event._Para, copy._Para);
        assertEquals(2, copy._Para.size());

        parcel = Parcel.obtain();
        new UBT_Event("song").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // An event made with one name has no parameter map, and it stays null through parceling.
        assertNull(UBT_Event.CREATOR.createFromParcel(parcel)._Para);
    }

    /** getDayTime with the clock's local time set to hour:minute by the default time zone. */
    private static String dayTimeAt(int hour, int minute, StringBuilder day) {
        long day1 = 24 * 3600000L;
        // Finds the zone offset that makes the current instant read hour:minute. currentTimeMillis
        // modulo a day is the UTC time of day; at 10:00 UTC, asking for 07:59 gives (479 − 600 +
        // 1440) mod 1440 = 1319 minutes.
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day1 + day1) % day1;
        // Offsets above half a day are folded into negatives to stay within ±12 hours; 1319
        // minutes becomes −121, and 10:00 − 2:01 reads 07:59.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day1 / 2 ? offset - day1 : offset), "test"));
        day.setLength(0);
        // The weekday is formatted in the new zone, so it is the day getDayTime should print.
        day.append(new SimpleDateFormat("EEE", Locale.US).format(new Date()));
        return UserBehaviorUtil.getDayTime();
    }

    @Test
    public void membersByCreationTimeAndDayTimeBuckets() {
        TimeZone zone = TimeZone.getDefault();
        try {
            UserBehaviorUtil.init();
            long cutoff = UserBehaviorUtil.parseDateToLong("yyyy-MM-dd HH:mm:ss", "2012-11-22 00:00:00");
            // A creation time before the cutoff counts as an old member; the cutoff itself and
            // later count as new.
            assertEquals(UserBehaviorUtil.VALUE_OLD_MEMBER, UserBehaviorUtil.determineMemberByTime(cutoff - 1));
            assertEquals(UserBehaviorUtil.VALUE_NEW_MEMBER, UserBehaviorUtil.determineMemberByTime(cutoff));

            StringBuilder day = new StringBuilder();
            // Each row is an hour, a minute and the expected bucket, taken on either side of a
            // boundary: 07:59 is still Midnight, 08:00 is Morning, 13:29 Lunch, 13:30 Afternoon,
            // then 18:00 Dinner and 23:59 Night.
            String[][] buckets = {{"7", "59", "Midnight"}, {"8", "0", "Morning"}, {"13", "29", "Lunch"},
                    {"13", "30", "Afternoon"}, {"18", "0", "Dinner"}, {"23", "59", "Night"}};
            for (String[] bucket : buckets) {
                String dayTime = dayTimeAt(Integer.parseInt(bucket[0]), Integer.parseInt(bucket[1]), day);
                // The expected form is the short English weekday, a dot, then the bucket.
                assertEquals(day + "." + bucket[2], dayTime);
            }
        } finally {
            // Restores the zone so later tests run in the original one.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void linkTapsGoToTheListenerElseToTheSpan() {
        List<Object> clicks = new ArrayList<>();
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks.add("span");
            }
        };
        SpannableString text = new SpannableString("link");
        text.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView view = new TextView(context);
        view.setText(text, TextView.BufferType.SPANNABLE);
        // Measuring and laying out the view lets the touch at (2, 2) fall on the text and be
        // matched to the span.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 100);
        UbtLinkMovementMethod method = new UbtLinkMovementMethod();
        SpannableString buffer = (SpannableString) view.getText();
        // An ACTION_UP at (2, 2) stands for the tap; the same event serves both touches.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0);

        // With no listener set, the tap runs the span's own onClick.
        assertTrue(method.onTouchEvent(view, buffer, up));
        assertEquals("[span]", clicks.toString());
        // Once a listener is set it receives the clicked span instead. The list grows by exactly
        // one entry, the span itself, so the span's onClick did not run.
        method.setOnClickListener((clicked, widget) -> clicks.add(clicked));
        assertTrue(method.onTouchEvent(view, buffer, up));
        assertEquals(2, clicks.size());
        assertSame(span, clicks.get(1));
    }
}
