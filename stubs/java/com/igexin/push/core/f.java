// Stand-in for the Getui push SDK's core: g() is the queue of messages waiting to be sent, by id.
package com.igexin.push.core;

import com.igexin.push.d.c.n;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    private static final f core = new f();
    private final Queue queue = new Queue();

    public static f a() {
        return core;
    }

    public Queue g() {
        return queue;
    }

    public static class Queue {
        public final Map<String, n> messages = new LinkedHashMap<>();

        /** Queues message under id; replace says whether it takes the place of one already there. */
        public void a(String id, n message, boolean replace) {
            if (replace || !messages.containsKey(id)) {
                messages.put(id, message);
            }
        }
    }
}
