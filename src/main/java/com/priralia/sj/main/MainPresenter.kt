/*
 * Implements the empty IMainPresenter contract with a class that holds no state and no methods.
 */
package com.priralia.sj.main

class MainPresenter: IMainPresenter {

}
