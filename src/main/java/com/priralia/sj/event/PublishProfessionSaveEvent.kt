/*
 * Holds a single profession string, with no behaviour.
 */
package com.priralia.sj.event

class PublishProfessionSaveEvent(val profession: String)
