package io.flutter.plugin.common;

/** Stand-in for the Flutter engine's BinaryMessenger: it keeps the handler of each channel. */
public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
