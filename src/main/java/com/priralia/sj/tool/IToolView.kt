/*
 * Marker type the tool screen implements so presenters can hold it.
 */
package com.priralia.sj.tool

interface IToolView
