/*
 * Callback the publish presenter fires once the form has been submitted successfully.
 */
package com.priralia.sj.publish.service

interface IPublishServiceView {
    fun invokeHandlePublish()
}
