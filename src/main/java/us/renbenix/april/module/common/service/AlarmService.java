/*
 * Runs every task registered in TaskRegistry on a repeating timer. scheduleAlarm arms an
 * AlarmManager alarm that starts this service; each start runs the tasks once, in order, then
 * stops the service.
 */
package us.renbenix.april.module.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import us.renbenix.april.appbase.AppConfig;
import us.renbenix.common.log.Logger;

public class AlarmService extends Service {

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on each call, and
     * setRepeating cancels an earlier alarm for it, so calling again reschedules instead of adding
     * alarms.
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        //define first time
        long time = System.currentTimeMillis();

        //set alarm
        alarmManager.setRepeating(AlarmManager.RTC, time + firstDelay, repeatInterval, pendingIntent);
    }

    /**
     * Release: 2 * 60 * 60 * 1000 = 7,200,000 ms, every two hours; debug: every minute.
     */
    public static final long repeatInterval = AppConfig.DEBUG ? 60 * 1000 : 2 * 60 * 60 * 1000;

    public static final long firstDelay = AppConfig.DEBUG ? 30 * 1000 : 5 * 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(" onStartCommand " + flags + "," + startId);

        List<ServiceTask> tasks= TaskRegistry.getInstance().getTasks();

        if(tasks!=null&&tasks.size()>0){
            for (ServiceTask task:tasks){
                task.execute();
            }
        }else{
            Logger.debug(" onStartCommand empty ");
        }
        // Tasks run synchronously before stopSelf; START_NOT_STICKY means a killed service waits
        // for the next alarm.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
