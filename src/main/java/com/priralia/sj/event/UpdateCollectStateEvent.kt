/*
 * Bundles an Int type, a Long id and a Boolean collect state.
 */
package com.priralia.sj.event

class UpdateCollectStateEvent(val type: Int, val id: Long,val collectState: Boolean)
