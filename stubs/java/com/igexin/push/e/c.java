// Stand-in for the Getui push SDK's service connection manager: its state, the connected clients
// by key (g_2) and the pending message ids with the client name each belongs to (h_2).
package com.igexin.push.e;

import com.igexin.push.core.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {
    public d_2 b;
    public final Map<String, b> g_2 = new HashMap<>();
    public final Map<String, String> h_2 = new LinkedHashMap<>();

    static List<String> access$3400(c manager, String client) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> entry : manager.h_2.entrySet()) {
            if (entry.getValue().equals(client)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }
}
