/*
 * Declares four operations: a no-argument read returning ArduinoMeracTO, and three setters taking
 * a ZmenaTO or an Integer that return either an ArduinoMeracTO or an AnswerKolektor.
 */
package sk.garvador.onesoftkolektory.merace.service;

import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracTO;
import sk.garvador.onesoftkolektory.merace.to.ZmenaTO;

public interface IMeraceKolektorService {
    ArduinoMeracTO getMerac ();
    AnswerKolektor setZmena(ZmenaTO request);
    ArduinoMeracTO setSpinacKolektor(Integer value);
    AnswerKolektor setSpinacKolektorZmena(Integer value);
}
