/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): the property inspector.
 */
package com.almenix.nfc.api;

public interface IDInspector {
}
