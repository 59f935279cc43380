/*
 * Both methods take no arguments, so any settings, address or port must reach an implementation
 * some other way.
 */
package sk.garvador.onesoftkolektory.merace.service;

import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataWifiKolektorTO;

public interface IMeraceKolektorWifiService {
    ArduinoMeracDataWifiKolektorTO getWiFiSettings ();
    AnswerKolektor seetWifiSettings (  );
}
