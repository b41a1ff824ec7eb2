package com.evvara.armed.fragments

/**
 * Argument key the detail screen uses for its appointment.
 */
private const val APPOINTMENT = "APPOINTMENT"
