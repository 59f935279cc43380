package sk.garvador.onesoftkolektory.merace.socketcom;

/**
 * Odpoved socketu v bajtoch; sluzby si ju zatial iba vytvaraju.
 */
public class SocketAnswerByte {
}
