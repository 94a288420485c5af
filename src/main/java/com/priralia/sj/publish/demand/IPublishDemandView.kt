/*
 * Lets the presenter report a publish outcome back to the screen.
 */
package com.priralia.sj.publish.demand

interface IPublishDemandView {

    fun invokeHandlePublish(isSuccess: Boolean)
}
