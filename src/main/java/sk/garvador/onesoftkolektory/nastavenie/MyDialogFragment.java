/*
 * Builds an alert dialog with a fixed message asking the user to check the collector's IP address
 * and port. The OK button has a null listener, so tapping it just dismisses the dialog.
 */
package sk.garvador.onesoftkolektory.nastavenie;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Dialog, ktory sa zobrazi, ked sa adresa kolektora neda najst.
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Skontrolujte IP adresu a Port kolektora")
                .setPositiveButton("OK", null)
                .create();
    }
}
