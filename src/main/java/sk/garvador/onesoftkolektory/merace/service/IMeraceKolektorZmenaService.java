/*
 * Declares one operation that sends an ArduinoMeracDataRequestTO, carrying address, port,
 * operation name and data, and returns an AnswerKolektor.
 */
package sk.garvador.onesoftkolektory.merace.service;

import sk.garvador.onesoftkolektory.merace.to.AnswerKolektor;
import sk.garvador.onesoftkolektory.merace.to.ArduinoMeracDataRequestTO;

public interface IMeraceKolektorZmenaService {
    AnswerKolektor setZmena(ArduinoMeracDataRequestTO request);
}
