/*
 * Pairs an AIS type with an AIS URL; record equality compares both fields.
 */
package cg.cz.servercore.dbidresolve;

public record AisInfoKey(String aisType, String aisUrl) {
}
