// Stand-in for HermesEventBus (xiaofei.library:hermes-eventbus), which no registry here serves:
// the app runs in one process here, so it hands on to an EventBus of its own, apart from
// EventBus.getDefault().
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus DEFAULT = new HermesEventBus();
    private final EventBus bus = EventBus.builder().build();

    public static HermesEventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
