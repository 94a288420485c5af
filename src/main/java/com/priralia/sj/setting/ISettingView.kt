/*
 * Marker interface that the settings screen implements; it declares no callbacks.
 */
package com.priralia.sj.setting

interface ISettingView {

}
