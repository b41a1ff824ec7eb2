package com.evvara.armed.fragments

private const val FULL_NAME = "full_name"
private const val SSN = "ssn"
private const val EMAIL = "email"
private const val PROFILE_PICTURE = "profile_picture"
private const val REGISTRATION = "registration"
private const val REG_FOREIGN_MODE = "reg_foreign_mode"
