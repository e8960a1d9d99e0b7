/*
 * Stand-in for xiaofei.library.hermeseventbus.HermesEventBus (the cross-process bus, served by no
 * registry). This app runs in one process, so every call hands on to EventBus.getDefault(): the
 * code's two buses are one.
 */
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus sDefault = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return sDefault;
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public boolean removeStickyEvent(Object event) {
        return EventBus.getDefault().removeStickyEvent(event);
    }
}
