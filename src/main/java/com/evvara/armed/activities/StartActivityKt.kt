/*
 * Constants for in-app update types, request codes and the flexible-update day count.
 */
@file:JvmName("StartActivityKt")

package com.evvara.armed.activities

const val FLEXIBLE = "flexible"
const val IMMEDIATE = "immediate"
const val DAYS_FOR_FLEXIBLE_UPDATE = 5
const val IMMEDIATE_UPDATE_REQUEST_CODE = 4500
const val FLEXIBLE_UPDATE_REQUEST_CODE = 3500
