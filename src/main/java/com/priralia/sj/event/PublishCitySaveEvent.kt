/*
 * Holds a single city string, with no behaviour.
 */
package com.priralia.sj.event

class PublishCitySaveEvent(val city: String)
