/*
 * Stand-in for the page-editing host's component API (com.almenix.nfc.api): attribute constants.
 */
package com.almenix.nfc.api;

public interface FusionAttributes {
	int PAGE_VIEW_COMPONENT = 1;
}
