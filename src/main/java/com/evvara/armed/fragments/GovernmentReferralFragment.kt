package com.evvara.armed.fragments

/**
 * Argument bundle keys for GovernmentReferralFragment.
 */
private const val DATA = "data"
private const val HOSPITALS = "hospitals"
private const val REQUEST_STATUS = "request_status"
