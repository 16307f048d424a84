// Stand-in for the Flutter engine's Dart executor: the messenger that channels send through.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
}
