// Stand-in for Flutter's BinaryMessenger: what a MethodChannel is opened on.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
