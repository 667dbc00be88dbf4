/*
 * Registers a Flutter method channel named "bilheteleitor_channel/android" and answers its calls.
 * "pdaReader" builds a TicketReader from the call's "param" map and shows its dialog.
 * "getLogicNumber" replies with a map holding Build.SERIAL under "id". Any other method name is
 * answered with notImplemented.
 */
package com.dratalix.bilhete_leitor;

import android.os.Build;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    super.configureFlutterEngine(flutterEngine);
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
            "bilheteleitor_channel/android").setMethodCallHandler(
        (call, result) -> onMethodCall(call, result));

  }

  private MethodChannel.Result result;

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each call overwrites this field, so it always holds the reply object of the latest call.
    this.result = result;
    if (call.method.equals("pdaReader")) {
        Map param = call.argument("param");
        TicketReader ticketReader = new TicketReader(this, this.result, param);
        ticketReader.showDialog();
      }
      else if (call.method.equals("getLogicNumber")) {
          Map data = new HashMap();
          data.put("id", Build.SERIAL);
          this.result.success(data);
      }
      else {
        result.notImplemented();
    }
  }
}
