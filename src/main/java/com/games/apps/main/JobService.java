/*
 * Schedules and runs the game's local notification jobs, then posts a notification or tells the
 * Unity engine to handle it. A job's only input is the "MyObject" string extra, whose fields are
 * joined by "=??=". onStartJob passes it to doWork. doWork splits it, reschedules it or a
 * follow-up through scheduleAgain, and then either builds a notification with
 * buildOreoNotification or sends the id to Unity when the app is in the foreground. The isWorking
 * flag, shared between onStartJob, doWork and onStopJob, records whether doWork is still running
 * when the system stops the job.
 */
package com.games.apps.main;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PersistableBundle;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobService extends android.app.job.JobService {

    /**
     * SharedPreferences file that getDataFromSharedPrefs and setAppDataToPrefs read and write.
     */
    private String shared_PrefName = "AdsDataPrefs";
    /**
     * Set true in onStartJob and false at the end of doWork; onStopJob returns it to ask for a
     * reschedule.
     */
    boolean isWorking = false;
    boolean jobCancelled = false;
    int importance = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * Posts the notification for id, but only on API 26+ and only when the app name lookup returns
     * non-null; otherwise it does nothing. Each id gets its own channel, "<package>_<id>". Android
     * keeps a channel's lights and vibration settings from its first creation, so these flags only
     * take effect the first time an id is used.
     */
    private void buildOreoNotification(Context context, String appName, String appInfo, Bitmap bitmap, int id, boolean sound, boolean lights, boolean vibrate, boolean silent, String extra) {

        // Per-id repeat counter, read before the version check and incremented below each time a
        // notification is posted.
        String repeatStr = AppStatic.getAppNotificationDataFromPrefs(context, AppStatic.NOTIFICATION_REPEAT+id);
        String NOTIFICATION_CHANNEL_ID = this.getPackageName()+"_"+id;
        String CHANNEL_NAME = Splash.getApplicationName(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if(CHANNEL_NAME != null) {
                // Create the NotificationChannel, but only on API 26+ because
                // the NotificationChannel class is new and not in the support library
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, importance);

                // Configure the notification channel.
                if (lights) {
                    channel.enableLights(true);
                }

                if (vibrate) {
                    channel.enableVibration(true);
                }

                if (lights) {
                    channel.setLightColor(Color.WHITE);
                }
                // The pattern is set only when vibration was enabled above, as setting one turns
                // vibration on.
                long[] vibrationPattern = new long[]{500, 500, 500, 500, 500};
                if (vibrate) channel.setVibrationPattern(vibrationPattern); // to set the vibration pattern
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // to set visibility of
                // notification on the lock screen
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);

                try{
                    // An empty stored value counts as 0, so the first post stores "1", and a
                    // stored "2" becomes "3". A parse failure is ignored so the notification is
                    // still posted.
                    int repeatCount = repeatStr.isEmpty()? 0:Integer.parseInt(repeatStr);
                    AppStatic.setAppNotificationDataToPrefs(context, AppStatic.NOTIFICATION_REPEAT + id, String.valueOf(repeatCount + 1));
                    Utility.logRC(" After set RepeatTime:"+AppStatic.getAppNotificationDataFromPrefs(context, AppStatic.NOTIFICATION_REPEAT + id));
                }catch (Exception ignored){}

                // Stays -1 only when the context or its resources are null; otherwise it holds the
                // lookup result for the drawable named "small".
                int smallicon = -1;
                if(context != null && context.getResources() != null){
                    smallicon = context.getResources().getIdentifier("small", "drawable", context.getPackageName());
                }

                Notification.Builder nBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
                nBuilder.setLargeIcon(bitmap)
                        .setContentTitle(appName)
                        .setContentText(appInfo)
                        .setColor(32768)
                        .setAutoCancel(true);
                if(smallicon != -1)nBuilder.setSmallIcon(smallicon);
                Utility.logRC("sound:"+sound);

                Intent intent = new Intent(context, MainPanelActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 is the same for every id, so all notifications share one
                // PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                nBuilder.setContentIntent(pIntent);

                // Posting with the same id replaces that id's earlier notification.
                notificationManager.notify(id, nBuilder.build());
            }

        }
    }

    /**
     * Payload fields: 0 id (also icon name and prefs key), 1 title, 2 text, 3–6 flags, 7 extra, 8
     * interval in seconds, 9 repeat flag, and for 14-field payloads also 10 follow-up title, 11
     * follow-up text, 12 follow-up delay in seconds, 13 follow-up id. Lengths 11–13 or above 14
     * schedule nothing. Any exception, such as a missing extra or a bad number, is logged, and the
     * job still finishes.
     */
    private void doWork(final JobParameters parameters) {

        try {
            PersistableBundle extras = parameters.getExtras();

            String payload = extras.getString("MyObject");
            Utility.logRC("value:"+payload);

            // The '?' characters are escaped because they are regex quantifiers, so "7=??=Hi"
            // splits into ["7", "Hi"].
            String[] fields = payload.split("=\\?\\?=");
            if(fields.length == 10){

                Long intv = Long.parseLong(fields[8]);
                String rValue = fields[9];
                // A repeat flag of "1" reschedules the same payload, so it fires again every intv
                // seconds.
                if(rValue.equals("1"))scheduleAgain(payload, intv);
            }else if(fields.length > 10){

                if(fields.length == 14){

                    Long intv = Long.parseLong(fields[8]);
                    Long curTime = System.currentTimeMillis();
                    String rValue = fields[9];
                    String appName = fields[10];
                    String appInfo = fields[11];
                    int followUpInterval = Integer.parseInt(fields[12]);
                    int id = Integer.parseInt(fields[13]);
                    String followUp = "";
                    // The follow-up is built as a 10-field payload, so it takes the 10-field
                    // branch when it runs. Its trailing "0" stops it from repeating. When field 6
                    // is true, its field 7 is left empty.
                    if(Boolean.valueOf(fields[6])) {
                        followUp = id + "=??=" + appName + "=??=" + appInfo + "=??=" + Boolean.valueOf(fields[3]) + "=??=" + Boolean.valueOf(fields[4]) + "=??=" + Boolean.valueOf(fields[5]) + "=??=" + Boolean.valueOf(fields[6]) + "=??==??=" + intv + "=??=0";
                    }else {
                        followUp = id + "=??=" + appName + "=??=" + appInfo + "=??=" + Boolean.valueOf(fields[3]) + "=??=" + Boolean.valueOf(fields[4]) + "=??=" + Boolean.valueOf(fields[5]) + "=??=" + Boolean.valueOf(fields[6]) + "=??=" + fields[7] + "=??=" + intv + "=??=0";
                    }
                    if(rValue.equals("1"))scheduleAgain(payload, intv);
                    // The follow-up fires followUpInterval seconds from now. For example, 30 makes
                    // the next job start after at least 30 s.
                    scheduleAgain(followUp, followUpInterval);
                    // Stores the next expected firing time in milliseconds under the id. For
                    // example, intv 3600 gives now + 3,600,000.
                    AppStatic.setAppNotificationDataToPrefs(getApplicationContext(),fields[0],String.valueOf(curTime + intv * 1000L));
                }
            }

           // When the app is in the foreground, no notification is posted and the id goes to Unity
           // instead.
           if (!AppStatic.appForeground) {
               String iconName = "";
               if (fields.length > 0) {
                   iconName = fields[0];
                   // The icon is the asset "<id>.png", and it is null if that asset is absent.
                   Bitmap icon = getBitmapFromAsset(iconName + ".png");
                   // Only 10-field payloads pass field 7 as the extra; longer payloads pass an
                   // empty string.
                   if (fields.length == 10) {
                       buildOreoNotification(getApplicationContext(), fields[1], fields[2], icon, Integer.parseInt(fields[0]), Boolean.valueOf(fields[3]), Boolean.valueOf(fields[4]), Boolean.valueOf(fields[5]), Boolean.valueOf(fields[6]), fields[7]);
                   } else {
                       buildOreoNotification(getApplicationContext(), fields[1], fields[2], icon, Integer.parseInt(fields[0]), Boolean.valueOf(fields[3]), Boolean.valueOf(fields[4]), Boolean.valueOf(fields[5]), Boolean.valueOf(fields[6]), "");

                   }
                   // Saves the raw payload under its id in AdsDataPrefs.
                   setAppDataToPrefs(getApplication(), fields[0], payload);
               }
           }else {
               // Calls onNotificationResume on the Unity object "Engine", with the id string as
               // its argument.
               UnityPlayer.UnitySendMessage("Engine", "onNotificationResume", fields[0]);
           }
        } catch (Exception e) {
            Utility.logEC("Job failed: " + e);
        }

        Utility.logEC("Job finished!");
        // These steps run after the catch, so the job is reported finished even after a failure.
        // needsReschedule is false because repetition comes from scheduleAgain.
        isWorking = false;
        boolean needsReschedule = false;
        jobFinished(parameters, needsReschedule);

    }

    /**
     * Returns "0" when the key is absent and the stored string otherwise.
     */
    private String getDataFromSharedPrefs(Context context, String value){

        String value2 = "0";
        SharedPreferences adsData = context.getSharedPreferences(shared_PrefName, Context.MODE_PRIVATE);
        if(adsData.contains(value)){

            value2 = adsData.getString(value, "");
        }
        return value2;
    }

    /**
     * Calls doWork on the caller's thread, so jobFinished has already run before onStartJob
     * returns.
     */
    private void startWorkOnNewThread(final JobParameters jobParameters) {
        doWork(jobParameters);
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is swallowed, or when
     * it cannot be decoded.
     */
    public Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();

        } catch (IOException e) {
        }
        return bitmap;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Utility.logEC("Job started!");
        isWorking = true;
        // We need 'jobParameters' so we can call 'jobFinished'.
        startWorkOnNewThread(params);
        // doWork has already reset isWorking, so this returns false, telling the system no work is
        // still pending.
        return isWorking;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Stop tracking these job parameters, as we've 'finished' executing.
        Utility.logEC("Job cancelled before being completed.");
        jobCancelled = true;
        // If doWork has not yet finished, isWorking is still true and the job asks to be
        // rescheduled.
        boolean needsReschedule = isWorking;
        jobFinished(params, needsReschedule);
        return needsReschedule;
    }

    /**
     * interval is in seconds. For example, 60 gives a minimum latency of 60,000 ms and a deadline
     * of 70,000 ms, a 10-second window. The first payload field must parse as an int because it
     * becomes the job id.
     */
    public void scheduleAgain(String value, long interval){
        Long NOTIFY_INTERVAL = interval*1000L;
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString("MyObject", value);
        ComponentName serviceName = new ComponentName(getApplicationContext(),
                JobService.class);


        // The job id is the payload's id (its first field), so scheduling again replaces only the
        // pending job of that id.
        JobInfo.Builder builder = new JobInfo.Builder(Integer.parseInt(value.split("=\\?\\?=")[0]),
                serviceName);
        builder.setMinimumLatency(NOTIFY_INTERVAL); // wait at least
        builder.setOverrideDeadline((interval + 10L) * 1000L); // maximum delay
        builder.setExtras(bundle);
        // getSystemService(Class) is an API 23+ call.
        JobScheduler jobScheduler = getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }

    public void setAppDataToPrefs(Context context, String key, String value) {
        SharedPreferences shared_Pref = context.getSharedPreferences(shared_PrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor shared_Editor = shared_Pref.edit();
        shared_Editor.putString(key, value);
        // commit writes synchronously, so the payload is saved before doWork calls jobFinished.
        shared_Editor.commit();
    }
}
