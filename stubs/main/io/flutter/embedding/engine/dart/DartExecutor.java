package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Flutter engine's DartExecutor: the messenger whose handlers the Dart side's calls reach. */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** The handler that the Dart side's messages on the channel reach. */
    public Object getHandler(String channel) {
        return handlers.get(channel);
    }
}
