/*
 * Robolectric test that PoolAsyncTask runs doInBackground on a thread other than the main one and
 * delivers its result to onPostExecute on the main thread.
 */
package com.bridazo.afterwork.utils.task;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PoolAsyncTaskTest {

    @Test
    public void runsTheWorkOffTheMainThreadAndDeliversOnIt() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        final List<String> results = new ArrayList<>();
        new PoolAsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                threads.add(Thread.currentThread());
                return params[0] + " done";
            }

            @Override
            protected void onPostExecute(String result) {
                threads.add(Thread.currentThread());
                results.add(result);
            }
        }.execute("work");

        // Polls up to 500 times at 10 ms, about 5 seconds, because the background thread needs
        // real time and idling the main looper is what runs onPostExecute.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[work done]", results.toString());
        // threads holds the background thread first and the delivering thread second, in the order
        // they were added.
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
