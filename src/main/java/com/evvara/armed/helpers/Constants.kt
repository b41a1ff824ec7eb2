/*
 * Holds shared string constants: a request host, a privacy policy address template, a language key
 * and a set of operation names.
 */
package com.evvara.armed.helpers

object Constants {
    const val REQUEST_URL = "mobile.healthapp.example"

    /**
     * The dollar signs are escaped, so the string holds a literal $lang$ token instead of Kotlin
     * interpolating a variable.
     */
    const val PRIVACY_POLICY_URL = "http://corporate.healthapp.example/\$lang\$/privacy-policy"

    const val LANGUAGE = "LANGUAGE"

    /**
     * Each const val is a compile-time constant, inlined wherever it is used.
     */
    const val ARMED_LOGIN = "armed_login"
    const val ARMED_LOGOUT = "armed_logout"
    const val GET_VISITS = "get_visits_mobile"
    const val REGISTER_VISIT = "register_visit"
    const val GET_DOCTORS_HOURS = "get_doctors_hours"
    const val GET_DOCTORS_LIST = "get_doctors_list"
    const val GET_NOTIFICATIONS = "get_notifications"
    const val GET_PATIENTS_VISITS = "get_visits_for_doctor"
    const val GENERATE_TOKEN = "generate_visit_token"
    const val CHECK_IN_VISIT = "check_in_visit"
    const val CANCEL_VISIT = "cancel_visit"
    const val GET_RELATED_LOGINS = "get_related_logins"
    const val GET_VACCINATION = "get_vaccines"
    const val GET_DOCTOR_WORKING_HOUR_EDIT_URL = "get_doctor_working_hour_edit_url"
    const val GET_PATIENT_EMR_URL = "get_patient_emr_url"
    const val VARIFY_DOCTOR_PIN = "verify_doctor_pin"
    const val GET_PRESCRIPTION_REFILL_DATA = "get_prescription_refill_data"
    const val GET_RATE_DOCTOR_HTML = "get_rate_doctor_html"
    const val RATE_DOCTOR = "set_visit_rating"
    const val UPLOAD_VALIDATION_IMAGES = "uploadvldimgs"

    const val NO_PAYMENT_METHOD = ""
}
