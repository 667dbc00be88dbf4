// Stand-in for the Flutter engine's BinaryMessenger: carries method calls, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  void send(String channel, MethodCall call, MethodChannel.Result reply);

  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
