package com.evvara.armed.fragments

import android.Manifest

/**
 * Camera is the only runtime permission the face recognition screen checks.
 */
private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
