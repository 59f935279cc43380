package sk.garvador.onesoftkolektory;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * Robolectricov ShadowResultReceiver vola onReceiveResult hned na vlakne, ktore posiela. Tento
 * tien ho nahradi a nic neprepisuje, takze send ide ako v Androide cez Handler prijimaca na jeho
 * vlakno (robolectric.properties).
 */
@Implements(ResultReceiver.class)
public class ResultReceiverCezHandler {
}
