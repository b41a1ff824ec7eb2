package com.evvara.armed.fragments

/**
 * Argument key that turns on the visit recommendation.
 */
private const val SHOW_VISIT_RECOMENMENDATION = "SHOW_VISIT_RECOMENMENDATION"
