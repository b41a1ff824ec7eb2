package com.evvara.armed.fragments

/**
 * Argument keys; changing a string breaks lookups of values saved under the old one.
 */
private const val HOSPITAL = "HOSPITAL"
private const val AUTO_SELECT = "AUTO_SELECT"
