/*
 * Checks the wheel reminder from start to finish. Slots.pushLocal schedules an alarm the given
 * number of seconds ahead. Firing the alarm delivers the broadcast that NotificationPublisher
 * turns into a posted notification with the game's title, text and icon.
 */
package dratanex.slots.millionair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class WheelReminderTest extends RunningSlots {

	@Test
	public void pushLocalSchedulesTheWheelReminderThatNotificationPublisherPosts() {
		ShadowAlarmManager alarms = shadowOf(slots.getSystemService(AlarmManager.class));

		slots.pushLocal(100);
		// 100 seconds schedules nothing, while 3600 below does, so short delays are dropped.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		slots.pushLocal(3600);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The trigger uses the elapsed-realtime clock, seconds times 1000, e.g. 3600 gives now
		// plus 3600000 ms.
		assertEquals(SystemClock.elapsedRealtime() + 3600 * 1000, alarm.getTriggerAtMs());

		alarms.fireAlarm(alarm);
		// The broadcast is handled on the main looper, which must run before the notification
		// exists.
		shadowOf(Looper.getMainLooper()).idle();

		// Id 1 is the id the scheduled intent carries for NotificationPublisher to post under.
		Notification notification = shadowOf(slots.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("Book Of Pyramid - slots", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("The Wheel of Fortune is ready! Collect your bonus right now!",
				notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
	}
}
