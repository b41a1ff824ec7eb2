package com.evvara.armed.fragments

/**
 * Bundle keys for the arguments of this fragment; the strings must match between writer and
 * reader.
 */
private const val REG_FOREIGN_MODE = "reg_foreign_mode"
private const val SSN = "ssn"
private const val EMAIL = "email"
private const val MODE = "mode"
