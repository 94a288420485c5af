/*
 * Empty marker class; UserHelper.logOut posts an instance through EventBus.
 */
package com.priralia.sj.event

class LogoutEvent
