/*
 * Callback the presenter invokes once the personal submission succeeds.
 */
package com.priralia.sj.cert.personalCert

interface IPersonalCertView {

    fun invokePublishCert()
}
