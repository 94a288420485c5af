/*
 * Declares an empty interface that has no members.
 */
package com.priralia.sj.main

interface IMainView {

}
