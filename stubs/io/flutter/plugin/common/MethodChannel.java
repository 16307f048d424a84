// Stand-in for Flutter's MethodChannel. With no Dart side to answer, it logs each call the embedded
// module is sent under the tag "MethodChannel", as "<channel> <method> <arguments>".
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        Log.i("MethodChannel", name + " " + method + " " + arguments);
    }
}
