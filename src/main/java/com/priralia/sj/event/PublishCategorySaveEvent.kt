/*
 * Holds a list of category strings, with no behaviour.
 */
package com.priralia.sj.event

class PublishCategorySaveEvent(val categories: List<String>)
