package com.evvara.armed.fragments

/**
 * Argument bundle keys; a value stored under one of these is read back only under the same string.
 */
private const val SERVICE_CODE = "service_code"
private const val DEPARTMENT_SERVICE_ID = "department_service_id"
private const val DEPARTMENT_ID = "department_id"
private const val IS_MILTI_DOCTOR_OPTIONS = "isMultiDoctorOptions"
private const val HOSPITAL_ID = "hospital_id"
private const val SERVICE_ID = "service_id"
private const val REFER_PARAM_ID = "refer_param_id"
private const val VISIT_MODE = "visit_mode"
private const val RECOMMEND_TELEMEDICINE_CALL = "recommend_telemedicine_call"
