package com.priralia.sj.event

/**
 * 使用工具后
 */
class UseToolEvent
