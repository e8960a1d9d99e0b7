package com.melvabex.cast.main;

/**
 * Repeating timer that calls isTimeup every interval on its own thread, not the UI thread.
 */
public class RecordTimerThread {
    private boolean mIsRunning = false;
    private Thread mThread;
    private int mTimeInterval = 1000;
    private TimeCallback mCallback = null;


    public interface TimeCallback{
        void isTimeup();
    };

    public RecordTimerThread(TimeCallback callback) {
        mCallback = callback;
    }

    /**
     * nInterval is in milliseconds, and the first callback comes one interval after start.
     */
    public void start(int nInterval) {
        mIsRunning = true;
        mTimeInterval = nInterval;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(mIsRunning){
                    try {
                        Thread.sleep(mTimeInterval);
                        if(null != mCallback){
                            mCallback.isTimeup();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from stop skips that tick's callback, and the loop then
                        // rechecks mIsRunning.
                        e.printStackTrace();
                    }
                }
            }
        });
        mThread.start();
    }

    public void stop(){
        mIsRunning = false;
        if(null != mThread) {
            // Wakes the sleeping thread so the loop sees mIsRunning == false
            mThread.interrupt();
        }
    }
}
