package sk.garvador.onesoftkolektory;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * ResultReceiver, ktory odovzda vysledok sluzby tomu, kto si ho nastavil cez setReceiver.
 * Vysledok pride na vlakno Handlera zadaneho v konstruktore.
 */
public class ResultParamReciever extends ResultReceiver {

    private Receiver mReceiver;

    public ResultParamReciever(Handler handler) {
        super(handler);
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        mReceiver.onReceiveResult(resultCode, resultData);
    }
}
