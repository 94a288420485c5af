/*
 * Declares an empty interface with no members, which MainPresenter implements.
 */
package com.priralia.sj.main

interface IMainPresenter {

}
