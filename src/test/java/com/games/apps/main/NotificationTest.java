/*
 * Runs JobService jobs whose payload fields are separated by "=??=" and checks what each job posts
 * or sends. In the background a job posts a notification whose id is the first field, on a channel
 * named "Main Panel". It then schedules a job with the same payload, delayed by the ninth field in
 * seconds. A payload with four more fields also schedules a second notification job. In the
 * foreground the job sends the id to Unity and posts nothing.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the job service as Android does for a job whose extras hold the payload (through the
     * platform's full constructor; Robolectric adds an empty one).
     */
    private static void runJob(String payload) throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("MyObject", payload);
        // Each parameter is filled by its type so the job carries only the extras: ints get 0,
        // booleans false and other objects null.
        Constructor<?> constructor = Collections.max(Arrays.asList(JobParameters.class.getConstructors()),
                Comparator.comparingInt(Constructor::getParameterCount));
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = types[i] == PersistableBundle.class ? extras
                    : types[i] == int.class ? 0 : types[i] == boolean.class ? false : null;
        }
        JobService service = Robolectric.buildService(JobService.class).create().get();
        // onStartJob returning false means no work goes on after it, and the job is marked
        // finished.
        assertFalse(service.onStartJob((JobParameters) constructor.newInstance(args)));
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    private JobInfo pendingJob(int id) {
        return context.getSystemService(JobScheduler.class).getPendingJob(id);
    }

    @Test
    public void inTheBackgroundTheJobPostsAndSchedulesAgain() throws Exception {
        // Forces background state so the job posts a notification instead of messaging Unity.
        AppStatic.appForeground = false;
        // The ninth field, 60, becomes the 60000 ms reschedule delay checked below.
        String payload = "7=??=Title=??=Text=??=true=??=true=??=true=??=false=??=x=??=60=??=1";
        runJob(payload);

        Notification posted = notifications().getNotification(7);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Main Panel", context.getSystemService(NotificationManager.class)
                .getNotificationChannel(posted.getChannelId()).getName());
        // The rescheduled job under id 7 carries the same payload it ran with.
        assertEquals(payload, pendingJob(7).getExtras().getString("MyObject"));
        assertEquals(60000L, pendingJob(7).getMinLatencyMillis());

        long before = System.currentTimeMillis();
        // The four fields after the tenth describe a second notification: title T2, text X2, delay
        // 30 and id 9.
        String twoPart = "3=??=T1=??=X1=??=false=??=false=??=false=??=true=??=e=??=60=??=1=??=T2=??=X2=??=30=??=9";
        runJob(twoPart);
        // The value stored under id 3 is read right after the job so it can be bounded below.
        long stored = Long.parseLong(AppStatic.getAppNotificationDataFromPrefs(context, "3"));

        Notification second = notifications().getNotification(3);
        assertEquals("T1", second.extras.getString(Notification.EXTRA_TITLE));
        // With its flags set to false, the second notification's channel does not vibrate.
        assertFalse(context.getSystemService(NotificationManager.class).getNotificationChannel(second.getChannelId()).shouldVibrate());
        assertEquals(2, notifications().size());
        assertEquals(twoPart, pendingJob(3).getExtras().getString("MyObject"));
        // The second job's payload takes the first part's four flags, leaves the eighth field
        // empty, and has 60 and 0 as its last two fields, while its own 30 s sets the latency.
        assertEquals("9=??=T2=??=X2=??=false=??=false=??=false=??=true=??==??=60=??=0",
                pendingJob(9).getExtras().getString("MyObject"));
        assertEquals(30000L, pendingJob(9).getMinLatencyMillis());
        // The stored time is 60 s past a moment inside the job run, so it falls between before
        // plus 60000 and now plus 60000.
        assertTrue(stored >= before + 60000L && stored <= System.currentTimeMillis() + 60000L);
    }

    @Test
    public void inFrontUnityHearsTheIdInstead() throws Exception {
        // Setting up an activity runs onResume, which marks the app as in front.
        Robolectric.buildActivity(MainPanelActivity.class).setup();
        runJob("7=??=Title=??=Text=??=true=??=true=??=true=??=false=??=x=??=60=??=0");

        assertTrue(Players.unityMessages().contains("Engine.onNotificationResume(7)"));
        // Nothing is posted while the app is in front.
        assertEquals(0, notifications().size());
    }
}
