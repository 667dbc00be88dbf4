// Stand-in for the Flutter engine: holds the DartExecutor through which the Dart side's method
// calls arrive.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
  /**
   * Unlike Flutter's, this executor never runs Dart.
   */
  private final DartExecutor dartExecutor = new DartExecutor();

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }
}
