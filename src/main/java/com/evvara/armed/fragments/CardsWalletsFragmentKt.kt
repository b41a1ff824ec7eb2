/*
 * Declares file-private string constants used as argument keys; being private, they can be used
 * only by code in this same file.
 */
package com.evvara.armed.fragments

private const val VISIT_ID = "visitId"
private const val VISIT_START = "visitStart"
private const val HOSPITAL_ID = "hospitalId"
private const val SERVICE_IDS = "serviceIds"
private const val VISIT_TYPE = "visitType"
private const val IS_PAYMENT = "isPayment"
private const val PAYMENT_SUM = "paymentSum"
private const val MESSAGE_ON_CARD_PAYMENT = "messageOnCardPayment"
private const val CANCEL_VISIT_ON_FAIL = "cancelVisitOnFail"
