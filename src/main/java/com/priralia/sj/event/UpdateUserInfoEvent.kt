/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.priralia.sj.event

class UpdateUserInfoEvent
