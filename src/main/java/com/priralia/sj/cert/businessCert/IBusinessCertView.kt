/*
 * Callback the presenter invokes once the business submission succeeds.
 */
package com.priralia.sj.cert.businessCert

interface IBusinessCertView {

    fun invokePublishCert()

}
