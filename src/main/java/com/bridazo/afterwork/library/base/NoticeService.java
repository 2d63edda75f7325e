/*
 * onStartCommand starts a PoolAsyncTask that calls AfterWorkApi.checkNotices in the background. On
 * the UI thread it posts an ActiveNoticeEvent to the default EventBus when both the response and
 * its data are present, and then stops the service. Each start command launches a separate task.
 */
package com.bridazo.afterwork.library.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bridazo.afterwork.library.event.ActiveNoticeEvent;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.NoticeCount;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the active notice count once, posts it on the event bus and stops itself.
 */
public class NoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        fetchActiveNotice();
        // START_STICKY asks the system to recreate the service if it is killed. A restart calls
        // onStartCommand again and so triggers another fetch.
        return Service.START_STICKY;
    }

    private void fetchActiveNotice() {

        new PoolAsyncTask<Void, Void, NoticeCount.NoticeCountType>() {

            @Override
            protected NoticeCount.NoticeCountType doInBackground(Void... params) {
                return AfterWorkApi.checkNotices();
            }

            @Override
            protected void onPostExecute(NoticeCount.NoticeCountType noticeCountType) {

                if (noticeCountType != null && noticeCountType.data != null) {
                    EventBus.getDefault().post(new ActiveNoticeEvent(noticeCountType.data.activeNoticeCount));
                }
                // Runs whether or not a count arrived, so a missing response also ends the
                // service.
                stopSelf();
            }
        }.execute();
    }

}
