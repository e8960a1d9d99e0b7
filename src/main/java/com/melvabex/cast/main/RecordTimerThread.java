package com.melvabex.cast.main;

/**
 * Repeating timer that calls onTimeUp every interval on its own thread, not the UI thread.
 */
public class RecordTimerThread {
    private volatile boolean mIsRunning = false;
    private Thread mThread;
    private int mTimeInterval = 1000;
    private TimeCallback mCallback = null;


    public interface TimeCallback{
        void onTimeUp();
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
                            mCallback.onTimeUp();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from stop ends this thread, even if a later start has set
                        // mIsRunning again for its own thread.
                        return;
                    }
                }
            }
        });
        mThread.start();
    }

    public void stop(){
        mIsRunning = false;
        if(null != mThread) {
            // Wakes the sleeping thread, or makes its next sleep throw, so the thread ends
            mThread.interrupt();
        }
    }
}
