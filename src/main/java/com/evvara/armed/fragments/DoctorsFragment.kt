package com.evvara.armed.fragments

/**
 * Argument bundle keys for DoctorsFragment.
 */
private const val MODE = "MODE"
private const val VISIT_MODE = "VISIT_MODE"
private const val CLOSE_ON_BACK = "CLOSE_ON_BACK"
private const val AUTO_SELECT_ONE_MI = "AUTO_SELECT_ONE_MI"
private const val ASSISTANT = "ASSISTANT"
