package sk.garvador.onesoftkolektory.utils;

/**
 * Formatovac IP adresy pre nastavenia; FragmntNastavenie si ho zatial iba vytvara.
 */
public class IpFormatter {
}
